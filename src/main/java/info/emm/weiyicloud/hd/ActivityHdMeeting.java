/*
 * Runs a full-screen meeting room on a TV-style device: onCreate reads identity and room values
 * from the launch intent, joins the room and starts the SDK. joinRoom hands the client an
 * EnterRoomCallback, connectMediaServer a ConnectCallback, and startMeeting binds the views and
 * hands VideoLayoutManager a VideoLayoutInitCallback. The activity registers itself with
 * MeetingClient as meeting, user and stream listener, and most of those callbacks go through
 * runOnUiThread, often as small task objects that receive this activity and use its
 * package-visible fields. One Handler runs the auto-hide tasks for the user list, message panel,
 * toolbar and controls. onActivityResult chains screen capture, image clipping and file upload
 * through request codes, and screen capture shows a floating overlay window.
 */
package info.emm.weiyicloud.hd;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.usb.UsbDevice;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.common.support.util.ToastUtil;
import info.emm.weiyicloud.ui.BaseActivity;
import info.emm.weiyicloud.ClipImageActivity;
import info.emm.weiyicloud.MeetingClient;
import info.emm.weiyicloud.RoomActivity;
import info.emm.weiyicloud.control.RemoteControlManager;
import info.emm.weiyicloud.device.DeviceUtils;
import info.emm.weiyicloud.listener.MeetingListener;
import info.emm.weiyicloud.listener.StreamListener;
import info.emm.weiyicloud.listener.UserListener;
import info.emm.weiyicloud.meeting.R;
import info.emm.weiyicloud.model.MessageBean;
import info.emm.weiyicloud.model.PermissionBody;
import info.emm.weiyicloud.model.WyMeetingBean;
import info.emm.weiyicloud.model.WyMeetingResponse;
import info.emm.weiyicloud.sdk.SdkManager;
import info.emm.weiyicloud.user.RemoteUser;
import info.emm.weiyicloud.user.WyStreamBean;
import info.emm.weiyicloud.user.WyUser;
import info.emm.weiyicloud.util.FileManager;
import info.emm.weiyicloud.util.LogUtil;
import info.emm.weiyicloud.util.RoomManager;
import info.emm.weiyicloud.util.UsbDeviceListener;
import info.emm.weiyicloud.widget.CameraControlListener;
import info.emm.weiyicloud.widget.TouchLayout;
import info.emm.weiyicloud.widget.WySurface;

import java.util.Timer;

/**
 * Also listens for USB attach and detach so the device dialog can be refreshed while the meeting
 * runs.
 */
public class ActivityHdMeeting extends BaseActivity implements MeetingListener, UserListener, StreamListener, UsbDeviceListener {

    private RelativeLayout surfaceGroup;
    TouchLayout userGroup;
    TouchLayout messageGroup2;
    LinearLayout functionBar;
    LinearLayout floatView;
    View raiseHand;
    TextView audioTv;
    TextView videoTv;
    TextView speakerTv;
    TextView shareTv;
    TextView screenTv;
    private TextView layoutTv;
    private TextView fileTv;
    TextView chairmanTv;
    TextView screenDisplayTv;
    private TextView leaveTv;
    private TextView settingTv;
    private TextView moreTv;
    private TextView meetingNameTv;
    TextView userTv;
    TextView messageTv;
    TextView whiteboardTv;
    int lastState;
    int currentState;
    private ImageView screenImage;
    TouchLayout functionLayout;
    ImageView functionExpand;
    private NotificationManager notificationManager;
    private Notification notification;
    private LinearLayout cameraControl;

    float touchX;
    float touchY;
    /**
     * userId, nickname, deviceId, serial and sig are filled from the launch intent in onCreate;
     * userId and deviceId are also handed to the managers and compared against stream owners.
     */
    String userId;
    private String nickname;
    String deviceId;
    private String serial;
    String accessCode;
    String token;
    private String sig;

    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    private LayoutInflater inflater;
    private Uri cropUri;
    /**
     * Cancelled and set to null in onDestroy.
     */
    Timer timer = new Timer();

    WyMeetingBean meetingBean;
    /**
     * Passed element by element to MeetingClient.setVideoConfig in onResume, so the same three
     * values are reapplied each time the activity returns to the foreground.
     */
    final int videoConfig[] = new int[]{
            1280, 720,24};

    static final String TAG = "ActivityHdMeeting";

    /**
     * Single main-thread handler that runs every delayed hide task below; the reset methods and
     * onDestroy remove tasks through it.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new MeetingHandler(this);
    /**
     * Each hide task is created once and kept in a field because removeCallbacks matches by
     * instance; a fresh runnable on every post could not be cancelled by the reset methods or
     * onDestroy.
     */
    Runnable userGroupHideTask = new UserGroupHideTask(this);
    Runnable controlHideTask = new ControlHideTask(this);
    Runnable messageHideTask = new MessageHideTask(this);
    Runnable functionHideTask = new FunctionHideTask(this);
    View.OnTouchListener floatTouchListener = new FloatViewTouchListener(this);

    /**
     * Registers this device with the client as "TV", prepares file handling for the room serial
     * and user, binds the views, and only then asks VideoLayoutManager to build the video area.
     * The enter response travels on through VideoLayoutInitCallback. initViews must come before
     * the layout init because surfaceGroup is assigned there.
     */
    private void startMeeting(WyMeetingResponse enterResponse) {
        MeetingClient.getInstance().setUserInfo(nickname, deviceId, userId, "TV");
        FileManager.getInstance().init(this, serial, userId);
        initViews();
        VideoLayoutManager.getInstance().init(this, surfaceGroup, userId, deviceId, new VideoLayoutInitCallback(this, enterResponse));
    }

    /**
     * The enter result arrives asynchronously in EnterRoomCallback rather than as a return value.
     */
    private void joinRoom(String serial, String sig) {
        MeetingClient.getInstance().enterRoom(this, serial, sig, new EnterRoomCallback(this));
    }

    /**
     * A null server address aborts entry: a toast is shown and the activity finishes. Otherwise
     * the activity subscribes as all three listener types before calling connect, so events raised
     * while connecting already reach it, and a loading dialog is shown for the wait.
     */
    private void connectMediaServer(String server) {
        LogUtil.debug(TAG, "initSurfaceview: ");
        if (server == null) {
            ToastUtil.show(getString(R.string.media_server_error));
            finish();
            return;
        }
        MeetingClient.getInstance().addListener((MeetingListener) this);
        MeetingClient.getInstance().addListener((UserListener) this);
        MeetingClient.getInstance().addListener((StreamListener) this);
        DialogManager.getInstance().showLoading(this, getString(R.string.entering), true);
        MeetingClient.getInstance().connect(server, userId, nickname, deviceId, accessCode, token, new ConnectCallback(this));
    }

    /**
     * Restarts this activity through the application context, which needs FLAG_ACTIVITY_NEW_TASK
     * because it is not an activity context. The MAIN action, LAUNCHER category and reset flag
     * make the start behave like a launcher tap on an existing task.
     */
    final void relaunchActivity() {
        Intent intent = new Intent(this.getApplicationContext(), ActivityHdMeeting.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        this.getApplicationContext().startActivity(intent);
    }

    /**
     * Builds the ongoing-meeting notification but does not post it: onPause posts it under id 1
     * and onDestroy cancels that id. Neither does anything until this method has set
     * notificationManager.
     */
    final void createNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        // From Android O a notification needs a channel, and the channel id created here must
        // match the id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "1";
            String name = "weiyihd";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
            // A null sound keeps the channel silent despite its high importance.
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(this, "1");

        } else {
            builder = new NotificationCompat.Builder(this);
        }

        builder.c(getString(R.string.meeting_is_running, serial));
        builder.a(MeetingClient.getInstance().getNotificationIcon());
        builder.b(getString(R.string.click_to_enter_the_meeting));
        builder.a(true);
        builder.b(true);
        // Tapping the notification opens RoomActivity, not this activity, as a new-task launcher
        // entry. FLAG_UPDATE_CURRENT replaces the extras of an earlier pending intent with request
        // code 0.
        Intent notificationIntent = new Intent(getApplicationContext(), RoomActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.a(intent);
        notification = builder.a();
    }

    /**
     * Binds the toolbar, panels and camera controls and wires their listeners. meetingBean must
     * already be set, since its name and serial form the title and are read here without a null
     * check.
     */
    private void initViews() {
        meetingNameTv = findViewById(R.id.hd_meeting_name);
        surfaceGroup = findViewById(R.id.hd_surface_group);

        functionBar = findViewById(R.id.hd_meeting_function);
        functionLayout = findViewById(R.id.hd_meeting_function_ll);
        functionExpand = findViewById(R.id.hd_meeting_function_expand);

        userGroup = findViewById(R.id.hd_meeting_user_group);
        audioTv = findViewById(R.id.hd_audio_tv);
        videoTv = findViewById(R.id.hd_video_tv);
        shareTv = findViewById(R.id.hd_meeting_share_tv);
        speakerTv = findViewById(R.id.hd_meeting_speaker_tv);
        chairmanTv = findViewById(R.id.hd_meeting_chairman_tv);
        // The chairman button is shown only when the client reports that feature as enabled; its
        // click listener is attached below either way.
        chairmanTv.setVisibility(MeetingClient.getInstance().isChairmanEnabled()?View.VISIBLE:View.GONE);

        screenTv = findViewById(R.id.hd_screen_tv);
        layoutTv = findViewById(R.id.hd_layout_tv);
        layoutTv.setSelected(true);
        fileTv = findViewById(R.id.hd_file_tv);
        messageTv = findViewById(R.id.hd_message_tv);
        leaveTv = findViewById(R.id.hd_leave_tv);
        screenDisplayTv = findViewById(R.id.hd_screen_display);
        settingTv=findViewById(R.id.hd_setting_tv);
        settingTv.setSelected(true);
        moreTv=findViewById(R.id.hd_more_tv);
        moreTv.setSelected(true);

        userTv = findViewById(R.id.hd_user_tv);
        messageGroup2 = findViewById(R.id.hd_meeting_message_group);
        whiteboardTv = findViewById(R.id.hd_meeting_whiteboard_tv);
        raiseHand = findViewById(R.id.hd_raise_hand);

        UserListManager.getInstance().setListener(new UserListListener(this));
        raiseHand.setOnClickListener(new RaiseHandClickListener(this));


        // Name and serial are joined by a hyphen, e.g. name "Weekly" and serial "123" give
        // "Weekly-123".
        meetingNameTv.setText(meetingBean.getMeetingname()+"-"+meetingBean.getSerial());

        layoutTv.setOnClickListener(new LayoutClickListener(this));
        MeetingClient.getInstance().setStateListener(new ClientStateListener(this));
        audioTv.setOnClickListener(new AudioClickListener(this));
        videoTv.setOnClickListener(new VideoClickListener(this));
        whiteboardTv.setOnClickListener(new WhiteboardClickListener(this));
        VideoLayoutManager.getInstance().setListener(new VideoLayoutListener(this));
        shareTv.setOnClickListener(new ShareClickListener(this));
        chairmanTv.setOnClickListener(new ChairmanClickListener(this));
        speakerTv.setOnClickListener(new SpeakerClickListener(this));
        screenTv.setOnClickListener(new ScreenClickListener(this));
        leaveTv.setOnClickListener(new LeaveClickListener(this));
        moreTv.setOnClickListener(new MoreClickListener(this));
        settingTv.setOnClickListener(new SettingClickListener(this));

        userTv.setSelected(true);
        // The user list starts selected and hides 10 seconds later unless resetUserGroupHideTimer
        // re-arms it. Its layout task is posted to the view so it runs from the message queue
        // after the view has been laid out.
        handler.postDelayed(userGroupHideTask, 10 * 1000);
        userGroup.post(new UserGroupLayoutTask(this));

        userGroup.setTouchEvent(new UserGroupTouchListener(this));

        messageTv.setSelected(true);
        // The message panel gets the same 10-second auto-hide.
        handler.postDelayed(messageHideTask, 10 * 1000);
        messageGroup2.setTouchEvent(new MessageGroupTouchListener(this));

        functionLayout.setTouchEvent(new FunctionTouchListener(this));

        userTv.setOnClickListener(new UserClickListener(this));
        messageTv.setOnClickListener(new MessageClickListener(this));
        fileTv.setOnClickListener(new FileClickListener(this));
        functionExpand.setSelected(true);
        // The toolbar follows the same pattern, so with no interaction the three panels hide about
        // 10 seconds after the views are bound.
        handler.postDelayed(functionHideTask, 10 * 1000);
        functionExpand.setOnClickListener(new FunctionExpandClickListener(this));

        cameraControl = findViewById(R.id.hd_camera_control);
        // On devices with camera control, remote control starts disabled and key 0 in onKeyDown
        // toggles it. One shared listener takes key and touch events for all six camera buttons.
        if(DeviceUtils.isCameraControlSupported()) {
            RemoteControlManager.getInstance().setEnabled(false);
            cameraControl.setVisibility(View.VISIBLE);
            screenDisplayTv.setVisibility(View.VISIBLE);
            screenDisplayTv.setOnClickListener(new ScreenDisplayClickListener(this));
            TextView cameraUp = findViewById(R.id.hd_camera_up);
            TextView cameraDown = findViewById(R.id.hd_camera_down);
            TextView cameraLeft = findViewById(R.id.hd_camera_left);
            TextView cameraRight = findViewById(R.id.hd_camera_right);
            TextView cameraZoomIn = findViewById(R.id.hd_camera_zoom_in);
            TextView cameraZoomOut = findViewById(R.id.hd_camera_zoom_out);
            CameraControlListener cameraMoveListener = new CameraControlListener();
            cameraUp.setOnKeyListener(cameraMoveListener);
            cameraDown.setOnKeyListener(cameraMoveListener);
            cameraLeft.setOnKeyListener(cameraMoveListener);
            cameraRight.setOnKeyListener(cameraMoveListener);
            cameraZoomIn.setOnKeyListener(cameraMoveListener);
            cameraZoomOut.setOnKeyListener(cameraMoveListener);
            cameraUp.setOnTouchListener(cameraMoveListener);
            cameraDown.setOnTouchListener(cameraMoveListener);
            cameraLeft.setOnTouchListener(cameraMoveListener);
            cameraRight.setOnTouchListener(cameraMoveListener);

            cameraZoomIn.setOnTouchListener(cameraMoveListener);
            cameraZoomOut.setOnTouchListener(cameraMoveListener);
        }



        // UserListManager received its listener earlier in this method, so it is wired before
        // init. It gets the same userId and deviceId that were given to the client.
        UserListManager.getInstance().init(this, userGroup, userId, deviceId);
        DialogManager.getInstance().init((Context) this);
        MessageManager.getInstance().init(this, messageGroup2);

    }

    private void initSdk() {
        SdkManager.getInstance().init();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The window is made full screen before the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setFullScreen(true);
        setContentView(R.layout.hd_activity_meeting);
        // Intent extras supply the identifiers; a data URI, when present, overrides only serial
        // with its query parameter of the same name.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userId = extras.getString("USERID");
            nickname = extras.getString("NICKNAME");
            deviceId = extras.getString("DEVICEID");
            serial = extras.getString("serial");
            sig=extras.getString("SIG");
        }
        Uri uri = getIntent().getData();
        if (uri != null) {
            serial = uri.getQueryParameter("serial");
        }
        // The fallback order matters: a missing deviceId is built from userId plus a device
        // suffix, and only then does a missing userId take the deviceId. For example, userId "u1"
        // with no deviceId gives deviceId "u1" followed by the suffix, and userId stays "u1".
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = userId + DeviceUtils.getDeviceSuffix(this);
        }
        if (TextUtils.isEmpty(userId)) {
            userId = deviceId;

        }
        if (TextUtils.isEmpty(nickname)) {
            // A missing nickname becomes brand and model joined by an underscore.
            nickname = Build.BRAND + "_" + Build.MODEL;
        }

        // Joining starts before the SDK init, and the views are not bound here; startMeeting binds
        // them.
        joinRoom(serial,sig);

        initSdk();

    }

    @Override
    protected void onDestroy() {
        // Teardown order: the SDK is released, the notification cancelled and the pending hide
        // tasks dropped. The overlay is removed only while it is attached, and the room is left
        // before the client is released.
        SdkManager.getInstance().release();
        if (null != notificationManager) {
            // Id 1 matches the notify call in onPause.
            notificationManager.cancel(1);
        }
        if (null != handler) {
            handler.removeCallbacks(userGroupHideTask);
            handler.removeCallbacks(messageHideTask);
            handler.removeCallbacks(functionHideTask);

        }
        // The overlay is removed only while attached, because WindowManager.removeView rejects a
        // view it does not hold. floatView and windowManager are both set up in the first
        // showFloatView call.
        if (null != windowManager && floatView.isAttachedToWindow()) {
            windowManager.removeView(floatView);
        }
        if (null != screenTv) {
            screenTv.setSelected(false);
        }
        MeetingClient.getInstance().leaveRoom();
        MeetingClient.getInstance().release();
        DialogManager.getInstance().release();
        MessageManager.getInstance().release();
        UserListManager.getInstance().release();
        VideoLayoutManager.getInstance().release();
        // Cancelling stops any scheduled timer tasks, and nulling lets the check skip a second
        // cancel.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // On exit the remote-control role property is set to "indirect".
        RemoteControlManager.getInstance().setProperty("remote-control-role", "indirect");
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    // Remote-control keys trigger the toolbar actions directly
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.debug(TAG, "onKeyDown keyCode: " + keyCode);
        LogUtil.debug(TAG, "onKeyDown keyCode: " + event.getAction());
        // Most keys focus a toolbar button and click it, so the action runs through the same
        // listener as a touch and the focus shows which control acted. Those cases consume the key
        // by returning true.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                userTv.requestFocus();
                userTv.performClick();
                return true;
            case KeyEvent.KEYCODE_BACK:
                showExitDialog();
                return true;
            case KeyEvent.KEYCODE_9:
                VideoLayoutManager.getInstance().minimize();
                return true;
            case KeyEvent.KEYCODE_7:
                VideoLayoutManager.getInstance().restore();
                return true;
            case KeyEvent.KEYCODE_SOFT_SLEEP:
                audioTv.requestFocus();
                audioTv.performClick();
                return true;
            case KeyEvent.KEYCODE_CALL:
                videoTv.requestFocus();
                videoTv.performClick();
                return true;
            case KeyEvent.KEYCODE_ENDCALL:
                leaveTv.requestFocus();
                leaveTv.performClick();
                return true;
            case KeyEvent.KEYCODE_5:
                chairmanTv.requestFocus();
                chairmanTv.performClick();
                return true;
            case KeyEvent.KEYCODE_6:
                speakerTv.requestFocus();
                speakerTv.performClick();
                return true;
            // Key 1 only focuses the message button and re-arms the message hide timer; it does
            // not click it.
            case KeyEvent.KEYCODE_1:
                messageTv.requestFocus();
                resetMessageHideTimer();
                return true;
            case KeyEvent.KEYCODE_2:
                shareTv.requestFocus();
                shareTv.performClick();
                return true;
            case KeyEvent.KEYCODE_3:
                layoutTv.requestFocus();
                layoutTv.performClick();
                return true;
            case KeyEvent.KEYCODE_4:
                fileTv.requestFocus();
                fileTv.performClick();
                return true;
            // Key 0 flips the camera-control panel's selected state and enables remote control to
            // match. Unlike the other cases it breaks, so the superclass also receives the key.
            case KeyEvent.KEYCODE_0:
                cameraControl.setSelected(!cameraControl.isSelected());
                RemoteControlManager.getInstance().setEnabled(cameraControl.isSelected());
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        // The notification is posted each time the activity leaves the foreground, provided
        // createNotification has run.
        if (null != notificationManager) {
            notificationManager.notify(1, notification);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The stored video config is applied before super.onResume.
        MeetingClient.getInstance().setVideoConfig(videoConfig[0], videoConfig[1], videoConfig[2]);
        super.onResume();

    }

    /**
     * Each reset removes the pending task before reposting it, so continued interaction pushes the
     * hide further out. For example, touches at 3 s and 8 s hide the toolbar at 18 s rather than
     * 13 s.
     */
    final void resetFunctionHideTimer() {
        handler.removeCallbacks(functionHideTask);
        handler.postDelayed(functionHideTask, 10 * 1000);
    }

    final void resetMessageHideTimer() {
        handler.removeCallbacks(messageHideTask);
        handler.postDelayed(messageHideTask, 10 * 1000);

    }

    final void resetUserGroupHideTimer() {
        handler.removeCallbacks(userGroupHideTask);
        handler.postDelayed(userGroupHideTask, 10 * 1000);
    }

    final void resetControlHideTimer() {
        handler.removeCallbacks(controlHideTask);
        // The controls use a shorter 5-second delay than the panels.
        handler.postDelayed(controlHideTask, 5 * 1000);
    }

    @Override
    public void onMeetingEnded() {
        // From here on, the client callbacks hand their work to runOnUiThread, so view changes
        // happen on the main thread whatever thread the client calls from.
        runOnUiThread(new MeetingEndedTask(this));
    }


    @Override
    public void onUserAction(String event, RemoteUser streamBean) {
        runOnUiThread(new UserActionTask(this, event, streamBean));
    }

    @Override
    public void onPermissionRequest(String dialogId, RemoteUser streamBean, PermissionBody userId) {
        runOnUiThread(new PermissionRequestTask(this, dialogId, userId,streamBean));
    }

    @Override
    public void onNotice(String type, String notifyJson) {
        runOnUiThread(new NoticeTask(this, type, notifyJson));
    }

    /**
     * Events routed here are accepted and dropped.
     */
    @Override
    public void onIgnoredEvent(String s, String s1, String s2) {

    }


    @Override
    public void onDisconnected() {
        runOnUiThread(new DisconnectedTask(this));
    }


    @Override
    public void onUsbDeviceAttached(UsbDevice usbDevice) {
        // Attach refreshes the device dialog on the calling thread. Detach does the same and then
        // queues UsbDetachedTask on the UI thread with the removed device.
        DialogManager.getInstance().refreshDeviceDialog();
    }

    @Override
    public void onUsbDeviceDetached(UsbDevice usbDevice) {
        DialogManager.getInstance().refreshDeviceDialog();
        runOnUiThread(new UsbDetachedTask(this, usbDevice));
    }


    @Override
    public void onUserLeft(RemoteUser streamBean) {
        runOnUiThread(new UserLeftTask(this, streamBean));
    }

    @Override
    public void onIgnoredUserEvent(RemoteUser streamBean, String s) {

    }

    @Override
    public void onUserStateChanged(RemoteUser streamBean, String state) {
        runOnUiThread(() -> VideoLayoutManager.getInstance().updateUserState(streamBean, state));
    }

    @Override
    public void onMessageReceived(MessageBean messageBean) {
        runOnUiThread(new MessageReceivedTask(this, messageBean));
    }

    protected void setMicEnabled(boolean enabled) {
        // Maps the flag onto the client's separate open and close calls.
        if (enabled) {
            MeetingClient.getInstance().openMic();
        } else {
            MeetingClient.getInstance().closeMic();
        }
    }

    @Override
    public void onReconnecting() {
        runOnUiThread(new ReconnectingTask(this));
    }

    @Override
    public void onStreamUpdated(final RemoteUser streamBean) {
        // For a non-null bean, a remote user's stream is subscribed, while an update about the
        // local user only refreshes the user list. The log line runs even when the bean is null.
        runOnUiThread(() -> {
            if (null != streamBean) {
                if (!streamBean.getUserId().equals(userId)) {
                    MeetingClient.getInstance().subscribe(streamBean);
                } else {
                    UserListManager.getInstance().updateUser((WyUser) streamBean);
                }
            }

            LogUtil.verbose(TAG, "onStreamAdded: " + "推音频"+(streamBean != null ? streamBean.getUserId() : null));
        });
    }

    @Override
    public void onErrorMessage(String json) {
        runOnUiThread(new ErrorMessageTask(this, json));
    }


    @Override
    public void onScreenShared(RemoteUser streamBean) {
        runOnUiThread(() -> {
            // Only a share by someone other than the local user removes this device's floating
            // capture overlay, and only if it is attached; the toast naming the sharer is shown in
            // both cases.
            if (!RoomManager.getInstance().isLocalUser(streamBean.getUserId())) {
                if (null != windowManager && floatView.isAttachedToWindow()) {
                    windowManager.removeView(floatView);
                }
            }

            ToastUtil.show(getString(R.string.share_the_screen, streamBean.getNickName()));

            LogUtil.verbose(TAG, "onStreamAdded: " + "共享了屏幕"+streamBean.getNickName());
        });
    }

    @Override
    public void onUserJoined(RemoteUser streamBean) {
        runOnUiThread(new UserJoinedTask(this, streamBean));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void onUserStatusChanged(int mic_status, String json, boolean video) {
        runOnUiThread(new UserStatusChangedTask(this, mic_status, json, video));
    }


    @Override
    public void onUserMuted(RemoteUser streamBean) {
        runOnUiThread(new UserMutedTask(this, streamBean));
    }

    @Override
    public void onUserVideoOff(RemoteUser streamBean) {
        runOnUiThread(new UserVideoOffTask(this, streamBean));
    }

    @Override
    public void onVideoStarted(RemoteUser streamBean) {
        runOnUiThread(() -> UserListManager.getInstance().updateUser((WyUser) streamBean));
    }

    @Override
    public void onUserUpdated(RemoteUser streamBean) {
        runOnUiThread(() -> UserListManager.getInstance().updateUser((WyUser) streamBean));
    }

    @Override
    public void onStreamReady(WyStreamBean streamBean) {
        runOnUiThread(() -> UserListManager.getInstance().addStream(streamBean));
    }

    @Override
    public void onSurfaceReady(WySurface wySurface, WyStreamBean wyStreamBean) {
        runOnUiThread(() -> UserListManager.getInstance().bindSurface(wySurface, wyStreamBean));
    }

    @Override
    public void onVideoSizeChanged(int state, int data, boolean video) {
        runOnUiThread(new VideoSizeChangedTask(this, state, data, video));
    }

    @Override
    public void onSessionChanged(boolean type, String codeStr, String mess) {
        // Runs on the calling thread, not through runOnUiThread. A true flag starts the session
        // for codeStr and then joins it; false stops it.
        if (type) {
            MeetingClient.getInstance().startSession(codeStr,mess);
            MeetingClient.getInstance().joinSession(codeStr);
        } else {
            MeetingClient.getInstance().stopSession(codeStr,mess);
        }

    }

    final void showExitDialog() {
        // The back key opens this confirmation, and the user's choice is handled by
        // ExitDialogListener.
        DialogManager.getInstance().showConfirmDialog(this, true, getString(R.string.whether_exit_meeting), getString(R.string.exit_meeting), "", new ExitDialogListener(this));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.debug(TAG, "onActivityResult: " + data);
        // Results are acted on only with RESULT_OK. 116 resets the screen share and asks for
        // capture under 115 if overlays are allowed; 115 hands the capture data to the client and
        // shows the overlay; 112 clips cropUri and 114 clips a picked image, both under 113; 113
        // uploads the clipped file; 117 uploads a picked file behind a loading dialog.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case 116:
                    RoomManager.getInstance().resetScreenShare();
                    // Before Android M the overlay permission is granted at install time, so only
                    // M and later need the canDrawOverlays check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                        ToastUtil.show(getString(R.string.pls_apply_window_premission));
                    } else {
                        DialogManager.getInstance().requestScreenCapture(this, 115);
                    }
                    break;
                case 112:
                    if (cropUri != null) {
                        ClipImageActivity.startClip(this, cropUri, 113);
                    } else {
                        ToastUtil.show(getString(R.string.getImageFailed));
                    }
                    break;
                case 113:
                    Bundle extras = data.getExtras();
                    if (null != extras) {
                        String path = extras.getString("RESULT_CLIPPED_BITMAP");
                        FileManager.getInstance().uploadFile(path, new ClipImageUploadCallback(this));
                    }
                    break;
                case 114:
                    if (null != data) {
                        Uri uri = data.getData();
                        ClipImageActivity.startClip(this, uri, 113);
                    }
                    break;
                case 115:
                    MeetingClient.getInstance().setScreenCaptureData(data);

                    showFloatView();
                    break;
                case 117:
                    if (data != null) {
                        Uri uri = data.getData();

                        // FileManager.getPath turns the returned URI into a file path before the
                        // upload starts.
                        String filePath = FileManager.getPath(ActivityHdMeeting.this, uri);
                        LogUtil.info(TAG, "onActivityResult: " + filePath);
                        DialogManager.getInstance().showLoading(ActivityHdMeeting.this, getString(R.string.uploading), false);
                        FileManager.getInstance().uploadFile(filePath, new FileUploadCallback(ActivityHdMeeting.this));
                    }
                    break;
            }
        }
    }

    /**
     * Inflates the overlay and builds its window parameters on the first call only, then adds the
     * overlay and marks the screen button selected. onDestroy and onScreenShared remove the
     * overlay again.
     */
    private void showFloatView() {
        if (null == inflater) {
            inflater = LayoutInflater.from(this);
            floatView = (LinearLayout) inflater.inflate(R.layout.record_screen_float, null);
            screenImage = floatView.findViewById(R.id.screen_image);
            floatView.setOnTouchListener(floatTouchListener);
        }
        if (null == windowManager) {
            Context context = MeetingClient.getInstance().getContext();
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            layoutParams = new WindowManager.LayoutParams();
            // From Android O, app overlays must use TYPE_APPLICATION_OVERLAY; older versions use
            // TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Not focusable, so remote-control keys keep going to the activity; not touch-modal,
            // so touches outside the overlay pass to the windows behind it.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            layoutParams.format = PixelFormat.TRANSPARENT;
            layoutParams.gravity = Gravity.TOP | Gravity.START;
            // With gravity TOP|START, x is the full screen width and y half the screen height,
            // e.g. 1920 and 540 on a 1920 by 1080 screen.
            layoutParams.x = MeetingClient.getInstance().getScreenWidth();
            layoutParams.y = MeetingClient.getInstance().getScreenHeight() / 2;
        }
        // addView runs on every call, so this path expects the overlay to be detached when it
        // starts.
        windowManager.addView(floatView, layoutParams);
        floatView.setVisibility(View.VISIBLE);
        screenTv.setSelected(true);
    }

}
