/*
 * Hosts the meeting whiteboard: a WebView loads the server's phone page, and the fragment drives
 * it through MeetingController for drawing, paging, opening files and refreshing them. The page
 * calls back through a JavaScript bridge. State lives in fileMode, currentFile and
 * pageIndex/pageTotal. openWhitePaid and openFileWithPage switch between the whiteboard and a
 * document, paging results and bridge messages update the page numbers, and refresh replays
 * whichever is shown. A file opened before the page calls initCompleted is retried on a Handler
 * until ready turns true. Toolbars, pen pickers and the drawing panel are wired once in initViews.
 */
package info.emm.weiyicloud;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import base.common.ui.dialog.CustomDialog;
import d.a.a.recycler.BaseRecyclerAdapter;
import base.common.ui.util.DisplayHelper;

import info.emm.commonlib.widget.ZoomImageButton;
import info.emm.weiyicloud.ids.ColorIds;
import info.emm.weiyicloud.ids.DrawableIds;
import info.emm.weiyicloud.ids.LayoutRes;
import info.emm.weiyicloud.ids.StringIds;
import info.emm.weiyicloud.ids.ViewIds;
import info.emm.weiyicloud.listener.InputListener;
import info.emm.weiyicloud.listener.NoticeListener;
import info.emm.weiyicloud.meeting.AppLogger;
import info.emm.weiyicloud.model.FileBean;
import info.emm.weiyicloud.model.FileBody;
import info.emm.weiyicloud.model.WyNotification;
import info.emm.weiyicloud.prefs.CommonUtils;
import info.emm.weiyicloud.user.ViewAnimation;
import info.emm.weiyicloud.widget.WyWebView;

import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class WhitePaidFragment extends BaseFragment implements NoticeListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = WhitePaidFragment.class.getSimpleName();

    private View rootView;
    private WyWebView webView;

    private LinearLayout titleLayout;
    ImageView expandView;
    private View backButton;
    private View forwardButton;
    private View pptButton;

    public LinearLayout modifyLayout;
    private LinearLayout modifyChildLayout;

    /**
     * Page arrows: lastButton calls previousPage and nextButton calls nextPage, each with fileMode
     * as it is at the click.
     */
    private ZoomImageButton lastButton;
    private ZoomImageButton nextButton;
    public View moreButton;

    /**
     * Holds the FileListDialog created by showFileList.
     */
    protected CustomDialog dialog;

    private RadioGroup sizeGroup;
    private RadioGroup colorGroup;

    private ViewAnimation heightAnimation;

    private TextView titleView;
    private TextView pageView;
    private TextView clearView;

    /**
     * Assigned by FileListDialog.bindView, not in this class. handleMessage walks its data when
     * the page reports an opened file.
     */
    protected BaseRecyclerAdapter<FileBean> fileAdapter;

    private InputListener listener;
    private Handler handler;

    /**
     * Indexed by onCheckedChanged: the black button uses index 4, red 1, yellow 2, blue 3 and
     * white 0.
     */
    String[] colors = {"#FFFFFF","#FF0000","#FFFF00","#0000FF","#000000"};
    /**
     * Pen widths in the same order as the size buttons: wpaid_size_2 uses index 0 and
     * wpaid_size_20 uses index 4.
     */
    Integer[] sizes = {2,5,10,15,20};

    /**
     * In this class, openWhitePaid sets it to 0 and openFileWithPage sets it to 1, but only after
     * path parsing succeeds. Paging results, refresh and the page label all branch on it.
     */
    int fileMode = 0; // 0 白板 1 打开文件

    /**
     * Set to true by the page's initCompleted callback on the UI thread. openFileWithPage keeps
     * polling until it turns true or the view is destroyed.
     */
    private boolean ready = false;

    /**
     * Whiteboard page position, starting at 1 of 1. It is updated by openWhitePaid, by paging
     * results in whiteboard mode and by openWhiteBoard bridge messages. refresh and
     * PaidItemClickListener read it back.
     */
    protected int pageIndex = 1;
    protected int pageTotal = 1;
    /**
     * The document on screen while fileMode is 1. openWhitePaid sets it back to null.
     */
    FileBean currentFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.fragment_whitepaid, group, false);
        // Created on the thread that runs onCreateView, so openFileWithPage's retries run on that
        // thread. It must exist before any file is opened.
        handler = new Handler();
        initViews();
        // The file list opens as soon as the view is built.
        showFileList();
        return rootView;
    }

    /**
     * The two board names are checked before the type, so a file with either name gets the
     * whiteboard icon whatever its type. Types match case-insensitively, so "PPTX" gives the ppt
     * icon. A null file or an unknown type falls back to the image icon.
     */
    protected int getFileIcon(FileBean file){
        int resId = DrawableIds.ic_filetype_img;
        if(file != null) {
            String fileType = file.getFiletype();
            if("白板".equals(file.getFilename()) || "黑板".equals(file.getFilename())){
                resId = DrawableIds.svg_hd_whiteboard_blue;
            }else if("ppt".equalsIgnoreCase(fileType) || "pptx".equalsIgnoreCase(fileType)){
                resId = DrawableIds.ic_filetype_ppt;
            }else if("doc".equalsIgnoreCase(fileType) || "docx".equalsIgnoreCase(fileType)){
                resId = DrawableIds.ic_filetype_doc;
            }else if("xls".equalsIgnoreCase(fileType) || "xlsx".equalsIgnoreCase(fileType)){
                resId = DrawableIds.ic_filetype_xls;
            }else if("pdf".equalsIgnoreCase(fileType)){
                resId = DrawableIds.ic_filetype_pdf;
            }else if("txt".equalsIgnoreCase(fileType)){
                resId = DrawableIds.ic_filetype_txt;
            }else{
                resId = DrawableIds.ic_filetype_img;
            }
        }
        return resId;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticks openFileWithPage left waiting for this view's page.
        handler.removeCallbacksAndMessages(null);
        // Undoes the addNoticeListener call in initViews, so the controller stops notifying this
        // fragment.
        MeetingController.getInstance().removeNoticeListener(this);
    }

    /**
     * Cancels the request on any SSL error, so a page with a certificate problem does not load.
     * onPageFinished adds nothing beyond the default.
     */
    private class SslTrustClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }

    /**
     * Replays what is on screen with sdkMode true: the current file at its temp index, or the
     * whiteboard at pageIndex/pageTotal. In file mode with no currentFile it does nothing.
     */
    public void refresh(){
        if(fileMode == 1){
            if(currentFile != null) {
                openFile(currentFile,true,0);
            }
        }else{
            openWhitePaid(pageIndex,pageTotal,true);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        webView = (WyWebView)rootView.findViewById(ViewIds.white_paid_webview);
        webView.setModifyEnable(true);
        webView.setOnDoubleTouchListener(new WyWebView.DoubleTouchListener() {
            @Override
            public void onDoubleTouch() {
                // Double-touch is ignored while the drawing panel is expanded and still visible.
                // Otherwise each double-touch flips all the toolbars.
                if(!expandView.isSelected() || modifyLayout.getVisibility() == View.GONE){
                    toolsVisible = ! toolsVisible;
                    if(toolsVisible) {
                        // The drawing bar comes back only for the chairman or speaker.
                        updateModifyVisibility();
                        titleLayout.setVisibility(View.VISIBLE);
                        lastButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                        moreButton.setVisibility(View.VISIBLE);
                    }else{
                        // Each view's running animation is cleared before the view is hidden, and
                        // more is deselected.
                        modifyLayout.clearAnimation();
                        modifyLayout.setVisibility(View.GONE);
                        titleLayout.setVisibility(View.GONE);
                        lastButton.clearAnimation();
                        lastButton.setVisibility(View.GONE);
                        nextButton.clearAnimation();
                        nextButton.setVisibility(View.GONE);
                        moreButton.clearAnimation();
                        moreButton.setSelected(false);
                        moreButton.setVisibility(View.GONE);
                    }
                }
            }
        });

        moreButton = rootView.findViewById(ViewIds.meeting_more);
        // Starts disabled, and nothing in this class enables it.
        moreButton.setEnabled(false);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RoomActivity)getActivity()).clickMore(v);
            }
        });

        modifyLayout = (LinearLayout)rootView.findViewById(ViewIds.wpaid_modify);

        clearView = (TextView)rootView.findViewById(ViewIds.wpaid_clear);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeetingController.getInstance().clearWhiteBoard();
            }
        });

        titleLayout = (LinearLayout)rootView.findViewById(ViewIds.wpaid_title_ll);
        titleView = (TextView)rootView.findViewById(ViewIds.wpaid_title);
        pageView = (TextView)rootView.findViewById(ViewIds.wpaid_page);

        lastButton = (ZoomImageButton)rootView.findViewById(ViewIds.wpaid_last);
        lastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousPage(fileMode);
            }
        });
        nextButton = (ZoomImageButton)rootView.findViewById(ViewIds.wpaid_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPage(fileMode);
            }
        });

        backButton = rootView.findViewById(ViewIds.wpaid_modify_back);
        forwardButton = rootView.findViewById(ViewIds.wpaid_modify_forward);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeetingController.getInstance().undoWhiteBoard();
            }
        });
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeetingController.getInstance().redoWhiteBoard();
            }
        });

        modifyChildLayout = (LinearLayout)rootView.findViewById(ViewIds.wpaid_modify_child);
        // Animates modifyChildLayout's height when the panel expands or collapses.
        heightAnimation = new ViewAnimation(getActivity());
        heightAnimation.setView(modifyChildLayout);
        expandView = (ImageView)rootView.findViewById(ViewIds.wpaid_expand_iv);
        expandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding stops the ViewPager from scrolling, turns drawing on and grows the
                // panel from 0 to 100 dp over 300. Collapsing reverses all three.
                expandView.setSelected(!expandView.isSelected());
                ((RoomActivity)getActivity()).getViewPager().setEnableScroll(!expandView.isSelected());
                setModifyEnable(expandView.isSelected());
                if(expandView.isSelected()){
                    heightAnimation.setChangeHeightAnim(0, DisplayHelper.dpToPx(100),300);
                }else{
                    heightAnimation.setChangeHeightAnim(DisplayHelper.dpToPx(100),0,300);
                }
            }
        });

        pptButton = rootView.findViewById(ViewIds.wpaid_ppt_iv);
        pptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means drawing is off, because setModifyEnabled gets the inverse of the
                // selection. openFileWithPage reads the same flag for dynamic PPT files.
                pptButton.setSelected(!pptButton.isSelected());
                MeetingController.getInstance().setModifyEnabled(!pptButton.isSelected());
            }
        });

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置可以支持缩放
        webView.getSettings().setJavaScriptEnabled(true);
        // Zoom gestures are allowed, but the built-in on-screen zoom controls stay hidden.
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        //  扩大比例的缩放
        webView.getSettings().setUseWideViewPort(true);
        // 自适应屏幕
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        // Loads the phone page from the controller's server URL.
        webView.loadUrl(MeetingController.getInstance().getServerUrl()+"/h5/phone.html");
        webView.setWebViewClient(new SslTrustClient());
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The page reaches WhitePadJsInterface under the name JSWhitePadInterface. This depends on
        // JavaScript being enabled above.
        webView.addJavascriptInterface(new WhitePadJsInterface(), "JSWhitePadInterface");
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.getSettings().setDefaultTextEncodingName("utf_8");
        // Hands this WebView to the controller. The next line registers the fragment for notices
        // until onDestroyView removes it.
        MeetingController.getInstance().setWebView(webView);
        MeetingController.getInstance().addNoticeListener(this);

        sizeGroup = (RadioGroup)rootView.findViewById(ViewIds.wpaid_size_rg);
        colorGroup = (RadioGroup)rootView.findViewById(ViewIds.wpaid_color_rg);
        // Both groups share onCheckedChanged, which tells them apart by id.
        sizeGroup.setOnCheckedChangeListener(this);
        colorGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Starts true, so the first double-touch hides the tools.
     */
    private boolean toolsVisible = true;

    /**
     * fileMode is captured when the button is pressed. The asynchronous result is stored under
     * that mode even if the mode changes before it arrives.
     */
    protected void nextPage(final int fileMode){
        MeetingController.getInstance().goPageLeft(new android.webkit.ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                updatePageText(s,fileMode);
            }
        });
    }

    protected void previousPage(final int fileMode){
        MeetingController.getInstance().goPageRight(new android.webkit.ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                updatePageText(s,fileMode);
            }
        });
    }

    /**
     * Expects JSON like {"currentPage":3,"totalPage":10}, which shows "(3/10)". In file mode it
     * then sets currentFile's temp index to 3; otherwise it sets pageIndex to 3 and pageTotal to
     * 10. Without currentPage, only the log line runs. A currentPage with no totalPage, or text
     * that is not JSON, throws JSONException, which silently skips everything after it, including
     * the log.
     */
    private void updatePageText(String state, int fileMode){
        try{
            JSONObject jsonObject = new JSONObject(state);
            if(jsonObject.has("currentPage")){
                int index = jsonObject.getInt("currentPage");
                int total = jsonObject.getInt("totalPage");
                pageView.setText("("+index+"/"+total+")");
                if(fileMode == 1) {
                    if(currentFile != null){
                        currentFile.setTempIndex(index);
                    }
                }else{
                    pageIndex = index;
                    pageTotal = total;
                }
            }
            AppLogger.logDebug(TAG, "setPage: "+state);
        }catch (JSONException ignored){}
    }

    /**
     * A join failure needs no action here.
     */
    @Override
    public void onJoinFailed(String message) {

    }

    /**
     * The listener receives onPageLoaded from initCompleted. With no listener set, that call is
     * skipped.
     */
    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    /**
     * Fields change at once, while the controller calls are posted to pptButton's queue so they
     * run on the UI thread. Clearing currentFile here is what lets refreshFile and the delete
     * confirm check fileMode before reading it.
     */
    protected void openWhitePaid(final int index,final int total,final boolean sdkMode){
        titleView.setText(StringIds.white_paid);
        pageView.setText("("+index+"/"+total+")");
        fileMode = 0;
        pageIndex = index;
        pageTotal = total;
        currentFile = null;
        pptButton.post(new Runnable() {
            @Override
            public void run() {
                pptButton.clearAnimation();
                pptButton.setVisibility(View.GONE);
                MeetingController.getInstance().setModifyEnabled(true);
                MeetingController.getInstance().openWhiteBoard(index,sdkMode);
            }
        });
        AppLogger.logInfo(TAG, "openWhitePaid: "+total);
    }

    /**
     * Uses the defaults currentTime "0" and controlType "page", with null playStatus, domId and
     * mediaType.
     */
    protected void openFile(final FileBean file,final boolean sdkMode,final int step){
        openFileWithPage(file,sdkMode,step,"0",null,"page",null,null);
    }

    /**
     * swfpath is split on dots and only the first two parts are used, e.g. "doc/p.jpg" gives
     * prefix "doc/p" and suffix "jpg". A path with no dot throws IndexOutOfBoundsException below,
     * and a null path NullPointerException, both caught after the title is set but before mode
     * and file change.
     */
    protected void openFileWithPage(final FileBean file,final boolean sdkMode,final int step, String currentTime, String playStatus, String controlType, String domId, String mediaType){
        final JSONObject object = new JSONObject();
        // file must not be null, because it is read here, outside the try.
        String swfpath = file.getSwfpath();
        final String[] paths = swfpath != null ? swfpath.split("\\.") : null;
        // Posted before the try, so the PPT button and drawing state change even when the path
        // fails to parse. A dynamic PPT shows the button and enables drawing only while the button
        // is not selected.
        pptButton.post(new Runnable() {
            @Override
            public void run() {
                if(file.getIsDynamicPPT() == 1){
                    pptButton.clearAnimation();
                    pptButton.setVisibility(View.VISIBLE);
                    MeetingController.getInstance().setModifyEnabled(!pptButton.isSelected());
                }else {
                    pptButton.clearAnimation();
                    pptButton.setVisibility(View.GONE);
                    MeetingController.getInstance().setModifyEnabled(true);
                }
            }
        });
        try {
            titleView.setText(file.getFilename());
            pageView.setText("("+file.getTempIndex()+"/"+file.getPagenum()+")");

            // A path with several dots, such as "a.b.jpg", sends prefix "a" and suffix "b".
            object.put("fileid", file.getFileid());
            object.put("prefix", paths[0]);
            object.put("suffix", paths[1]);
            object.put("pagenum", file.getPagenum());

            // Reached only once the JSON is built, so a failed parse leaves the previous mode and
            // file in place.
            currentFile = file;
            fileMode = 1;
            // Until the page reports ready, a tick runs every 100 ms. Each tick calls
            // openFile and reschedules itself while ready is false; onDestroyView stops it.
            if(!ready) {
                // Each call made before ready starts its own chain. The tick that first sees ready
                // true sends once more and stops. The JSON is fixed when the call is made, but
                // getTempIndex is read again on every tick.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!ready) {
                            handler.postDelayed(this, 100);
                        }
                        MeetingController.getInstance().openFile(object.toString(),file.getTempIndex(),sdkMode,step,currentTime,
                                playStatus,controlType,domId,mediaType);
                    }
                },100);
            }else{
                // Once ready, the file opens straight away at its saved temp index.
                MeetingController.getInstance().openFile(object.toString(),file.getTempIndex(),sdkMode,step,currentTime,
                        playStatus,controlType,domId,mediaType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch(IndexOutOfBoundsException e){
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * Deactivating the file on screen sends the activity back via onOpenFile with "-2". The
     * fileMode check comes first, so currentFile is never read while it is null.
     */
    protected void refreshFile(FileBean file, boolean active, boolean sdkMode){
        // The deactivate check runs before the JSON is built and does not depend on it succeeding.
        if(!active) {
            if (fileMode != 0 && file.getFileid().equals(currentFile.getFileid())) {
                ((RoomActivity)getActivity()).onOpenFile(1,"-2", false, 0,"0",null,"page",null,null);
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            String swfloadpath = file.getSwfpath();
            // With no swfpath, only fileid is sent. A path with no dot throws
            // IndexOutOfBoundsException before the controller is called, so nothing is sent.
            if(swfloadpath != null) {
                AppLogger.logDebug(TAG,"refreshFile: "+file.getFilename());
                String[] paths = swfloadpath.split("\\.");
                jsonObject.put("prefix", paths[0]);
                jsonObject.put("suffix", paths[1]);
                jsonObject.put("pagenum", file.getPagenum());
            }
            jsonObject.put("fileid", file.getFileid());

            MeetingController.getInstance().refreshFile(jsonObject.toString(),active, sdkMode);

        } catch (JSONException e) {
            e.printStackTrace();
        }catch(IndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }

    /**
     * Drawing and setModifyEnabled are always switched together.
     */
    public void setModifyEnable(boolean show){
        webView.setModifyEnable(show);
        MeetingController.getInstance().setModifyEnabled(show);
    }

    /**
     * Drawing tools show only for the chairman or speaker.
     */
    protected void updateModifyVisibility(){
        modifyLayout.setVisibility( MeetingController.getInstance().isChairmanOrSpeaker()? View.VISIBLE : View.GONE);
    }

    @Override
    public void onJoined() {
        ((RoomActivity)getActivity()).getMeeting();
        // The UI part is posted to modifyLayout's queue. The expand state follows the role, but
        // drawing is turned off either way, so even an expanded panel starts with drawing
        // disabled.
        modifyLayout.post(new Runnable() {
            @Override
            public void run() {
                updateModifyVisibility();
                expandView.setSelected(MeetingController.getInstance().isChairmanOrSpeaker());
                setModifyEnable(false);
                if(expandView.isSelected()){
                    heightAnimation.setChangeHeightAnim(0, DisplayHelper.dpToPx(100),300);
                }else{
                    heightAnimation.setChangeHeightAnim(DisplayHelper.dpToPx(100),0,300);
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
        // Ids outside the listed buttons leave size and colour unchanged. For example,
        // wpaid_size_10 sends sizes[2], which is 10.
        if (group.getId() == sizeGroup.getId()) {
             if(id == ViewIds.wpaid_size_2){
                 MeetingController.getInstance().setPaintSize(sizes[0]);
             }else if(id == ViewIds.wpaid_size_5){
                 MeetingController.getInstance().setPaintSize(sizes[1]);
             }else if(id == ViewIds.wpaid_size_10){
                 MeetingController.getInstance().setPaintSize(sizes[2]);
             }else if(id == ViewIds.wpaid_size_15){
                 MeetingController.getInstance().setPaintSize(sizes[3]);
             }else if(id == ViewIds.wpaid_size_20){
                 MeetingController.getInstance().setPaintSize(sizes[4]);
             }
        } else if (group.getId() == colorGroup.getId()) {
            if(id == ViewIds.wpaid_color_black){
                MeetingController.getInstance().setPaintColor(colors[4]);
            }else if(id == ViewIds.wpaid_color_red){
                MeetingController.getInstance().setPaintColor(colors[1]);
            }else if(id == ViewIds.wpaid_color_yellow){
                MeetingController.getInstance().setPaintColor(colors[2]);
            }else if(id == ViewIds.wpaid_color_blue){
                MeetingController.getInstance().setPaintColor(colors[3]);
            }else if(id == ViewIds.wpaid_color_white){
                MeetingController.getInstance().setPaintColor(colors[0]);
            }
        }
    }

    // Methods called by the white pad page's JavaScript
    private class WhitePadJsInterface{
        /**
         * Bridge methods run on a thread owned by the WebView, not the UI thread. initCompleted
         * therefore switches to the UI thread before it sets ready and notifies the listener.
         */
        @JavascriptInterface
        public void initCompleted(){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ready = true;
                    if(listener != null){
                        listener.onPageLoaded();
                    }
                }
            });
        }

        /**
         * Runs on the bridge thread that called it. When modify is true, the raw message is
         * forwarded first, and parsing follows either way. A message with no name does nothing.
         * For openFile, the body is read with Gson, and the first adapter file with the same
         * fileid takes the body's index as its temp index. For openWhiteBoard with body
         * {"index":2,"total":5}, pageIndex becomes 2 and pageTotal 5.
         */
        private void handleMessage(boolean modify, String message){
            if(modify) {
                MeetingController.getInstance().sendMessage(message, null);
            }
                try {
                    JSONObject object = new JSONObject(message);
                    String action = "";
                    if(object.has("name") ){
                        action = object.getString("name");
                    }
                    if("openFile".equals(action)){
                        Type type = new TypeToken<WyNotification<FileBody>>(){}.getType();
                        WyNotification<FileBody> fileBodyWyNotification = (WyNotification<FileBody>) new Gson().fromJson(message, type);
                        for(FileBean file : fileAdapter.getData()){
                            if(fileBodyWyNotification.getBody().getFileid().equals(file.getFileid())){
                                file.setTempIndex(fileBodyWyNotification.getBody().getIndex());
                                break;
                            }
                        }
                    }else if("openWhiteBoard".equals(action)){
                        JSONObject body = object.getJSONObject("body");
                        int index = body.getInt("index");
                        int total = body.getInt("total");
                        pageIndex = index;
                        pageTotal = total;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }

        /**
         * PPT signals are forwarded only for the chairman or speaker, but they are parsed for
         * everyone.
         */
        @JavascriptInterface
        public void pptSignalSend(String message){
            AppLogger.logInfo(TAG,"pptSignalSend: "+message);
            handleMessage(MeetingController.getInstance().isChairmanOrSpeaker(),message);
        }

        // 通信信息
        @JavascriptInterface
        public void signalSend(String message){
            // Unlike pptSignalSend, these messages are forwarded whatever the role.
            AppLogger.logInfo(TAG,"signalSend: "+message);
            handleMessage(true,message);
        }

        /**
         * Only the page label changes, and only in file mode. currentFile's temp index is left as
         * it was.
         */
        @JavascriptInterface
        public void updateCurrentFilePage(final String index, final String total){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(fileMode == 1) {
                        pageView.setText("(" + index + "/" + total + ")");
                    }
                }
            });
        }
    }

    protected void showFileList(){
        // The dialog holds the file list, and its bindView assigns fileAdapter, which
        // handleMessage reads.
        dialog = new FileListDialog(this,getActivity(), LayoutRes.dialog_room_userlist);
        dialog.create();
        dialog.show();
        // Made full screen after show, through the dialog's inner dialog field.
        CommonUtils.setFullscreen(dialog.dialog, ColorIds.hd_main_color);
    }
}
