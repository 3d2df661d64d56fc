/*
 * Builds a video tile that can also host a shared whiteboard. For view type 2 it inflates a layout
 * with a WebView page, tabs for screen, file and board, and drawing tools whose clicks go to the
 * meeting controller. Any other type inflates the plain tile layout. Both layouts provide a
 * renderer, a loading overlay, name and state text and an audio icon. Shared state is the mode
 * field (0, 1 or 2) together with whiteboardIndex/whiteboardTotal and currentFile: page replies,
 * refreshCurrent and the page-count text read these to decide whether the board or the open
 * document is meant. Messages from the page's JavaScript arrive through JsBridge and are handled
 * in handleWpaidSignal.
 */
package info.emm.weiyicloud.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import d.a.a.recycler.CommonViewHolder;
import d.a.a.recycler.adapter.MultiItemListAdapter;
import base.common.ui.util.DisplayHelper;

import i.a.AttributedStream;

import info.emm.commonlib.widget.ZoomImageButton;
import info.emm.weiyicloud.MeetingController;
import info.emm.weiyicloud.chat.ImageItemDelegate;
import info.emm.weiyicloud.ids.LayoutRes;
import info.emm.weiyicloud.ids.StringIds;
import info.emm.weiyicloud.ids.ViewIds;
import info.emm.weiyicloud.listener.InputListener;
import info.emm.weiyicloud.listener.ViewClickListener;
import info.emm.weiyicloud.meeting.AppLogger;
import info.emm.weiyicloud.model.CameraBean;
import info.emm.weiyicloud.model.FileBean;
import info.emm.weiyicloud.user.WyUser;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.RendererCommon;

/**
 * Most whiteboard members (titleText, toolGroup, webView, the radios, the buttons and the popups)
 * are set only when viewType is 2, so the methods that use them expect a whiteboard tile.
 */
public class WySurface extends RelativeLayout {
    /**
     * Made visible when the renderer reports it stopped and hidden again on the first frame it
     * draws.
     */
    private ViewGroup loadingView;
    private String tag = WySurface.class.getSimpleName();
    private ImageView audioIcon, sizeIcon, curveIcon, lineIcon, colorIcon;
    private TextView nameText, stateText, titleText, lineText, curveText, pageText;
    private RadioGroup toolGroup;
    private WyRenderer renderer;
    private RadioButton screenRadio, boardRadio, checkedRadio, fileRadio;
    private WyWebView webView;
    /**
     * Stays null until setDeviceBean runs; getDeviceId, the resolution getters and setters, equals
     * and setUser's camera lookup read it directly.
     */
    private DeviceInfo device;
    /**
     * The value 2 selects the whiteboard layout and its renderer handling in setVisibility;
     * setAudioState shows the audio icon only for 0 and 4.
     */
    private int viewType;
    private InputListener loadListener;
    private ViewGroup boardLayout, screenLayout;
    private ViewClickListener centerKeyListener;
    private LinearLayout lineLayout, curveLayout, enableLayout, colorLayout, sizeLayout, modifyLayout, clearLayout;

    /**
     * Byte count supplied by callers through setLastBytes and handed back by getLastBytes; this
     * class does no arithmetic on it.
     */
    private BigInteger lastBytes = BigInteger.valueOf(0);
    /**
     * Guards the writes of mode in openWhiteboard and of mode plus currentFile in
     * openFileWithSettings.
     */
    private Object lock = new Object();

    /**
     * Start at 1; openWhiteboard and page replies outside document mode update both, while an
     * openWhiteBoard signal from the page updates only the index.
     */
    protected int whiteboardIndex = 1;
    protected int whiteboardTotal = 1;
    // 0 白板, 1 文档, 2 屏幕
    private int  mode = 0;

    /**
     * The last entry is the default pen colour and also the colour used for every dot in the size
     * popup and the size icon.
     */
    String[] dotColors = {"#FFFFFF", "#FF0000", "#FFFF00", "#0000FF", "#000000"};
    /**
     * Each value goes unchanged to setPaintSize and is also used as the dot's diameter in dp when
     * drawing the size icons.
     */
    Integer[] brushSize = {2, 5, 10, 15, 20};
    private ListPopupWindow colorPopup, sizePopup;
    /**
     * Set to the last dotColors entry in initView and replaced when a colour is picked from the
     * popup.
     */
    private String selectedColor;
    /**
     * The document last opened through openFileWithSettings; the file tab and refreshCurrent
     * reopen it, and onPageInfo stores the page number in it while in document mode.
     */
    private FileBean currentFile;

    public WySurface(Context context) {
        super(context);
        initView(context, 0);
    }

    public WySurface(Context context, int viewType) {
        super(context);
        initView(context, viewType);
    }

    public WySurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, 0);
    }

    public WySurface(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, 0);
    }

    /**
     * dotSize is in dp and converted to pixels, so the oval is the same physical size on any
     * screen; Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    private GradientDrawable createDotDrawable(String selectedColor, int dotSize) {
        int imageSize = DisplayHelper.dpToPx(dotSize);
        int color = Color.parseColor(selectedColor);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setSize(imageSize, imageSize);
        gradientDrawable.setShape(GradientDrawable.OVAL);
        return gradientDrawable;
    }

    /**
     * Called from JsBridge, which the WebView invokes on its own background thread rather than the
     * UI thread. Local messages are forwarded to the controller before parsing, so text that is
     * not JSON is still sent, and the parse failure is only printed.
     */
    private void handleWpaidSignal(boolean isLocal, String message) {
        AppLogger.logInfo(tag, "WpaidSend: " + message);
        if (isLocal)
            MeetingController.getInstance().sendMessage(message, null);//发送演示的cmd
        try {
            JSONObject jsonObject = new JSONObject(message);
            String name = "";
            if (jsonObject.has("name"))
                name = jsonObject.getString("name");
            // A message without a "name" key keeps name as "" and matches neither branch.
            if ("openFile".equals(name)) {
                if (loadListener != null) {
                    loadListener.onFileOpened(message);
                }
            } else if ("openWhiteBoard".equals(name)) {
                // For {"name":"openWhiteBoard","body":{"index":2,"total":5}} whiteboardIndex
                // becomes 2; total is read but not stored.
                JSONObject bodyJson = jsonObject.getJSONObject("body");
                int index = bodyJson.getInt("index");
                // getInt throws JSONException if "total" is absent, which happens before the
                // assignment, so whiteboardIndex changes only when both keys are present.
                bodyJson.getInt("total");
                whiteboardIndex = index;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The mode passed in is captured at request time, so the reply is applied to that mode even if
     * the field has changed by the time it arrives.
     */
    private void requestPageInfo(int mode) {
        MeetingController.getInstance().goPageLeft(value -> onPageInfo(value, mode));
    }

    /**
     * Runs from each constructor after the field initialisers, so listeners and lock already exist
     * when the renderer listener is installed.
     */
    private void initView(Context context, int viewType) {
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        this.viewType = viewType;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        if (viewType == 2) {
            view = inflater.inflate(LayoutRes.hd_meeting_white_board, this, true);
            LinearLayout titleLayout = view.findViewById(ViewIds.hd_wpaid_title_ll);
            titleText = view.findViewById(ViewIds.hd_wpaid_title);
            pageText = view.findViewById(ViewIds.hd_wpaid_page);
            modifyLayout = view.findViewById(ViewIds.hd_meeting_modify);
            toolGroup = view.findViewById(ViewIds.hd_wpaid_radigroup);
            screenRadio = view.findViewById(ViewIds.hd_wpaid_screen_rb);
            fileRadio = view.findViewById(ViewIds.hd_wpaid_file_rb);
            // The board tab is the starting checked tab, and checkedRadio remembers whichever of
            // board or file was last chosen so showBoardOnly can return to it.
            checkedRadio = boardRadio = view.findViewById(ViewIds.hd_wpaid_board_rb);
            boardLayout = view.findViewById(ViewIds.hd_wpaid_board);
            screenLayout = view.findViewById(ViewIds.hd_wpaid_screen);

            prevButton = view.findViewById(ViewIds.hd_wpaid_last);
            View undoButton = view.findViewById(ViewIds.hd_wpaid_undo);
            View redoButton = view.findViewById(ViewIds.hd_wpaid_redo);
            enableLayout = view.findViewById(ViewIds.hd_wpaid_enable);
            View enableIcon = view.findViewById(ViewIds.hd_wpaid_enable_iv);
            View enableText = view.findViewById(ViewIds.hd_wpaid_enable_tv);

            undoButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MeetingController.getInstance().undoWhiteBoard();
                }
            });
            redoButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MeetingController.getInstance().redoWhiteBoard();
                }
            });
            enableLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    enableLayout.setSelected(!enableLayout.isSelected());
                    enableIcon.setSelected(enableLayout.isSelected());
                    enableText.setSelected(enableLayout.isSelected());
                    MeetingController.getInstance().setModifyEnabled(!enableLayout.isSelected());
                }
            });
            // Fires whenever a tab's checked state changes, including from setChecked calls in
            // openWhiteboard, openFileWithSettings, showBoardOnly and showAllTools, so those calls
            // also run the matching branch here.
            toolGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == ViewIds.hd_wpaid_screen_rb) {
                        screenLayout.setVisibility(VISIBLE);
                        boardLayout.setVisibility(GONE);
                        // Restores the stored screen title; setTitle also switches mode to 2 and
                        // clears the page text.
                        setTitle(title);
                    } else if (checkedId == ViewIds.hd_wpaid_file_rb) {
                        screenLayout.setVisibility(GONE);
                        boardLayout.setVisibility(VISIBLE);
                        // Reopens currentFile; openFileWithSettings returns at once if it is null.
                        openFile(currentFile, MeetingController.getInstance().isChairmanOrSpeaker());
                        checkedRadio = fileRadio;
                    } else if (checkedId == ViewIds.hd_wpaid_board_rb) {
                        screenLayout.setVisibility(GONE);
                        boardLayout.setVisibility(VISIBLE);

                        // Reopens the board at the remembered page, with editing rights when the
                        // user is chairman or speaker.
                        openWhiteboard(whiteboardIndex, whiteboardTotal, MeetingController.getInstance().isChairmanOrSpeaker());
                        checkedRadio = boardRadio;
                    }
                }
            });
            screenRadio.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checking a radio button that is already checked changes nothing, so clicking
                    // the current tab does not reopen its content.
                    screenRadio.setChecked(true);
                }
            });
            fileRadio.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileRadio.setChecked(true);
                }
            });
            boardRadio.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    boardRadio.setChecked(true);
                }
            });
            //文档箭头
            prevButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each arrow asks the controller to turn the page and passes the reply,
                    // together with the mode at click time, to onPageInfo, which updates the page
                    // text and the stored position.
                    requestPageInfoFromBoard(mode);
                }
            });
            nextButton = view.findViewById(ViewIds.hd_wpaid_next);
            nextButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPageInfo(mode);
                }
            });
            clearLayout = view.findViewById(ViewIds.hd_wpaid_clear);
            clearLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MeetingController.getInstance().clearWhiteBoard();
                }
            });
            //底部工具栏设置
            colorLayout = view.findViewById(ViewIds.hd_wpaid_color);
            colorIcon = view.findViewById(ViewIds.hd_wpaid_color_iv);
            // The pen starts with the last colour; the colour icon draws it as a 15 dp dot.
            selectedColor = dotColors[dotColors.length - 1];
            GradientDrawable colorDrawable = createColorDot(selectedColor);
            colorIcon.setImageDrawable(colorDrawable);
            colorLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    colorPopup.show();
                }
            });
            lineLayout = view.findViewById(ViewIds.hd_wpaid_line);
            lineText = view.findViewById(ViewIds.hd_wpaid_line_tv);
            lineIcon = view.findViewById(ViewIds.hd_wpaid_line_iv);
            lineLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTool(false, 1);
                }
            });

            curveLayout = view.findViewById(ViewIds.hd_wpaid_curve);
            curveText = view.findViewById(ViewIds.hd_wpaid_curve_tv);
            curveIcon = view.findViewById(ViewIds.hd_wpaid_curve_iv);
            curveText.setSelected(true);
            curveIcon.setSelected(true);
            curveLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTool(true,0);
                }
            });
            sizeLayout = view.findViewById(ViewIds.hd_wpaid_size);
            sizeIcon = view.findViewById(ViewIds.hd_wpaid_size_iv);
            // The size icon starts as a 5 dp dot in the selected colour.
            sizeIcon.setImageDrawable(createDotDrawable(selectedColor, 5));
            sizeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sizePopup.show();
                }
            });
            //View init
            webView = view.findViewById(ViewIds.hd_wpaid_webview);
            // JavaScript must be on for the page to run and to reach JsBridge; zoom gestures work
            // with the on-screen zoom buttons hidden.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);

            // A wide viewport with overview mode scales the page to fit the view's width.
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setLoadWithOverviewMode(true);

            // setMixedContentMode exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // LOAD_NO_CACHE makes each load of the page come from the server instead of any cached
            // copy.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.setDrawingCacheEnabled(false);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webView.getSettings().setDefaultTextEncodingName("utf_8");
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WhiteboardWebViewClient());
            // The page URL is built from the controller's server URL plus a fixed path.
            String url = MeetingController.getInstance().getServerUrl() + "/h5/phone.html";
            webView.loadUrl(url);
            // The page reaches JsBridge under the name JSWhitePadInterface.
            webView.addJavascriptInterface(new JsBridge(), "JSWhitePadInterface");
            webView.setModifyEnable(true);
            // Must come after colorLayout and sizeLayout are found, because they become the
            // popups' anchor views.
            initPopups();
        } else {
            view = LayoutInflater.from(context).inflate(LayoutRes.weiyi_surface, this, true);
        }

        // Both layouts are expected to contain these ids, so this part runs for every view type.
        renderer = view.findViewById(ViewIds.weiyi_surface);
        // Both callbacks notify the registered listeners in the order they were added, after
        // toggling the loading overlay.
        renderer.setRenderListener(new WyRenderer.RenderListener() {
            @Override
            public void onRenderStopped() {
                loadingView.setVisibility(VISIBLE);
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onRenderStop();
                }
            }

            @Override
            public void onFirstFrame() {
                loadingView.setVisibility(GONE);
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onRenderStart();
                }
            }
        });
        loadingView = view.findViewById(ViewIds.surface_loading);
        nameText = view.findViewById(ViewIds.surface_name);
        stateText = view.findViewById(ViewIds.surface_state);
        audioIcon = view.findViewById(ViewIds.surface_audio);
        // The audio icon starts unselected; setAudioState sets both its visibility and its
        // selected state.
        audioIcon.setSelected(false);


        initEglContext();
    }

    /**
     * The curve and line highlights are mutually exclusive. curve selects the curve, and paintType
     * is passed on unchanged: 0 for the curve, 1 for the line.
     */
    private void selectTool(boolean curve, int paintType) {
        curveText.setSelected(curve);
        curveIcon.setSelected(curve);
        lineText.setSelected(!curve);
        lineIcon.setSelected(!curve);
        MeetingController.getInstance().setPaintType(paintType);
    }

    private GradientDrawable createColorDot(String selectedColor) {
        return createDotDrawable(selectedColor, 15);
    }



    /**
     * Same as requestPageInfo but asks the controller for the page in the other direction.
     */
    private void requestPageInfoFromBoard(int mode) {
        MeetingController.getInstance().goPageRight(value -> onPageInfo(value, mode));
    }

    /**
     * For a reply {"currentPage":3,"totalPage":10} the text becomes "(3/10)". In document mode (1)
     * the file's temporary index becomes 3; in any other mode whiteboardIndex becomes 3 and
     * whiteboardTotal becomes 10. A reply without "currentPage" changes nothing.
     */
    private void onPageInfo(String value, int mode) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            if (jsonObject.has("currentPage")) {
                int pageNumber = jsonObject.getInt("currentPage");
                int page = jsonObject.getInt("totalPage");
                pageText.setText("(" + pageNumber + "/" + page + ")");
                if (mode == 1) {//当前是文档模式
                    if (currentFile != null) {
                        currentFile.setTempIndex(pageNumber);
                    }
                } else {
                    whiteboardIndex = pageNumber;
                    whiteboardTotal = page;
                }

            }
            AppLogger.logInfo(tag, "js_setPage: " + value);
        } catch (JSONException e) {
        }
    }

    /**
     * Builds the colour and brush-size popups; both are 50 dp wide, sized to their content and
     * anchored under their toolbar buttons.
     */
    private void initPopups() {
        ImageItemDelegate<String> delegate = new ImageItemDelegate<>();
        MultiItemListAdapter<String> adapter = new MultiItemListAdapter<String>(getContext(), Arrays.asList(dotColors), delegate) {
            @Override
            public void convert(CommonViewHolder holder, String data, int position) {
                ImageView imageView = holder.getView(ViewIds.item_pop_image);
                imageView.setImageDrawable(createColorDot(data));
            }
        };
        colorPopup = new ListPopupWindow(getContext());
        colorPopup.setAdapter(adapter);
        colorPopup.setWidth(DisplayHelper.dpToPx(50.0F));
        colorPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        colorPopup.setAnchorView(colorLayout);
        colorPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes dotColors directly because the adapter was built from the
                // same array in the same order.
                selectedColor = dotColors[position];
                colorIcon.setImageDrawable(createColorDot(selectedColor));
                MeetingController.getInstance().setPaintColor(selectedColor);
                colorPopup.dismiss();

            }
        });

        ImageItemDelegate<Integer> delegate2 = new ImageItemDelegate<>();
        MultiItemListAdapter<Integer> adapter2 = new MultiItemListAdapter<Integer>(getContext(), Arrays.asList(brushSize), delegate2) {
            @Override
            public void convert(CommonViewHolder holder, Integer data, int position) {
                ImageView imageView = holder.getView(ViewIds.item_pop_image);
                // Size entries are all drawn in the last dotColors colour at their own diameter,
                // whatever colour is selected.
                imageView.setImageDrawable(createDotDrawable(dotColors[dotColors.length - 1], data));
            }
        };
        sizePopup = new ListPopupWindow(getContext());
        sizePopup.setAdapter(adapter2);
        sizePopup.setWidth(DisplayHelper.dpToPx(50.0F));
        sizePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        sizePopup.setAnchorView(sizeLayout);
        sizePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The chosen size updates the icon and the controller but is not stored in a
                // field.
                sizeIcon.setImageDrawable(createDotDrawable(dotColors[dotColors.length - 1], brushSize[position]));
                MeetingController.getInstance().setPaintSize(brushSize[position]);
                sizePopup.dismiss();

            }
        });
    }

    /**
     * Previous total passed to frameDelta; the first call compares against 0.
     */
    private long lastFrameCount = 0L;
    private long framesDropped = 0;


    /**
     * Returns the frames counted since the previous call and records the new count. For example,
     * 1000 followed by 1500 gives 500. The first call returns the full count, because the stored
     * value starts at 0. A count going backwards returns 0 rather than a negative value.
     */
    public long frameDelta(long frameCount) {
        long delta = frameCount - lastFrameCount;
        lastFrameCount = frameCount;
        if (delta < 0) delta = 0;
        return delta;
    }

    /**
     * Forces the renderer GONE and clears rendererShown, so setVisibility keeps the renderer
     * hidden from then on.
     */
    public void showBoardOnly() {
        screenRadio.setVisibility(GONE);
        renderer.setVisibility(GONE);
        screenLayout.setVisibility(GONE);
        boardLayout.setVisibility(VISIBLE);
        // Checking checkedRadio shows the board or file tab, whichever was last chosen, and the
        // group listener reopens its content; if it is already checked nothing is reopened.
        checkedRadio.setChecked(true);
        rendererShown = false;
    }

    /**
     * If the board tab is not checked, checking it fires the group listener, which reopens the
     * board at the old whiteboardIndex and whiteboardTotal. After that this call opens the
     * requested page.
     */
    public void openWhiteboard(int whitePaidIndex, int totalIndex, boolean master) {
        if (!boardRadio.isChecked()) {
            boardRadio.setChecked(true);

            screenLayout.setVisibility(GONE);
            boardLayout.setVisibility(VISIBLE);

            checkedRadio = boardRadio;
        }
        titleText.setText(StringIds.white_paid);
        pageText.setText("(" + whitePaidIndex + "/" + totalIndex + ")");
        whiteboardIndex = whitePaidIndex;

        whiteboardTotal = totalIndex;
        // The enable toggle is hidden on the board and modification is switched on.
        enableLayout.setVisibility(GONE);
        MeetingController.getInstance().setModifyEnabled(true);
        MeetingController.getInstance().openWhiteBoard(whitePaidIndex, master);
        // Written under lock, like the document branch, so mode is 0 once the board has been
        // opened.
        synchronized (lock) {
            this.mode = 0;
        }
        AppLogger.logInfo(tag, "openWhitePaid:  whitePaidIndex: "+whiteboardIndex+"  _wpaidTotal:  "+whiteboardTotal);

    }

    /**
     * A null stream, or a tile without a renderer, leaves the current stream in place.
     */
    public void setVideoStream(AttributedStream videoStream) {
        if (null != renderer && null != videoStream)
            renderer.setVideoStream(videoStream);
    }

    /**
     * Opens with default settings: loop 0, tool "0", mode "page" and null order, profile and
     * listener.
     */
    public void openFile(FileBean fileInfo, boolean useAll) {
        openFileWithSettings(fileInfo, useAll, 0, "0", null, "page", null, null);
    }

    public void openFileWithSettings(FileBean fileInfo, boolean useAll, int loop, String tool, String order, String mode, String profile, String listener) {
        if (fileInfo == null) return;
        // Makes the file tab visible again if hideFile hid it.
        if (fileRadio.getVisibility() != VISIBLE) {
            fileRadio.setVisibility(VISIBLE);
        }
        if (!fileRadio.isChecked()) {
            // If the file tab was not checked, checking it runs the group listener, which reopens
            // the previous currentFile (if any) before this call goes on to open fileInfo.
            fileRadio.setChecked(true);
        }
        JSONObject jsonObject = new JSONObject();
        // "docs/a.pdf" gives prefix "docs/a" and suffix "pdf". A path with no dot has one part,
        // and reading part 1 throws an exception that is caught below, so nothing is opened and
        // mode and currentFile keep their old values.
        String[] pathParts = fileInfo.getSwfpath().split("\\.");
        MeetingController.getInstance().setModifyEnabled(!enableLayout.isSelected());
        // The enable toggle appears only for files whose dynamic-PPT flag is 1.
        enableLayout.setVisibility(fileInfo.getIsDynamicPPT() == 1 ? VISIBLE : GONE);
        try {
            titleText.setText(fileInfo.getFilename());
            // The page text shows the file's stored temporary index over its page count, e.g.
            // "(4/12)".
            pageText.setText("(" + fileInfo.getTempIndex() + "/" + fileInfo.getPagenum() + ")");
            jsonObject.put("fileid", fileInfo.getFileid());
            jsonObject.put("prefix", pathParts[0]);
            jsonObject.put("suffix", pathParts[1]);
            jsonObject.put("pagenum", fileInfo.getPagenum());
            MeetingController.getInstance().openFile(jsonObject.toString(), fileInfo.getTempIndex(), useAll, loop, tool, order, mode, profile, listener);

            // mode and currentFile are set together, under lock, only after openFile has
            // returned.
            synchronized (lock){
                currentFile = fileInfo;
                this.mode = 1;
            }
        } catch (JSONException e) {
            // In each catch only the stack trace is printed; the tab and toggle changes made
            // before the try remain.
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike openFileWithSettings, this does not change tabs, mode or currentFile. A null swfPath
     * sends only the fileid; a path without a dot stops the call in the catch below.
     */
    public void refreshFile(FileBean fileInfo, boolean fullScene, boolean master) {
        JSONObject jsonObject = new JSONObject();
        try {
            String swfPath = fileInfo.getSwfpath();
            if (swfPath != null) {
                AppLogger.logInfo(tag, "js_refreshFile: " + fileInfo.getFilename());
                String[] pathParts = swfPath.split("\\.");
                jsonObject.put("prefix", pathParts[0]);
                jsonObject.put("suffix", pathParts[1]);
                jsonObject.put("pagenum", fileInfo.getPagenum());
            }
            jsonObject.put("fileid", fileInfo.getFileid());
            MeetingController.getInstance().refreshFile(jsonObject.toString(), fullScene, master);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept unique by addListener and walked by index in the renderer callbacks.
     */
    private List<WyVideoRenderer.RenderStateListener> listeners = new ArrayList<>();

    public void addListener(WyVideoRenderer.RenderStateListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void setNotice(String notice) {
        stateText.setText(notice);
        stateText.setVisibility(VISIBLE);
    }

    /**
     * Sets title, page text and mode directly, without the lock and without opening anything.
     */
    public void setPageInfo(String title, String page, int mode) {
        titleText.setText(title);
        pageText.setText(page);
        this.mode = mode;
    }

    public void setEglContext(EglBase.Context eglContext) {
    }

    /**
     * Reopens the board at the remembered page; useAll is passed on as the master flag.
     */
    public void refreshWhiteboard(boolean useAll) {
        openWhiteboard(whiteboardIndex, whiteboardTotal, useAll);
    }

    //隐藏文件tab
    public void hideFile() {
        fileRadio.setVisibility(GONE);
    }

    /**
     * Releases the tile's renderer, e.g. for a tile built only to find its equal among the shown ones.
     */
    public void release() {
        // Only the renderer's surface is released; the WebView and listeners stay as they are.
        renderer.releaseSurface();
    }

    public void removeListener(WyVideoRenderer.RenderStateListener listener) {
        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    /**
     * Takes the shared EGL context from the controller; setEglContext currently ignores it.
     */
    public void initEglContext() {
        EglBase.Context eglBaseContext = MeetingController.getInstance().getEglBase().getEglBaseContext();
        setEglContext(eglBaseContext);
    }

    /**
     * False until a device exists; otherwise true only when the current device id equals the id
     * given to setDeviceBean.
     */
    public boolean isMirror() {
        return null != device && device.isMirror();
    }

    public void setName(String name) {
        nameText.setText(name);
        nameText.setVisibility(VISIBLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are checked, so a held key that repeats reports once per repeat.
        // The event is always passed on to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.e(tag, "dispatchKeyEvent: ");
            if (KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode()) {
                Log.e(tag, "dispatchKeyEvent: 1");
                if (centerKeyListener != null) {
                    centerKeyListener.onViewClick(this);
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Read by setVisibility; set by showAllTools and cleared by showBoardOnly.
     */
    private boolean rendererShown = false;
    /**
     * Sets rendererShown, after which setVisibility lets the renderer follow this view's
     * visibility.
     */
    public void showAllTools() {
        screenRadio.setVisibility(VISIBLE);
        renderer.setVisibility(VISIBLE);
        screenLayout.setVisibility(VISIBLE);
        boardLayout.setVisibility(GONE);
        // Checking the screen tab fires the group listener, which shows the screen layout and
        // restores the title.
        screenRadio.setChecked(true);
        setTitle(title);
        rendererShown = true;
    }

    public void setAudioState(boolean state) {
        // For any other view type the icon is hidden and state is ignored.
        if (audioIcon != null && (viewType == 0 || viewType == 4)) {
            audioIcon.setVisibility(VISIBLE);
            audioIcon.setSelected(state);
        } else {
            audioIcon.setVisibility(GONE);
        }
    }

    public void setCenterKeyDownListener(ViewClickListener listener) {
        centerKeyListener = listener;
    }

    /**
     * Creates a fresh DeviceInfo whose current id stays null until setVideoDeviceId, so any
     * previous user, ids and resolution types are dropped.
     */
    public void setDeviceBean(String deviceId) {
        device = new DeviceInfo(deviceId);
    }

    public void setEnableHardwareScaler(boolean enable) {
    }

    public void setFramesDropped(long framesDropped) {
        this.framesDropped = framesDropped;
    }

    public void setLastBytes(BigInteger lastBytes) {
        this.lastBytes = lastBytes;
    }

    public void setLoadSuccessListener(InputListener loadSuccessListener) {
        this.loadListener = loadSuccessListener;
    }

    public void setMirror(boolean mirror) {
        if (null != renderer) renderer.setMirror(mirror);
    }

    /**
     * canModify needs both the chairman or speaker role and enabled. A chairman with enabled true
     * gets the tools, page arrows and drawing, but no zoom. Another user with enabled true gets
     * zoom but no tools. With enabled false, zoom, tools and the tab bar are all off.
     */
    public void setModifyVisibility(boolean enabled) {
        boolean canModify = MeetingController.getInstance().isChairmanOrSpeaker() && enabled;
        this.modifyEnabled = enabled;
        if (viewType == 2) {
            WebSettings settings = webView.getSettings();
            if (!enabled) {
                settings.setSupportZoom(false);
            } else {
                settings.setSupportZoom(!MeetingController.getInstance().isChairmanOrSpeaker());
            }
        }
        webView.setModifyEnable(canModify);
        // Visibility is set only when it differs, and the arrows follow the tools panel.
        if (modifyLayout.getVisibility() != (canModify ? VISIBLE : GONE)) {
            modifyLayout.setVisibility(canModify ? VISIBLE : GONE);
            nextButton.setVisibility(canModify ? VISIBLE : GONE);
            prevButton.setVisibility(canModify ? VISIBLE : GONE);
        }
        MeetingController.getInstance().setModifyEnabled(!enableLayout.isSelected());
        if (toolGroup.getVisibility() != (enabled ? VISIBLE : GONE)) {
            toolGroup.setVisibility(enabled ? VISIBLE : GONE);
        }

    }

    /**
     * Two tiles are equal when their devices have the same current id and their view types match;
     * hashCode uses the device alone, which stays consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || WySurface.class != o.getClass()) return false;
        WySurface that = (WySurface) o;
        return device.equals(that.device) && viewType == that.viewType;
    }

    /**
     * Moves focus to the next arrow, then requests the same page turn a click on it makes.
     */
    public void focusNext() {
        if (null != nextButton)
            nextButton.requestFocus();
        requestPageInfo(mode);
    }

    public void focusPrevious() {
        if (null != prevButton)
            prevButton.requestFocus();
        requestPageInfoFromBoard(mode);
    }

    public String getDeviceId() {
        return device.getDeviceId();
    }

    public long getFramesDropped() {
        return framesDropped;
    }

    public BigInteger getLastBytes() {
        return lastBytes;
    }

    public WyRenderer getSurface() {

        return renderer;
    }

    public SurfaceHolder getSurfaceHolder() {
        return renderer.getSurfaceViewRenderer().getHolder();
    }

    /**
     * Null when setDeviceBean has not run or no user was set.
     */
    public WyUser getUser() {
        if (device == null) {
            return null;
        }
        return device.getUser();

    }

    public int getViewType() {
        return viewType;
    }

    public WyWebView getWebView() {
        return webView;
    }

    public int getWishResolutionType() {
        return device.getWishResolutionType();
    }

private String title = "";
private boolean modifyEnabled = true;
    /**
     * Switches to screen mode (2) and remembers the title for the screen tab; refreshCurrent does
     * nothing in this mode.
     */
    public void setTitle(String name) {
        titleText.setText(name);
        title = name;
        pageText.setText("");
        mode = 2;
    }

    /**
     * Reopens what the current mode names; in mode 2 nothing is reopened.
     */
    public void refreshCurrent() {
        if (mode == 1) {
            openFile(currentFile, MeetingController.getInstance().isChairmanOrSpeaker());
        } else if (mode == 0) {
            openWhiteboard(whiteboardIndex, whiteboardTotal, MeetingController.getInstance().isChairmanOrSpeaker());
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(device);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public int getResolutionType() {
        return device.getResolutionType();
    }

    public void applyModifyVisibility() {
        setModifyVisibility(modifyEnabled);
    }

    /**
     * A null user is ignored. The tile first shows the user's nickname; if the user has more than
     * one camera, cameras from index 1 onward are searched for one whose device id matches this
     * tile's, and that camera's name replaces the nickname.
     */
    public void setUser(WyUser user) {
        if (user == null) {
            return;
        }
        if (null != device) {
            device.setUser(user);
        }
        setName(user.getNickName());
        // This reads device without a null check, so setDeviceBean is expected to have run first.
        if (device.getUser() != null) {
            if (device.getUser().getCamerasForName() != null) {
                List<CameraBean> userCams = device.getUser().getCamerasForName();
                if (userCams.size() > 1) {
                    for (int i = 1; i < userCams.size(); i++) {
                        if (userCams.get(i).getVideoDeviceId().equals(device.deviceId)) {
                            setName(userCams.get(i).getCameraName());
                            break;
                        }
                    }
                }
            }
        }
    }

    public void setResolutionType(int resolutionType) {
        device.setResolutionType(resolutionType);
    }

    /**
     * Changing the id recomputes mirroring: with setDeviceBean("cam1"), the id "cam1" turns
     * mirroring on and "cam2" turns it off.
     */
    public void setVideoDeviceId(String videoDeviceId) {
        device.setDeviceId(videoDeviceId);
        if (null != renderer)
            renderer.setMirror(isMirror());
    }


    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * On a whiteboard tile the renderer follows this view's visibility only after showAllTools;
     * otherwise it is forced GONE if visible. Its pending animation is cleared first either way.
     */
    @Override
    public void setVisibility(int visibility) {
        if (viewType == 2 ) {
            renderer.clearAnimation();
            if (rendererShown) {
                renderer.setVisibility(visibility);
            }else{
                if (renderer.getVisibility()==VISIBLE) renderer.setVisibility(GONE);
            }

        }
        super.setVisibility(visibility);
    }

    public void setWishResolutionType(int resolutionType) {
        device.setWishResolutionType(resolutionType);
    }

    public void setZOrder(int type) {
        if (renderer != null) renderer.setZOrder(type);
    }

    public void setZOrderMediaOverlay(boolean isOnTop) {
    }

    public void setScalingType(RendererCommon.ScalingType type) {
        if (renderer != null)
            renderer.setScalingType(type);
    }

    public void setZOrderOnTop(boolean b) {
    }

    /**
     * Holds a tile's device ids, user and resolution settings. originalDeviceId is fixed at
     * construction, deviceId changes through setDeviceId, and equality and hash use only the
     * current deviceId.
     */
    private class DeviceInfo {
        private String deviceId;
        private WyUser user;
        /**
         * Both resolution types stay at -1 until a caller sets them.
         */
        private int resolutionType = -1;
        private int wishResolutionType = -1;
        private String originalDeviceId;

        /**
         * Only the original id is set here; deviceId stays null until setDeviceId is called.
         */
        private DeviceInfo(String deviceId) {
            this.originalDeviceId = deviceId;
        }

        private String getDeviceId() {
            return deviceId;
        }

        private void setResolutionType(int resolutionType) {
            this.resolutionType = resolutionType;
        }


        private void setUser(WyUser user) {
            this.user = user;
        }

        private void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }



        private WyUser getUser() {
            return user;
        }

        private void setWishResolutionType(int resolutionType) {
            this.wishResolutionType = resolutionType;
        }

        private int getWishResolutionType() {
            return wishResolutionType;
        }

        private boolean isMirror() {

            return originalDeviceId.equals(deviceId);
        }

        private int getResolutionType() {
            return resolutionType;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || DeviceInfo.class != o.getClass()) return false;
            DeviceInfo that = (DeviceInfo) o;
            return Objects.equals(deviceId, that.deviceId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(deviceId);
        }
    }

    /**
     * Installed on the whiteboard WebView in initView; finished pages get the default handling.
     */
    public static class WhiteboardWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时不继续加载
            handler.cancel();
        }
    }

    /**
     * Methods exposed to the page's JavaScript; the WebView calls them on a background thread.
     */
    private class JsBridge {
        @JavascriptInterface
        public void signalSend(String message) {
            // Messages from signalSend are always treated as local and forwarded to the
            // controller.
            handleWpaidSignal(true, message);
        }

        @JavascriptInterface
        public void pptSignalSend(String message) {
            // Document signals are forwarded only when this user is chairman or speaker; either
            // way they are parsed in handleWpaidSignal.
            handleWpaidSignal(MeetingController.getInstance().isChairmanOrSpeaker(), message);
        }

        @JavascriptInterface
        public void initCompleted() {
            AppLogger.logInfo(tag, "initCompleted: ");
            if (loadListener != null) {
                loadListener.onPageLoaded();
            }
        }

        @JavascriptInterface
        public void updateCurrentFilePage(final String currentPage, final String totalPage) {
            // post moves the update onto the UI thread, since the text view must not be changed
            // from the bridge thread. mode is read when the runnable runs, so the text updates
            // only if document mode holds then.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mode == 1) {
                        pageText.setText("(" + currentPage + "/"
                                + totalPage + ")");
                    }
                }
            });
        }
    }

    /**
     * Set only on whiteboard tiles; focusNext and focusPrevious check for null, other uses do not.
     */
    private ZoomImageButton prevButton, nextButton;
}
