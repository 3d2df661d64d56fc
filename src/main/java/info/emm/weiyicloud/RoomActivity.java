/*
 * Runs the in-meeting screen. It resolves a meeting by its serial, optionally checking a sig
 * first. If the meeting has a password it asks for it, then builds a pager holding the video list
 * and whiteboard fragments and joins the media server through the MeetingController singleton.
 * After joining, room, user and stream callbacks can arrive on any thread; each one is re-posted
 * to the UI thread to update the fragments, the chat dialog and the file list. A "more" popup
 * drives chairman and speaker requests, invites, photo upload, documents, screen sharing and chat,
 * and the results of the activities it starts come back through request codes in onActivityResult.
 */
package info.emm.weiyicloud;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import d.a.a.activity.ActivityStack;
import base.common.ui.dialog.CustomDialog;
import base.common.ui.dialog.ViewHolder;
import info.emm.weiyicloud.network.ErrorHandlingSubscriber;
import core.base.net.http.api.ApiServiceFactory;
import app.common.lib.http.rx.RxUtils;
import d.a.a.recycler.BaseRecyclerAdapter;
import d.a.a.recycler.CommonViewHolder;
import base.common.ui.util.DisplayHelper;
import lib.common.support.util.ToastUtil;

import i.a.RequestCallback;
import i.a.RequestError;
import i.b.RoomState;

import info.emm.commonlib.widget.LoadingDialog;
import info.emm.commonlib.widget.ScrollViewPager;
import info.emm.weiyicloud.audio.AudioRouteManager;
import info.emm.weiyicloud.chat.ChatFragmentPagerAdapter;
import info.emm.weiyicloud.chat.MessageAdapter;
import info.emm.weiyicloud.ids.LayoutRes;
import info.emm.weiyicloud.ids.ReplyIds;
import info.emm.weiyicloud.ids.StringIds;
import info.emm.weiyicloud.ids.ViewIds;
import info.emm.weiyicloud.listener.ActionListener;
import info.emm.weiyicloud.listener.InputListener;
import info.emm.weiyicloud.listener.ResultListener;
import info.emm.weiyicloud.listener.RoomListener;
import info.emm.weiyicloud.listener.UserStateListener;
import info.emm.weiyicloud.meeting.AppLogger;
import info.emm.weiyicloud.meeting.FileManager;
import info.emm.weiyicloud.prefs.AppUtils;
import info.emm.weiyicloud.meeting.MeetingManager;
import info.emm.weiyicloud.meeting.listener.LayoutListener;
import info.emm.weiyicloud.network.FileApi;
import info.emm.weiyicloud.network.MeetingApi;
import info.emm.weiyicloud.prefs.AutoHideView;
import info.emm.weiyicloud.prefs.CommonUtils;
import info.emm.weiyicloud.prefs.WindowHelper;
import info.emm.weiyicloud.model.BaseBean;
import info.emm.weiyicloud.model.CameraBean;
import info.emm.weiyicloud.model.FileBean;
import info.emm.weiyicloud.model.FileResponse;
import info.emm.weiyicloud.model.MessageBean;
import info.emm.weiyicloud.model.PermissionBody;
import info.emm.weiyicloud.model.UploadRespouse;
import info.emm.weiyicloud.model.UserVideosBean;
import info.emm.weiyicloud.model.WyMeetingBean;
import info.emm.weiyicloud.model.WyMeetingResponse;
import info.emm.weiyicloud.user.RemoteUser;
import info.emm.weiyicloud.user.WyStreamBean;
import info.emm.weiyicloud.widget.ViewPagerIndicator;
import info.emm.weiyicloud.widget.WySurface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

/**
 * Implements three listener interfaces so that MeetingController can push room, user, stream and
 * action events here. initMediaServer registers the activity for all three before it joins the
 * room.
 */
class RoomActivity extends AppCompatActivity implements ActionListener, UserStateListener, RoomListener {


    /**
     * Log tag passed to every AppLogger call in this class.
     */
    private String tag = RoomActivity.class.getSimpleName();

    // 用户ID
    private String userId;
    /**
     * Set only in joinRoom from the fetched meeting's room id, and later passed to
     * MeetingController.joinRoom together with the media server address.
     */
    private String roomId;
    // 设备ID
    private String deviceId;
    /**
     * Meeting number taken from the intent extras, or replaced by the "serial" query parameter
     * when the intent carries a data URI. It is used for every file API call and in the
     * notification title.
     */
    private String serial;
    private String nickname;
    private TextSwitcher msgSwitcher;
    private MeetingApi meetingApi;
    private FileApi clientApi;
    private ViewPagerIndicator pageIndicator;
    /**
     * Class name of the activity that called start(), read back from the extras in onCreate.
     */
    public String activityFrom;
    /**
     * Local copy of the meeting's documents. A refresh replaces it completely, an upload inserts
     * at index 0 and a delete removes the entry, so it stays in step with the whiteboard
     * fragment's file adapter.
     */
    private List<FileBean> fileList = new ArrayList<>();
    /**
     * One screen-share page per remote user id. The map's size decides which pager index a new or
     * remaining screen page gets, because pages 0 and 1 are always the video list and the
     * whiteboard.
     */
    private Map<String, StatsFragment> screenFragments = new HashMap<>();
    protected ScrollViewPager viewPager;
    /**
     * The most recently subscribed screen-share fragment. It is null until the first screen stream
     * is subscribed, which is why every use of it is null-checked.
     */
    private StatsFragment shareScreenFragment;
    private ChatFragmentPagerAdapter pagerAdapter;
    private PopupWindow moreWindow;
    private CustomDialog messageDialog;

    private MeetingVideoFragment userListFragment;
    private WhitePaidFragment contentFragment;
    /**
     * Output URI returned by FileManager.capturePhoto. onActivityResult reads it for request 112
     * to hand the photo to the clipping screen.
     */
    private Uri clipImageUri;

    private LayoutInflater inflater;
    /**
     * The floating button shown over other apps during screen sharing. It is inflated once, in
     * showFloatView, the first time sharing starts.
     */
    private LinearLayout floatView;
    /**
     * Created together with layoutParams in showFloatView. Because the float view is always
     * inflated first, a non-null windowManager implies a non-null floatView.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private WyMeetingBean meeting;
    private String role;
    /**
     * Shows the message switcher for 3000 ms after each incoming chat message, but only while the
     * full message dialog is closed.
     */
    private AutoHideView msgSwitcherTimer;
    MessageAdapter messageAdapter;
    RecyclerView messageList;
    private TextView shareScreenView;
    private TextView uploadPhotoView;
    private CustomDialog commonDialog;
    /**
     * Stays null until the room join succeeds and showNotification runs, so onPause and onDestroy
     * skip the notification before that point.
     */
    private NotificationManager notificationManager;
    private Notification notification;
    private TextView applySpeakView;
    private String sig;

    /**
     * Builds the focusable "more" popup and wires each menu entry. It also registers the layout
     * listener that keeps the raise-hand entry in sync with the controller. It needs
     * userListFragment, contentFragment and the meeting to exist, so initViews calls it after the
     * fragments have been created.
     */
    private void initMorePopup() {
        View view = View.inflate(this, LayoutRes.pop_more, null);
        // The last argument makes the popup focusable. Together with setOutsideTouchable, this
        // lets a touch outside it or the back key dismiss it.
        moreWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        moreWindow.setOutsideTouchable(true);
        TextView chairmanView = (TextView) view.findViewById(ViewIds.wpaid_chainman);
        applySpeakView = (TextView) view.findViewById(ViewIds.wpaid_apply_speak);
        TextView inviteView = (TextView) view.findViewById(ViewIds.wpaid_invite);
        uploadPhotoView = (TextView) view.findViewById(ViewIds.wpaid_upload_photo);
        TextView documentView = (TextView) view.findViewById(ViewIds.wpaid_document);
        shareScreenView = (TextView) view.findViewById(ViewIds.share_screen);
        TextView messageView = (TextView) view.findViewById(ViewIds.meeting_message);
        TextView raiseHandView = (TextView) view.findViewById(ViewIds.wpaid_raise_hand);
        // MeetingController calls these callbacks from its own threads. The view changes are
        // therefore posted with runOnUiThread.
        MeetingController.getInstance().setLayoutListener(new LayoutListener() {

            @Override
            public void onLayoutReset() {
                runOnUiThread(() -> {
                    raiseHandView.setEnabled(true);
                    raiseHandView.setText(getString(StringIds.raise_hand));
                });
            }

            @Override
            public void onUserVideosUpdated(List<UserVideosBean> uvs, String userLis) {
                // Forwards the controller's new video layout list straight to the video fragment;
                // the second argument is not used here.
                userListFragment.syncVideos(uvs);
            }

            @Override
            public void onRaiseHandAllowedChanged(boolean sync) {
                runOnUiThread(() -> {

                    // When raise-hand is being turned off while the entry still shows the disabled
                    // "hand up" state, it is reset first. If it is allowed again later, the user
                    // then sees a fresh, clickable "raise hand" entry.
                    if (!sync && !raiseHandView.isEnabled()) {
                        raiseHandView.setEnabled(true);
                        raiseHandView.setText(getString(StringIds.raise_hand));
                    }

                    raiseHandView.setVisibility(sync ? View.VISIBLE : View.GONE);
                });

            }
        });
        raiseHandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the entry switches to the "hand up" text and is disabled, so the
                // request cannot be sent twice. A failure leaves the entry unchanged and
                // clickable. onLayoutReset is what re-enables it.
                MeetingController.getInstance().raiseHand(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        runOnUiThread(() -> {
                            raiseHandView.setText(getString(StringIds.hand_up));
                            raiseHandView.setEnabled(false);
                        });
                    }

                    @Override
                    public void onFailure(RequestError error) {

                    }
                });

            }
        });

        // Clears the selected state that clickMore set on the "more" button of every page. The
        // screen-share fragment is checked because it only exists while someone is sharing.
        moreWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                userListFragment.moreButton.setSelected(false);
                contentFragment.moreButton.setSelected(false);
                if (shareScreenFragment != null)
                    shareScreenFragment.moreButton.setSelected(false);
            }
        });

        // The chairman entry exists only when the controller reports that chairman mode is
        // enabled.
        chairmanView.setVisibility(MeetingController.getInstance().isChairmanEnabled() ? View.VISIBLE : View.GONE);
        chairmanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is already chairman gets no prompt; the click just closes the popup.
                if (!MeetingController.getInstance().isChairman()) {

                    CustomDialog dialog = CommonUtils.showPrompt(RoomActivity.this, true, "", getString(StringIds.please_enter_the_chairman_password), getString(StringIds.pls_enter_passwæord));
                    // The confirm and cancel handlers are registered through
                    // CommonUtils.setListener, not on the dialog object. They act on the prompt
                    // that was opened just before.
                    CommonUtils.setListener(new CommonUtils.DialogListener() {
                        @Override
                        public void onCancel(View v, EditText editText) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(View v, EditText editText) {
                            String chairpwd = editText.getText().toString().trim();
                            // The typed password is compared locally with the chairman password of
                            // the fetched meeting; a match requests the chairman role and updates
                            // the whiteboard's edit controls.
                            if (chairpwd.equals(meeting.getChairmanpwd())) {
                                MeetingController.getInstance().applyChairman();
                                contentFragment.updateModifyVisibility();
                                dialog.dismiss();
                            } else {
                                ToastUtil.showNear(getString(StringIds.pwd_error), editText);
                            }
                        }
                    });
                }
                moreWindow.dismiss();
            }
        });

        applySpeakView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the role: a speaker gives up speaking and anyone else applies for it.
                // The whiteboard's edit controls are then updated to match.
                if (MeetingController.getInstance().isSpeaker()) {
                    MeetingController.getInstance().cancelSpeaker();
                } else {
                    MeetingController.getInstance().applySpeaker();
                }
                contentFragment.updateModifyVisibility();
                moreWindow.dismiss();
            }
        });
        inviteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share_intent = new Intent();
                share_intent.setAction(Intent.ACTION_SEND);
                // The shared text is the server URL, the serial and the sig joined with slashes.
                // For example, a server URL S, serial 123 and sig abc give S/123/abc.
                share_intent.putExtra(Intent.EXTRA_TEXT, MeetingController.getInstance().getServerUrl() + "/" + meeting.getSerial() + "/" + meeting.getSig());
                share_intent.setType("text/plain");
                startActivity(Intent.createChooser(share_intent, getString(StringIds.invite)));
                moreWindow.dismiss();
            }
        });

        uploadPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the chairman or a speaker may upload photos; anyone else gets a prompt to
                // apply for speaking first.
                if (!MeetingController.getInstance().isChairmanOrSpeaker()) {
                    ToastUtil.show(getString(StringIds.pls_apply_speak_before));
                    return;
                }
                // commonDialog was built by showImagePicker, which initViews calls right after
                // this method, so it exists by the time a user can click.
                commonDialog.show(); //选择拍照还是从相册中取
                moreWindow.dismiss();
            }
        });
        documentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  //文档

                // Refreshes the adapter before showing the dialog, so files changed by
                // refreshMeetingFiles, uploads or deletes appear in the list.
                contentFragment.fileAdapter.notifyDataSetChanged();//刷新文件列表
                contentFragment.dialog.show(); //显示文件列表
                moreWindow.dismiss();
            }
        });

        shareScreenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //屏幕共享
                if (!MeetingController.getInstance().isChairmanOrSpeaker()) {
                    ToastUtil.show(getString(StringIds.pls_apply_speak_before));
                    return;
                }
                // Screen capture relies on MediaProjection, which needs API 21, so older devices
                // only get a toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Toggles sharing. Stopping also removes the floating return button if it is
                    // on screen. The null check on windowManager also covers floatView, because
                    // both are created together in showFloatView.
                    if (MeetingController.getInstance().isScreenSharing()) {
                        // 取消共享屏幕
                        MeetingController.getInstance().stopScreenShare();
                        if (windowManager != null && floatView.isAttachedToWindow())
                            windowManager.removeView(floatView);
                    } else
                        requestOverlayPermission(); //请求授权
                } else
                    ToastUtil.show(getString(StringIds.android_version_low));
                moreWindow.dismiss();
            }
        });

        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //查看消息列表
                // messageDialog is created in initMessageDialog, which initViews calls after this
                // method, so the check guards the case where it is not built yet.
                if (messageDialog != null) {
                    messageDialog.show();
                }
                moreWindow.dismiss();
            }
        });
        // Sets the initial visibility and labels; clickMore calls this again each time the popup
        // opens.
        updateMoreMenu();
    }

    /**
     * Builds the photo source chooser only once. The first option takes a camera photo (result
     * 112) and the second picks from the album (result 114); both close the dialog after starting
     * the picker.
     */
    private void showImagePicker() {
        if (commonDialog == null) {
            commonDialog = new CustomDialog(RoomActivity.this, LayoutRes.dialog_common_simple) {
                @Override
                public void bindView(ViewHolder holder) {
                    TextView tv1 = ((TextView) holder.getView(ViewIds.dialog_simple_tv1));
                    TextView tv2 = ((TextView) holder.getView(ViewIds.dialog_simple_tv2));
                    TextView tvCancel = ((TextView) holder.getView(ViewIds.dialog_simple_cancle));
                    tv1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pickPhotoFromCamera(); // 拍摄图片
                            commonDialog.dismiss();
                        }
                    });
                    tv2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pickPhotoFromAlbum();
                            commonDialog.dismiss();
                        }
                    });
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                    tv1.setText(RoomActivity.this.getString(StringIds.camera));
                    tv2.setText(RoomActivity.this.getString(StringIds.from_photos));
                }
            };
        }
        // The dialog is prepared here but not shown; the upload entry in the "more" popup shows
        // it.
        commonDialog.create();
        commonDialog.setupWindow();
        commonDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Puts the join parameters into a bundle under the same keys onCreate reads back. No
     * "DEVICEID" is passed, so the started screen derives the device id itself. The launching
     * activity's class name is recorded as "activity_from".
     */
    public static void start(Activity context, String userId, String nickname, String serial, String sig, String role) {
        Bundle bundle = new Bundle();
        bundle.putString("USERID", userId);
        bundle.putString("NICKNAME", nickname);
        bundle.putString("serial", serial);
        bundle.putString("SIG", sig);
        bundle.putString("role", role);
        bundle.putString("activity_from", context.getClass().getName());

        Intent intent = new Intent(context, Meeting.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Builds the main layout. The pager is created first, and so are the two fragments through
     * createFragments, because initMorePopup, showImagePicker and initMessageDialog all reference
     * those fragments.
     */
    private void initViews() {
        msgSwitcher = (TextSwitcher) findViewById(ViewIds.meeting_msg_switcher); // 消息切换
        // Hides the message switcher again 3000 ms after showTemporarily makes it visible.
        msgSwitcherTimer = new AutoHideView(msgSwitcher, 3000);
        msgSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the one-line message preview opens the full chat dialog and hides the
                // preview.
                messageDialog.show();
                msgSwitcher.setVisibility(View.INVISIBLE);
            }
        });
        // The factory is called for both views of the switcher. Each one is a single-line white
        // label that is cut with an ellipsis at 180 dp.
        msgSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(RoomActivity.this);
                tv.setTextSize(13);
                tv.setSingleLine();
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setTextColor(Color.WHITE);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setMaxWidth(DisplayHelper.dpToPx(180));
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.leftMargin = DisplayHelper.dpToPx(10);
                lp.rightMargin = DisplayHelper.dpToPx(10);
                lp.gravity = Gravity.CENTER_VERTICAL;
                tv.setLayoutParams(lp);
                return tv;
            }
        });
        viewPager = (ScrollViewPager) findViewById(ViewIds.room_viewpager);
        viewPager.setEnableScroll(true);
        pagerAdapter = new ChatFragmentPagerAdapter(getSupportFragmentManager(), createFragments());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side alive. The video list, the whiteboard and the
        // screen-share pages are not rebuilt when the user swipes between them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Whenever a page is selected, whiteboard editing is switched back on if the
                // whiteboard is in its expanded state, and paging is allowed again.
                if (contentFragment.expandView.isSelected()) {
                    contentFragment.setModifyEnable(true);
                }
                viewPager.setEnableScroll(true);
            }
        });

        pageIndicator = (ViewPagerIndicator) findViewById(ViewIds.room_indicator);
        pageIndicator.setClickable(false);
        // Binds the non-clickable page dots to the pager, starting at page 0 (the video list).
        pageIndicator.setViewPager(viewPager, 0);
        initMorePopup();
        showImagePicker();
        initMessageDialog();
    }

    private void useSpeaker() {
        AudioRouteManager.getInstance().useSpeaker();
    }

    /**
     * Drag-and-tap handling for the floating button. Moves shift the overlay by the raw pointer
     * delta. A tap shorter than 100 ms stops sharing, removes the button and brings the meeting
     * back to the front.
     */
    private View.OnTouchListener floatTouchListener = new View.OnTouchListener() {

        private float lastRawX;
        private float lastRawY;

        private long downTime = 0;
        private long upTime = 0;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_MOVE: {
                    float dX = event.getRawX() - lastRawX;
                    float dY = event.getRawY() - lastRawY;

                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    // layoutParams.x and y are ints, so the compound assignment truncates each
                    // float delta. A move from raw 200.0 to 215.6 adds 15, not 15.6.
                    layoutParams.x += dX;
                    layoutParams.y += dY;
                    windowManager.updateViewLayout(view, layoutParams);

                    break;
                }
                case MotionEvent.ACTION_DOWN: {
                    downTime = System.currentTimeMillis();
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();

                    break;
                }

                case MotionEvent.ACTION_UP: {
                    upTime = System.currentTimeMillis();
                    long duration = upTime - downTime;
                    // The lower bound is exclusive, so a release in the same millisecond as the
                    // press counts neither as a drag nor as a tap.
                    if (duration > 0 && duration < 100) {

                        if (windowManager != null) {
                            windowManager.removeView(floatView);
                        }
                        // 取消共享屏幕
                        MeetingController.getInstance().stopScreenShare();
                        returnToMeeting();
                    }
                    break;
                }
                default:
                    break;
            }
            // Returns false, so the touch is not consumed here and the view's own handling still
            // gets the event.
            return false;
        }
    };

    /**
     * Shows the floating return button while sharing and sends the user to the home screen, so the
     * capture shows other apps. The view and the window parameters are created only on the first
     * call and reused afterwards.
     */
    private void showFloatView() {

        if (inflater == null) {
            inflater = LayoutInflater.from(this);
            floatView = (LinearLayout) inflater.inflate(LayoutRes.record_screen_float, null);
            ImageView iconView = (ImageView) floatView.findViewById(ViewIds.screen_image);
            floatView.setOnTouchListener(floatTouchListener);
        }
        if (windowManager == null) {
            // The window manager comes from the application context, so the overlay is not tied to
            // this activity's window.
            windowManager = (WindowManager) MeetingController.getInstance().getAppContext().getSystemService(Context.WINDOW_SERVICE);

            layoutParams = new WindowManager.LayoutParams();
            // API 26 and later require TYPE_APPLICATION_OVERLAY for windows drawn over other apps;
            // older versions use TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The overlay does not take focus and lets touches outside its bounds pass to the apps
            // underneath.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            layoutParams.format = PixelFormat.TRANSPARENT;
            layoutParams.gravity = Gravity.TOP | Gravity.START;
            // Starts at the screen's right edge and half its height. Later drags change these same
            // fields, so the button returns to its last position on the next share.
            layoutParams.x = MeetingController.getInstance().getScreenWidth();
            layoutParams.y = MeetingController.getInstance().getScreenHeight() / 2;
        }
        // addView requires that the view is not already attached; every path that stops sharing
        // removes it before sharing can start again.
        windowManager.addView(floatView, layoutParams);
        // Launching the home intent moves the meeting to the background while capture keeps
        // running.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
        floatView.setVisibility(View.VISIBLE);
    }

    /**
     * Posts to the UI thread because request 117's result and checkOverlayAndShowFloat both end
     * here.
     */
    private void showVideoFloatWindow() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userListFragment.showFloatWindow();
            }
        });
    }

    /**
     * Back-key confirmation: confirming closes the activity and cancelling only closes the prompt.
     */
    private void confirmExit() {
        CustomDialog dialog = CommonUtils.showPrompt(this, true, getString(StringIds.whether_exit_meeting), getString(StringIds.exit_meeting), "");
        CommonUtils.setListener(new CommonUtils.DialogListener() {
            @Override
            public void onCancel(View v, EditText editText) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(View v, EditText editText) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Shown once after the meeting is set up. Its confirm button just dismisses it, while the
     * cancel button leaves the meeting by finishing the activity.
     */
    private void showFraudWarning() {
        CustomDialog dialog = CommonUtils.showPromptWithButtons(this, true, "请您辨认信息真伪，拒绝线上收费、线下\n交易等要求，谨防上当受骗。", "防骗风险提示", "", "知道了我", "退出");
        CommonUtils.setListener(new CommonUtils.DialogListener() {
            @Override
            public void onCancel(View v, EditText editText) {
                dialog.dismiss();
                RoomActivity.this.finish();
            }

            @Override
            public void onConfirm(View v, EditText editText) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Users marked as hidden lose the share, speak and upload entries. The share and speak labels
     * are flipped to their "cancel" wording when sharing or speaking is active.
     */
    private void updateMoreMenu() {
        boolean hideUser = MeetingController.getInstance().getLocalUser().isHideUser();
        if (hideUser) {
            shareScreenView.setVisibility(View.GONE);
        } else {
            shareScreenView.setVisibility(View.VISIBLE);
        }
        shareScreenView.setText(MeetingController.getInstance().isScreenSharing() ? getString(StringIds.cancle_share_screen) : getString(StringIds.share_screen));
        applySpeakView.setVisibility(hideUser ? View.GONE : View.VISIBLE);
        uploadPhotoView.setVisibility(hideUser ? View.GONE : View.VISIBLE);
        applySpeakView.setText(MeetingController.getInstance().isSpeaker() ? getString(StringIds.wpaid_cancle_speak) : getString(StringIds.wpaid_apply_speak));

    }


    /**
     * The order matters here. Controller options are set before any view exists. initViews must
     * run before refreshMeetingFiles and initMediaServer, because both use contentFragment.
     * clientApi was already created in joinRoom before this point.
     */
    private void initMeeting(WyMeetingResponse resposne) {
        useSpeaker();
        MeetingController.getInstance().setMeetingOptions(true, nickname, deviceId, userId, role, "Android");
        initViews();
        refreshMeetingFiles(null, null);
        initMediaServer(resposne.getMediaServer());
        showFraudWarning();
    }


    /**
     * Fetches the meeting. It picks the document server, works out a default role and, unless the
     * sig was verified, asks for the meeting password before initMeeting runs. A missing meeting
     * or a failed request closes the activity.
     */
    private void joinRoom(String meetingId, boolean confirmConfuserid) {
        meetingApi.getMeeting(meetingId)
                .compose(RxUtils.<WyMeetingResponse>httpTransformer())
                .subscribe(new ErrorHandlingSubscriber<WyMeetingResponse>(this) {
                    @Override
                    protected void onSuccess(WyMeetingResponse resposne) {
                        meeting = resposne.getMeeting();

                        // File calls go to the response's document server when one is given,
                        // otherwise to the main server. In both cases "/ClientAPI/" is appended to
                        // the base.
                        clientApi = !TextUtils.isEmpty(resposne.getDocServer()) ? ApiServiceFactory.getInstance().create(FileApi.class, resposne.getDocServer() + "/ClientAPI/", false) : ApiServiceFactory.getInstance().create(FileApi.class, MeetingController.getInstance().getServerUrl() + "/ClientAPI/", false);
                        if (meeting != null && meeting.getRoomid() != null) {
                            roomId = meeting.getRoomid();
                            if (role == null) {
                                // A role from the intent is kept. Otherwise the meeting owner
                                // becomes "chairman" when chairman mode is enabled, and everyone
                                // else becomes "presenter".
                                role = MeetingController.getInstance().isChairmanEnabled() && meeting.getUserid().equals(userId) ? "chairman" : "presenter";
                            }

                            // A verified sig (confirmConfuserid true) skips the password prompt
                            // even when the meeting has a password.
                            if (!TextUtils.isEmpty(meeting.getConfuserpwd()) && !confirmConfuserid) {
                                CustomDialog dialog = CommonUtils.showPrompt(RoomActivity.this, true, "", getString(StringIds.pls_enter_passwæord), getString(StringIds.meeting_pwd));
                                // The prompt cannot be dismissed by back or outside touch.
                                // Cancelling leaves the meeting, and a wrong password keeps the
                                // prompt open with an error shown next to the field.
                                dialog.setCancelable(false);
                                CommonUtils.setListener(new CommonUtils.DialogListener() {
                                    @Override
                                    public void onCancel(View v, EditText editText) {
                                        dialog.dismiss();
                                        RoomActivity.this.finish();
                                    }

                                    @Override
                                    public void onConfirm(View v, EditText editText) {
                                        String confpwd = editText.getText().toString().trim();
                                        if (meeting.getConfuserpwd().equals(confpwd)) {
                                            dialog.dismiss();
                                            initMeeting(resposne);
                                        } else {
                                            ToastUtil.showNear(getString(StringIds.pwd_error), editText);
                                        }
                                    }
                                });
                            } else {
                                initMeeting(resposne);
                            }
                        } else {
                            ToastUtil.show(getString(StringIds.meeting_not_found));
                            RoomActivity.this.finish();
                        }
                    }

                    @Override
                    protected void onFailure(String string) {
                        ToastUtil.show(getString(StringIds.join_failed_retry, string));
                        RoomActivity.this.finish();
                    }
                });
    }

    /**
     * With a sig, the server checks it first and only a success leads to joinRoom with the
     * password prompt skipped. Without a sig, joinRoom runs directly and may ask for the password.
     */
    private void verifyAndJoin(String meetingId, String sig) {
        if (!TextUtils.isEmpty(sig)) {
            meetingApi.checkMeetingSig(meetingId, null, sig).compose(RxUtils.<WyMeetingResponse>httpTransformer()).subscribe(new ErrorHandlingSubscriber<WyMeetingResponse>(this) {

                @Override
                protected void onSuccess(WyMeetingResponse resposne) {
                    joinRoom(meetingId, true);
                }

                @Override
                protected void onFailure(String errorCode) {
                    String message = getString(StringIds.join_failed);
                    // Maps the two known error codes to readable reasons and appends anything else
                    // in raw form. For example, code "1003" shows the join_failed text followed by
                    // "(1003)".
                    if ("1001".equals(errorCode)) {
                        message += "(" + getString(StringIds.meeting_not_found) + ")";
                    } else if ("1002".equals(errorCode)) {
                        message += "(" + getString(StringIds.pwd_error) + ")";
                    } else {
                        message += "(" + errorCode + ")";
                    }
                    ToastUtil.show(message);
                    RoomActivity.this.finish();
                }
            });
        } else {
            joinRoom(meetingId, false);
        }
    }


    /**
     * Reloads the meeting's documents and pushes them into the whiteboard's file adapter. fileId
     * and action come from onRefreshFile; initMeeting passes null for both, which only loads the
     * list.
     */
    private void refreshMeetingFiles(String fileId, String action) {
        clientApi.getMeetingFiles(serial).compose(RxUtils.<FileResponse>httpTransformer()).subscribe(new ErrorHandlingSubscriber<FileResponse>(this) {

            @Override
            protected void onSuccess(FileResponse resposne) {
                if (resposne.getMeetingfile() != null) {
                    // The server list replaces the local one. Page positions are copied from the
                    // adapter's old items, which still hold the previous data because setItems
                    // runs only after this loop.
                    fileList = resposne.getMeetingfile();
                    for (FileBean fileBean : fileList) {
                        // Matching relies on FileBean equality, so a file already listed keeps the
                        // page it was showing after the refresh.
                        if (contentFragment.fileAdapter.getData().contains(fileBean)) {
                            int index = contentFragment.fileAdapter.getData().indexOf(fileBean);
                            FileBean tempFileBean = contentFragment.fileAdapter.getData().get(index);
                            fileBean.setTempIndex(tempFileBean.getTempIndex());
                        }
                        // Opens the file named by the event. With a null fileId the equals check
                        // is always false, so nothing is opened.
                        if (fileBean.getFileid().equals(fileId)) {
                            contentFragment.openFile(fileBean, false, 0);
                        }
                    }
                    if (action != null) {
                        // For a delete, a bean carrying only the file id is enough to tell the
                        // whiteboard which file to close.
                        if (action.equals("delete")) {
                            FileBean targetBean = new FileBean();
                            targetBean.setFileid(fileId);
                            contentFragment.refreshFile(targetBean, false, false);
                        }
                    }

                    contentFragment.fileAdapter.setItems(fileList);
                }
            }

            @Override
            protected void onFailure(String string) {
                AppLogger.logWarning(tag, "_onError: " + string);
            }
        });
    }


    /**
     * Joins the media server after registering this activity as the controller's action, stream
     * and room listener. The listeners are registered first so that no event sent during the join
     * is missed. A null server address ends the activity immediately.
     */
    private void initMediaServer(String mediaServer) {
        if (mediaServer == null) {
            ToastUtil.show(getString(StringIds.media_server_error));
            finish();
            return;
        }
        AppLogger.logDebug(tag, "init medialUrl");
        MeetingController.getInstance().setActionListener(this);
        MeetingController.getInstance().setStreamListener(this);
        MeetingController.getInstance().setRoomListener(this);

        // The loading dialog is dismissed in both join callbacks, so it never outlives the
        // attempt.
        LoadingDialog.show(this, getString(StringIds.entering), true);

        contentFragment.setListener(new InputListener() {
            @Override
            public void onPageLoaded() {
                AppLogger.logDebug(tag, "White Board load completed");
            }

            @Override
            public void onFileOpened(String text) {
            }
        });
        MeetingController.getInstance().joinRoom(mediaServer, roomId, new ResultListener<RoomState>() {
            @Override
            public void onFailure(final RequestError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismiss();
                        String text;
                        // Two server messages are mapped to localized texts and any other message
                        // is shown as received. Both dialog buttons close the activity, because
                        // the room cannot be used without a successful join.
                        if (error.message.equals("overlimit")) { // 超出并发数
                            text = getString(StringIds.overlimit);
                        } else if (error.message.equals("overDeadLine")) {
                            text = getString(StringIds.overdeadLine);
                        } else {
                            text = error.message;
                        }

                        CustomDialog dialog = CommonUtils.showPrompt(RoomActivity.this, false, text, "进入失败", "");
                        dialog.setCancelable(false);
                        CommonUtils.setListener(new CommonUtils.DialogListener() {
                            @Override
                            public void onCancel(View v, EditText editText) {
                                dialog.dismiss();
                                finish();
                            }

                            @Override
                            public void onConfirm(View v, EditText editText) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    }
                });
            }

            @Override
            public void onSuccess(RoomState roomInfo) {
                AppLogger.logDebug(tag, "join room success");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The "more" buttons are enabled only now, so room actions cannot be taken
                        // before the join completes.
                        userListFragment.moreButton.setEnabled(true);
                        contentFragment.moreButton.setEnabled(true);
                        if (shareScreenFragment != null)
                            shareScreenFragment.moreButton.setEnabled(true);
                        LoadingDialog.dismiss();
                        // Builds the ongoing notification here; onPause is what actually posts it.
                        showNotification();
                    }
                });
            }
        });
    }

    /**
     * Uploads the file at the given path as a multipart request tagged with the serial and user
     * id. On success the new document goes to the front of both fileList and the adapter and is
     * opened on the whiteboard.
     */
    private void uploadDocument(String path) {

        List<MultipartBody.Part> parts = FileManager.buildUploadBody(new File(path), serial, userId).build().parts();
        clientApi.uploadDocument(parts).compose(RxUtils.<UploadRespouse>httpTransformer()).subscribe(new ErrorHandlingSubscriber<UploadRespouse>(this) {

            @Override
            protected void onSuccess(UploadRespouse resposne) {
                FileBean targeFileBean = new FileBean();
                targeFileBean.setSwfpath(resposne.getSwfpath());
                targeFileBean.setPagenum(resposne.getPagenum());
                targeFileBean.setIsDynamicPPT(resposne.getIsDynamicPPT());
                // The display name is the last path segment of swfpath. For example,
                // "docs/a/report.swf" gives "report.swf".
                String[] tempPath = resposne.getSwfpath().split("/");
                targeFileBean.setFilename(tempPath[tempPath.length - 1]);
                targeFileBean.setFileid(resposne.getFileid());
                targeFileBean.setDownloadpath(resposne.getDownloadpath());
                fileList.add(0, targeFileBean);
                contentFragment.fileAdapter.insertItem(0, targeFileBean);
                contentFragment.refreshFile(targeFileBean, true, true);
            }

            @Override
            protected void onFailure(String string) {
                ToastUtil.show(string);
            }
        });
    }

    public WyMeetingBean getMeeting() {
        return meeting;
    }

    /**
     * Relaunches the meeting entry screen with launcher action and category, and the new-task and
     * reset-if-needed flags, which bring the existing meeting task to the front.
     */
    private void returnToMeeting() {
        Intent intent = new Intent(getApplicationContext(), Meeting.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                .FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }

    /**
     * On API 23 and later, overlay permission must be granted before the floating button can be
     * drawn. Without it the user is sent to the system settings with request 116; with it, screen
     * capture is requested right away.
     */
    private void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(RoomActivity.this)) {
                CustomDialog dialog = CommonUtils.showPrompt(RoomActivity.this, true, getString(StringIds.floating_permission_message), getString(StringIds.permission_apply), "");
                CommonUtils.setListener(new CommonUtils.DialogListener() {
                    @Override
                    public void onCancel(View v, EditText editText) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(View v, EditText editText) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 116);
                        dialog.dismiss();

                    }
                });

            } else {
                requestScreenCapture();
            }
        } else {
            requestScreenCapture();
        }
    }


    /**
     * Every result other than RESULT_OK is ignored, including a cancelled screen-capture consent,
     * a cancelled camera or a back press in the settings screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;

        // bundle is assigned only in the 113 branch; the other branches do not use it.
        Bundle bundle = null;
        switch (requestCode) {
            case 115: // 截屏
                // The MediaProjection consent in data is handed to the controller before the float
                // view moves the app to the background.
                MeetingController.getInstance().startScreenCapture(data);
                showFloatView();
                break;
            case 112: // 拍摄照片
                // The camera result carries no data. The photo is found through the URI saved by
                // pickPhotoFromCamera, and both photo paths go through the clipping screen with
                // request 113.
                if (clipImageUri != null) {
                    ClipImageActivity.start(this, clipImageUri, 113);
                } else {
                    ToastUtil.show(getString(StringIds.getImageFailed));
                }
                break;
            case 113: // 裁剪照片
                // The clipping screen returns the clipped image's file path under
                // "RESULT_CLIPPED_BITMAP", and uploadDocument uploads it.
                bundle = data.getExtras();
                if (bundle != null) {

                    // 上传裁剪后的图片
                    String doc = bundle.getString("RESULT_CLIPPED_BITMAP");

                    uploadDocument(doc);
                }
                break;
            case 114: //获取相册图片
                if (data != null) {
                    Uri imageUri = data.getData();
                    ClipImageActivity.start(this, imageUri, 113);


                }
                break;

            case 116: //申请悬浮窗权限
                // The permission is checked again on return, because the settings screen can be
                // left without granting it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(this)) {
                        ToastUtil.show(getString(StringIds.pls_apply_window_premission));
                    } else {
                        requestScreenCapture();
                    }
                } else {
                    requestScreenCapture();
                }
                break;

            case 117:
                // Request 117 is only started by checkOverlayAndShowFloat on API 23 and later, so
                // this check runs without its own version test.
                if (Settings.canDrawOverlays(this)) {
                    showVideoFloatWindow();
                } else {
                    ToastUtil.show(getString(StringIds.pls_apply_window_premission));
                }
                break;

        }
    }

    /**
     * Creates the two fixed pages: index 0 is the video list, which gets the user id, device id
     * and role, and index 1 is the whiteboard. Screen-share pages are added later from index 2 on.
     */
    private List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        userListFragment = new MeetingVideoFragment(); // 视频列表
        Bundle arg1 = new Bundle();
        arg1.putString("USERID", userId);
        arg1.putString("DEVICEID", deviceId);
        arg1.putString("role", role);
        userListFragment.setArguments(arg1);
        fragments.add(userListFragment);
        contentFragment = new WhitePaidFragment(); // 白板
        fragments.add(contentFragment);
        return fragments;
    }

    /**
     * Builds the chat dialog. It has quick replies from a string array, a send button that goes
     * through MeetingController, and a message list that onMessageReceived fills. messageList and
     * messageAdapter are assigned only inside bindView.
     */
    private void initMessageDialog() {
        String[] messages = getResources().getStringArray(ReplyIds.reply_list);
        messageDialog = new CustomDialog(this, LayoutRes.dialog_message_list) {
            @Override
            public void bindView(ViewHolder holder) {

                RecyclerView replyList;
                EditText editText;

                messageList = (RecyclerView) holder.getView(ViewIds.meeting_bottom_message_list);
                replyList = (RecyclerView) holder.getView(ViewIds.meeting_bottom_reply_list);
                editText = (EditText) holder.getView(ViewIds.dialog_bottom_message_edit);

                // The callback may run on another thread, so the input is cleared through
                // editText.post. A failed send keeps the text for another try.
                RequestCallback<MessageBean> sendCallback = new RequestCallback<MessageBean>() {
                    @Override
                    public void onSuccess(MessageBean messageBean) {
                        editText.post(new Runnable() {
                            @Override
                            public void run() {
                                editText.setText("");
                            }
                        });
                    }

                    @Override
                    public void onFailure(RequestError error) {

                    }
                };
                holder.setOnClickListener(ViewIds.dialog_bottom_message_send, (view -> {
                    String msg = editText.getText().toString().trim();
                    // Whitespace-only input is trimmed to empty and rejected with a toast instead
                    // of being sent.
                    if (!TextUtils.isEmpty(msg)) {
                        MeetingController.getInstance().sendChatMessage(msg, sendCallback);
                    } else {
                        ToastUtil.show(RoomActivity.this.getString(StringIds.message_is_none));
                    }
                }));

                BaseRecyclerAdapter<String> replyAdapter = new BaseRecyclerAdapter<String>(RoomActivity.this, LayoutRes.item_reply, Arrays.asList(messages)) {
                    @Override
                    public void convert(CommonViewHolder vh, String replyText, int position) {
                        TextView textView = (TextView) vh.getView(ViewIds.item_reply_text);
                        textView.setText(replyText);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tapped quick reply only fills the input field; the user still
                                // presses send.
                                editText.setText(replyText);
                            }
                        });
                    }
                };

                replyList.setLayoutManager(new LinearLayoutManager(RoomActivity.this));
                replyList.setAdapter(replyAdapter);

                messageAdapter = new MessageAdapter(RoomActivity.this, new ArrayList<>(0));
                LinearLayoutManager layoutManager = new LinearLayoutManager(RoomActivity.this);
                // Stacking from the end keeps the newest messages at the bottom when there are
                // only a few.
                layoutManager.setStackFromEnd(true);
                messageList.setLayoutManager(layoutManager);
                messageList.setAdapter(messageAdapter);
            }
        };
        // The size is derived from the screen's short and long sides, whatever the orientation. On
        // 1080x1920 the width is 1080*3/5 = 648 and the height is 1920 - 648*4/3 = 1056.
        int height = MeetingController.getInstance().getScreenHeight();
        int width = MeetingController.getInstance().getScreenWidth();
        int maxWidth = Math.max(height, width);
        width = Math.min(height, width) * 3 / 5;
        maxWidth -= width * 4 / 3;
        messageDialog.setSize(width, maxWidth);
        // The dialog is shown once during setup, and the dim is set to zero after showing so the
        // meeting behind it stays visible.
        messageDialog.show();
        messageDialog.setDimAmount(0f);
    }

    /**
     * Updates the popup labels first so they reflect the current share and speaker state, then
     * marks the pressed button; the popup's dismiss listener clears that mark.
     */
    public void clickMore(View view) {
        updateMoreMenu();
        view.setSelected(true);
        moreWindow.showAsDropDown(view);
    }


    /**
     * Losing the server resets the controller's meeting state before the activity closes.
     */
    @Override
    public void onServerDisconnected() {
        AppLogger.logDebug(tag, "onServerDisconnected: ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RoomActivity.this, getString(StringIds.server_disconnected), Toast.LENGTH_SHORT).show();
                MeetingController.getInstance().reset();
                RoomActivity.this.finish();
            }
        });
    }

    /**
     * Same teardown as a disconnect; the toast tells the user that the same account joined from
     * elsewhere.
     */
    @Override
    public void onKicked() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(getString(StringIds.same_join));
                MeetingController.getInstance().reset();
                RoomActivity.this.finish();

            }
        });

    }

    @Override
    public void onOpenWhiteBoard(int index, int total, boolean sync) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                contentFragment.openWhitePaid(index, total, sync);
            }
        });
    }

    /**
     * Looks the file up in fileList, stores the page index on it and opens it with the given media
     * playback state. When the id is not known locally, the whiteboard falls back to page 1 of 1.
     */
    @Override
    public void onOpenFile(int index, String fileId, boolean needNotify, int step, String currentTime, String playStatus, String controlType, String domId, String mediaType) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean contains = false;
                for (FileBean fileBean : fileList) {
                    if (fileBean.getFileid().equals(fileId)) {
                        contains = true;
                        fileBean.setTempIndex(index);
                        contentFragment.openFileWithPage(fileBean, needNotify, step, currentTime, playStatus, controlType, domId, mediaType);
                        break;
                    }
                }

                if (!contains) {
                    contentFragment.openWhitePaid(1, 1, needNotify);
                }
            }
        });
    }

    /**
     * Deletes on the server first. Only after success is the file removed from fileList and the
     * adapter and closed on the whiteboard, so a failure leaves both lists untouched.
     */
    protected void deleteFile(FileBean file) {
        clientApi.deleteMeetingFile(file.getFileid(), serial).compose(RxUtils.<BaseBean>httpTransformer()).subscribe(new ErrorHandlingSubscriber<BaseBean>(this) {

            @Override
            protected void onSuccess(BaseBean resp) {
                fileList.remove(file);
                contentFragment.fileAdapter.removeItem(file);
                contentFragment.refreshFile(file, false, true);
            }

            @Override
            protected void onFailure(String string) {
                ToastUtil.show(string);
            }
        });
    }


    /**
     * Appends the message and scrolls to it. The one-line preview always gets the new text but is
     * shown for 3000 ms only while the full dialog is closed.
     */
    @Override
    public void onMessageReceived(MessageBean message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageAdapter.addItem(message);
                messageList.scrollToPosition(messageAdapter.getItemCount() - 1);
                if (!messageDialog.isShowing()) {
                    msgSwitcherTimer.showTemporarily();
                }

                msgSwitcher.setText(messageAdapter.getMessageText(message));
            }
        });

    }

    /**
     * When someone else starts sharing while this user's floating button is up, the local meeting
     * is brought back and the button removed. The attachment is checked again because
     * returnToMeeting starts an activity first.
     */
    @Override
    public void onScreenStreamAdded(RemoteUser remoteUser) {
        runOnUiThread(() -> {
            if (!userId.equals(remoteUser.getUserId())) {
                if (null != floatView && floatView.isAttachedToWindow()) {
                    returnToMeeting();
                    if (null != floatView && floatView.isAttachedToWindow())
                        windowManager.removeView(floatView); // 共享屏幕悬浮框消失
                }
            }
            ToastUtil.show(getString(StringIds.share_the_screen, remoteUser.getNickName()));
            AppLogger.logDebug(tag, "onStreamAdded: 共享了屏幕" + remoteUser.getNickName());


        });
    }


    /**
     * Remote video is bound only for other users, and only when a device id and at least one
     * camera are present. With sharing disabled, only an existing surface with the same device id
     * is reused, otherwise the stream is dropped. With sharing enabled, a missing surface is
     * created from the user's first camera.
     */
    @Override
    public void onVideoStreamAdded(final RemoteUser remoteUser, final String deviceId) {
        runOnUiThread(() -> {
            AppLogger.logDebug(tag, "onVideoStreamAdded: 推视频" + remoteUser.getUserId());
            if (remoteUser != null && !remoteUser.getUserId().equals(userId) && deviceId != null) {
                List<CameraBean> cameras = remoteUser.getCamerasForName();
                if (cameras != null && cameras.size() != 0) {
                    WySurface freeSurface = null;
                    if (!MeetingManager.getInstance().isShareEnabled()) {
                        for (WySurface surface : userListFragment.surfaces) {
                            if (deviceId.equals(surface.getDeviceId())) {
                                freeSurface = surface;
                                break;
                            }

                        }
                        if (freeSurface == null) {
                            return;
                        }
                    } else {

                        freeSurface = userListFragment.findSurface(deviceId);

                        if (freeSurface == null) {
                            freeSurface = userListFragment.addSurface(remoteUser, cameras.get(0).getVideoDeviceId());
                        }
                    }

                    MeetingController.getInstance().bindSurface(freeSurface, remoteUser.getRemoteVideoMap().get(deviceId));
                }
            }
        });


    }

    /**
     * Removes the device's surface, marks the stream as no longer bound and redraws the user list.
     */
    @Override
    public void onVideoStreamEnded(final WyStreamBean stream) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stream.getUserId();
                userListFragment.removeSurface(stream.getDeviceId());
                stream.setHasSurface(false);
                userListFragment.userAdapter.notifyDataSetChanged();
                AppLogger.logDebug(tag, "onStreamRemoved: 取消视频推流" + stream.getUserId());
            }
        });
    }


    @Override
    public void onStreamBound(WySurface surface, WyStreamBean stream) {
        AppLogger.logInfo(tag, "onVideoAttachSuccuess: ");
        runOnUiThread(() -> userListFragment.userAdapter.notifyDataSetChanged());
    }


    /**
     * Reconciles this user's surfaces with the camera list the user now reports. A surface whose
     * device is still listed is kept; any other one is removed and its stream marked unbound. A
     * null camera list removes every surface of the user.
     */
    @Override
    public void onUserStateChanged(final String action, final RemoteUser remoteUser) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("join".equals(action)) {
                    //用户加入
                    ToastUtil.show(getString(StringIds.join_the_meeting, remoteUser.getNickName()));
                    userListFragment.addUser(remoteUser);
                }

                // Iterates over a copy because removeSurface can change the fragment's list during
                // the loop.
                List<WySurface> surfaces = new ArrayList<>(userListFragment.surfaces);
                for (WySurface surface : surfaces) {
                    if (surface.getUser() != null && surface.getUser().getUserId().equals(remoteUser.getUserId())) {

                        WyStreamBean addStream;
                        List<CameraBean> disappearList = remoteUser.getCamerasForName();
                        if (disappearList != null) {
                            // Relies on CameraBean equality, so a bean built from only the device
                            // id matches a listed camera.
                            if (disappearList.contains(new CameraBean(surface.getDeviceId()))) {
                                continue;
                            }
                            // 移除刷新显示多余的无用摄像头
                            userListFragment.removeSurface(surface.getDeviceId());

                            addStream = remoteUser.getRemoteVideoMap().get(surface.getDeviceId());
                            if (addStream != null) {
                                addStream.setHasSurface(false);
                            }
                        } else {
                            userListFragment.removeSurface(surface.getDeviceId());

                            addStream = remoteUser.getRemoteVideoMap().get(surface.getDeviceId());
                            if (addStream != null) {
                                addStream.setHasSurface(false);
                            }
                        }
                    }
                }

                // With sharing enabled, the user's cameras may be published again after the
                // reconciliation.
                if (MeetingManager.getInstance().isShareEnabled()) {
                    pushUserCamera(remoteUser);
                }

                userListFragment.userAdapter.notifyDataSetChanged();

            }
        });

    }

    /**
     * Only apply and cancel events of the chairman or speaker permission produce a toast; any
     * other type or permission value is ignored.
     */
    @Override
    public void onPermissionChanged(final String type, final RemoteUser remoteUser, final PermissionBody body) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppLogger.logDebug(tag, "applySpeaker:");
                String text;
                if (type.equals("applyChairman")) {
                    if ("apply".equals(body.getPermission())) {
                        text = getString(StringIds.apply_the_chainman, remoteUser.getNickName());
                    } else if ("cancel".equals(body.getPermission())) {
                        text = getString(StringIds.cancle_the_chainman, remoteUser.getNickName());
                    } else {
                        return;
                    }
                } else if (type.equals("applySpeaker")) {
                    if ("apply".equals(body.getPermission())) {
                        text = getString(StringIds.apply_the_speaker, remoteUser.getNickName());
                    } else if ("cancel".equals(body.getPermission())) {
                        text = getString(StringIds.cancle_the_speaker, remoteUser.getNickName());
                    } else {
                        return;
                    }
                } else {
                    return;
                }
                ToastUtil.show(text);
            }
        });
    }

    /**
     * Skips the local user and users without cameras. The video fragment is told about the publish
     * only when getState() returns 3.
     */
    public void pushUserCamera(RemoteUser remoteUser) {
        if (remoteUser.getUserId().equals(MeetingController.getInstance().getLocalUser().getUserId())) {
            return;
        }
        if (remoteUser.getCamerasForName() == null) {
            return;
        }
        int stateIndex = remoteUser.getState();
        if (stateIndex == 3) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (userListFragment != null) {
                        userListFragment.notifyUserPublish(remoteUser);
                    }
                }
            });
        }
    }

    /**
     * When another user asks this device to publish video, the camera device is registered for
     * that user and published, provided a local stream exists for it. Otherwise a toast reports
     * that the camera cannot be opened remotely. A stop request only unregisters the device. The
     * controller calls here run on the caller's thread; only the toasts are posted to the UI
     * thread.
     */
    @Override
    public void onPublishUserVideo(boolean publish, String videoDeviceId, String fromUserId) {
        if (publish) {
            AppLogger.logInfo(tag, "publishVideo :" + publish);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "收到推流通知", Toast.LENGTH_LONG).show();
                }
            });
            if (MeetingController.getInstance().findStream(videoDeviceId) == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "关闭远程强制打开摄像头", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                MeetingController.getInstance().registerVideoUser(videoDeviceId, fromUserId);
                MeetingController.getInstance().publishVideo(videoDeviceId, true);
            }
        } else {
            MeetingController.getInstance().unregisterVideoUser(videoDeviceId, fromUserId);
        }
    }


    @Override
    public void onMarkStreamAdded(final RemoteUser remoteUser) {

    }

    @Override
    public void onVideoDeviceFound(final RemoteUser remoteUser, String deviceId) {

    }

    @Override
    public void onUserRemoved(final RemoteUser remoteUser) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userListFragment.removeUser(remoteUser);
            }
        });
    }


    @Override
    public void onAudioSubscribed(final RemoteUser user) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userListFragment.userAdapter.notifyDataSetChanged();

            }
        });

    }

    /**
     * Drops the user's screen page and moves the pager to page 2 if other shares remain, otherwise
     * to the whiteboard at page 1.
     */
    @Override
    public void onScreenStreamEnded(final RemoteUser remoteUser) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppLogger.logInfo(RoomActivity.this.tag, "onScreenStreamRemoved");

                StatsFragment fragment = screenFragments.get(remoteUser.getUserId());
                if (fragment != null) {
                    pagerAdapter.removeFragment(fragment);
                    screenFragments.remove(remoteUser.getUserId());
                    fragment.onDestroy();
                }
                viewPager.setCurrentItem(screenFragments.size() > 0 ? 2 : 1, true);
                pageIndicator.refresh();
            }
        });

    }


    @Override
    public void onUserPresent(final RemoteUser user) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userListFragment.addUser(user);
                userListFragment.userAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Any role other than "presenter" reloads the whiteboard and shows its edit controls;
     * presenters have them hidden.
     */
    @Override
    public void onRoleChanged(String role) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!"presenter".equals(role)) {
                    contentFragment.refresh();
                }
                contentFragment.modifyLayout.setVisibility("presenter".equals(role) ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onForceLeave() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(getString(StringIds.force_leave));
                finish();
            }
        });
    }


    /**
     * Re-runs the file fetch on the UI thread, so a server-side file change reaches fileList and
     * the whiteboard.
     */
    @Override
    public void onRefreshFile(String fileId, String action) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshMeetingFiles(fileId, action);
            }
        });

    }

    @Override
    public void onOtherMessage(String message, String fromUserId, String toId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userListFragment.userAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The mark stream temporarily replaces the video of the surface showing the user's mark
     * device.
     */
    @Override
    public void onMarkStreamSubscribed(final RemoteUser remoteUser) {
        runOnUiThread(() -> {
            WySurface deviceSurface = userListFragment.findSurface(remoteUser.getMarkDeviceId());
            if (deviceSurface != null) {
                deviceSurface.setVideoStream(remoteUser.getRemoteMarkStream());
            }
        });
    }

    /**
     * Puts the device's regular remote video stream back on the surface once the mark stream ends.
     */
    @Override
    public void onMarkStreamEnded(final RemoteUser remoteUser) {
        final String deviceId = remoteUser.getMarkDeviceId();
        runOnUiThread(() -> {
            WySurface deviceSurface = userListFragment.findSurface(deviceId);
            if (deviceSurface != null)
                deviceSurface.setVideoStream(remoteUser.getRemoteVideoMap().get(deviceSurface.getDeviceId()).getRemoteStream());
        });
    }

    @Override
    public void onAudioStreamEnded(final RemoteUser remoteUser) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userListFragment.userAdapter.notifyDataSetChanged();
                AppLogger.logDebug(tag, "onStreamRemoved: 取消音频推流" + remoteUser.getUserId());
            }
        });
    }

    @Override
    public void onAudioStreamAdded(RemoteUser remoteUser) {

        runOnUiThread(() -> {
            userListFragment.userAdapter.notifyDataSetChanged();
            AppLogger.logDebug(tag, "onStreamAdded: 推音频" + remoteUser.getUserId());
        });
    }

    /**
     * Adds a page for the sharer's screen stream and jumps to it. The index is the map size plus
     * one, so the first share lands on page 2, right after the video list and the whiteboard. Open
     * popups are closed so they do not cover the new page.
     */
    @Override
    public void onScreenSubscribed(RemoteUser remoteUser) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareScreenFragment = new StatsFragment();
                screenFragments.put(remoteUser.getUserId(), shareScreenFragment);
                pagerAdapter.addFragment(shareScreenFragment);
                shareScreenFragment.surface.setDeviceBean(deviceId);
                shareScreenFragment.surface.setUser(remoteUser);
                shareScreenFragment.surface.setVideoStream(remoteUser.getRemoteScreenStream());
                shareScreenFragment.surface.setName(getString(StringIds.user_share_screen, remoteUser.getNickName()));
                viewPager.setEnableScroll(true);
                viewPager.setCurrentItem(screenFragments.size() + 1, true);
                pageIndicator.refresh();
                if (moreWindow.isShowing()) {
                    moreWindow.dismiss();
                }
                if (userListFragment.userListPopup.isShowing()) {
                    userListFragment.userListPopup.dismiss();
                }
            }
        });

    }

    /**
     * The setup order matters. Extras are read first, and a data URI's serial overrides the one
     * from the extras. Missing ids are then derived, and verifyAndJoin starts the network flow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 添加Activity到堆栈
        ActivityStack.getInstance().push(this);
        WindowHelper.setup(this);
        //设置为全屏模式
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutRes.activity_room); // 布局文件
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("USERID");
            nickname = bundle.getString("NICKNAME");
            deviceId = bundle.getString("DEVICEID");
            serial = bundle.getString("serial");
            sig = bundle.getString("SIG");
            role = bundle.getString("role");
            activityFrom = bundle.getString("activity_from");
        }
        Uri uri = getIntent().getData();
        if (uri != null) {
            serial = uri.getQueryParameter("serial");
        }

        // Meeting calls always use the main server; the document server is chosen later, in
        // joinRoom.
        meetingApi = ApiServiceFactory.getInstance().create(MeetingApi.class, MeetingController.getInstance().getServerUrl() + "/ClientAPI/", false);
        // deviceId is derived before the userId fallback, so a missing userId can take the derived
        // deviceId.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = userId + CommonUtils.getAndroidId(this);
        }
        if (TextUtils.isEmpty(userId)) {
            userId = deviceId;
        }
        if (TextUtils.isEmpty(nickname)) {
            // Without a nickname, the device brand and model joined by an underscore stand in.
            nickname = Build.BRAND + "_" + Build.MODEL;
        }
        verifyAndJoin(serial, sig);
    }

    /**
     * Unregisters the activity, restores audio routing, cancels notification 1 and removes the
     * floating button if it is still attached.
     */
    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        LoadingDialog.dismiss();
        AudioRouteManager.getInstance().resetAudioMode();
        if (notificationManager != null) {
            notificationManager.cancel(1);
        }
        if (null != floatView && floatView.isAttachedToWindow()) {
            windowManager.removeView(floatView);
        }
        super.onDestroy();
    }

    /**
     * The back key always opens the exit confirmation, so it never closes the meeting by itself.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLogger.logInfo(tag, "onKeyDown keyCode: " + keyCode);

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                confirmExit();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts the ongoing meeting notification whenever the screen goes to the background, using the
     * same id 1 that onDestroy cancels.
     */
    @Override
    protected void onPause() {
        if (notificationManager != null) {

            notificationManager.notify(1, notification);
        }
        super.onPause();
    }

    protected ScrollViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Asks the system for screen-capture consent; the answer arrives as request 115.
     */
    public void requestScreenCapture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaProjectionManager mProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            startActivityForResult(mProjectionManager.createScreenCaptureIntent(), 115);
        } else {
            ToastUtil.show(getString(StringIds.android_version_low));
        }
    }


    /**
     * Keeps the capture URI, because the camera result for request 112 only reports success.
     */
    public void pickPhotoFromCamera() {
        clipImageUri = FileManager.capturePhoto(this, 112);
    }

    public void pickPhotoFromAlbum() {

        AppUtils.openImagePicker(this, 114);
    }


    /**
     * Builds, but does not post, the "meeting running" notification. On API 26 and later it needs
     * the silent high-importance channel "1". Tapping it relaunches the meeting entry with the
     * same flags as returnToMeeting.
     */
    private void showNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("1", "会议内通知", NotificationManager.IMPORTANCE_HIGH);


            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder = new NotificationCompat.Builder(this, "1");


        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
        }

        String text = getString(StringIds.meeting_is_running, serial);
        notificationBuilder.setContentTitle(text);
        notificationBuilder.setSmallIcon(MeetingController.getInstance().getThemeResId());
        notificationBuilder.setContentText(getString(StringIds.click_to_enter_the_meeting));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setOngoing(true);
        Intent intent = new Intent(getApplicationContext(), Meeting.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                .FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);


        // FLAG_UPDATE_CURRENT makes a rebuilt notification replace the extras of the existing
        // pending intent instead of keeping the old ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);

        notification = notificationBuilder.build();
    }

    /**
     * Checks overlay permission before showing the floating video window. If the permission is
     * missing, the settings screen is opened with request 117, and below API 23 the feature is
     * refused with a toast.
     */
    public void checkOverlayAndShowFloat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(RoomActivity.this)) {
                CustomDialog dialog = CommonUtils.showPrompt(RoomActivity.this, true, getString(StringIds.floating_permission_message), getString(StringIds.permission_apply), "");
                CommonUtils.setListener(new CommonUtils.DialogListener() {
                    @Override
                    public void onCancel(View v, EditText editText) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(View v, EditText editText) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 117);
                        dialog.dismiss();

                    }
                });

            } else {
                showVideoFloatWindow();
            }
        } else {
            ToastUtil.show(getString(StringIds.android_version_low_6));
        }

    }




}
