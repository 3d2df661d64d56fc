/*
 * Runs a meeting session on a TV-style screen. onCreate reads identity extras, fetchMeeting looks
 * up the meeting and asks for a password if one is set, enterMeeting configures the controller and
 * views, and initSurfaceView registers this activity as listener and joins the media room before
 * starting camera, audio and stats. Room, stream and user callbacks are forwarded through
 * runOnUiThread to the singleton panels (UserListPanel, VideoSurfaceManager, MeetingDialogManager,
 * MeetingMessageView). Side panels and the toolbar hide themselves through a shared Handler after
 * 10 s without touches. Screen sharing goes through overlay permission, a MediaProjection request
 * and a draggable floating window, and onDestroy releases every singleton.
 */
package info.emm.weiyicloud.hd;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.usb.UsbDevice;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import i.a.RequestError;
import i.a.RequestCallback;
import i.b.RoomState;

import info.emm.weiyicloud.ClipImageActivity;
import info.emm.weiyicloud.ui.BaseActivity;
import info.emm.weiyicloud.MeetingController;
import info.emm.weiyicloud.R;
import info.emm.weiyicloud.listener.ActionListener;
import info.emm.weiyicloud.listener.MeetingListener;
import info.emm.weiyicloud.listener.ResultCallback;
import info.emm.weiyicloud.listener.ResultListener;
import info.emm.weiyicloud.listener.RoomListener;
import info.emm.weiyicloud.listener.UserStateListener;
import info.emm.weiyicloud.meeting.AppLogger;
import info.emm.weiyicloud.meeting.FileManager;
import info.emm.weiyicloud.meeting.MeetingManager;
import info.emm.weiyicloud.meeting.listener.ChairmanEventListener;
import info.emm.weiyicloud.meeting.listener.UsbDeviceListener;
import info.emm.weiyicloud.audio.AudioRouteManager;
import info.emm.weiyicloud.manager.RemoteControlManager;
import info.emm.weiyicloud.model.ChairmanDataBean;
import info.emm.weiyicloud.model.ChairmanVersionResponse;
import info.emm.weiyicloud.model.FileBean;
import info.emm.weiyicloud.model.MessageBean;
import info.emm.weiyicloud.model.PermissionBody;
import info.emm.weiyicloud.model.WyMeetingBean;
import info.emm.weiyicloud.model.WyMeetingResponse;
import info.emm.weiyicloud.prefs.CommonUtils;
import info.emm.weiyicloud.prefs.LogUtils;
import info.emm.weiyicloud.prefs.OverlayPermission;
import info.emm.weiyicloud.user.LocalUser;
import info.emm.weiyicloud.user.RemoteUser;
import info.emm.weiyicloud.user.WyStreamBean;
import info.emm.weiyicloud.widget.PanTiltKeyListener;
import info.emm.weiyicloud.widget.TouchLayout;
import info.emm.weiyicloud.widget.WySurface;

import lib.common.support.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One object receives action, user-state, room, USB and meeting events, so every panel update for
 * the session goes through here. View work in these callbacks is wrapped in runOnUiThread so the
 * callbacks can be delivered from any thread.
 */
class MeetingActivity extends BaseActivity implements ActionListener, UserStateListener, RoomListener, UsbDeviceListener, MeetingListener {
    private final static String TAG = MeetingActivity.class.getSimpleName();
    /**
     * Set only when the meeting lookup in fetchMeeting succeeds; initViews and
     * checkChairmanAutoRaise dereference it, so they must run after that lookup.
     */
    private WyMeetingBean meeting;
    /**
     * After onCreate this is null, "presenter", "speaker" or "stealth"; null is resolved in
     * fetchMeeting to "chairman" or "presenter". "stealth" suppresses the camera and turns off the
     * first flag passed to setMeetingOptions.
     */
    private String role;
    private String roomId;
    /**
     * Read when request 112 returns OK; if it is still null that step ends with a toast instead of
     * opening the image clipper.
     */
    Uri photoUri;
    private String userId;
    private String nickname;
    /**
     * Key for the local camera: passed to startCamera, addUserSurface, bindVideoSurface,
     * removeSurface and stopRendering, so all of them must get the same value.
     */
    private String deviceId;

    /**
     * Floating control shown during screen sharing; inflated once by showFloatWindow and removed
     * from the window manager when sharing stops, another user shares, or the activity is
     * destroyed.
     */
    private LinearLayout floatView;
    private WindowManager windowManager;
    /**
     * Created together with windowManager on the first showFloatWindow call; the drag handler
     * changes its x and y in place and pushes them back with updateViewLayout.
     */
    private WindowManager.LayoutParams floatLayoutParams;
    /**
     * Raw screen coordinates of the previous touch event on the floating view, so each move event
     * applies only the delta since the last one.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Doubles as a flag: while null, showFloatWindow has not yet inflated floatView.
     */
    private LayoutInflater inflater;
    /**
     * Built by createNotification after the room is joined, posted in onPause and cancelled in
     * onDestroy, both with notification id 1.
     */
    private Notification notification;
    private NotificationManager notificationManager;
    /**
     * Runs the periodic stats refresh when stats are enabled; onDestroy cancels it and sets it to
     * null.
     */
    private Timer timer = new Timer();

    /**
     * TouchLayouts that report touches, so each auto-hide timer restarts while its panel is in
     * use.
     */
    private TouchLayout functionGroup, userGroup, messageGroup;
    /**
     * Meeting number from the "serial" extra, replaced by the "serial" query parameter when the
     * launch intent carries a data URI.
     */
    private String serial;
    private String sig;
    private RelativeLayout surfaceGroup;
    private TextView userTv, messageTv, audioTv, videoTv, shareTv, fileTv, settingTv,
            speakerTv, chairmanTv, moreTv, leaveTv, meetingNameTv, whiteboardTv,layoutTv;
    private TextView userNumTv, screenDisplayTv;

    private View raiseHandView;
    private ViewGroup raiseHandGroup;
    private TextView raiseHandNumTv;

    /**
     * Measured once after layout in initViews; userGroupWidth is the x offset used to slide the
     * side panels off screen. Before that post runs it is 0.
     */
    private int userGroupWidth, functionHeight;
    /**
     * Capture settings as width, height, frame rate; indexes 0 to 2 feed the camera, the USB
     * monitor, screen capture (width and height only) and changeCaptureFormat in onResume.
     */
    private final int[] resolution = new int[]{1280, 720, 30};

    /**
     * Selected means the bottom function bar is shown; the hide timer and the handler read this
     * state.
     */
    private ImageView functionExpandIv;
    private LinearLayout functionLayout,cameraControl;

    /**
     * Each auto-hide Runnable posts one of these message codes. A panel is closed by performClick,
     * so closing goes through the same click logic as a user tap, but only when the panel is still
     * open and the user is not interacting with it. The toolbar also stays open while the layout
     * popup is showing.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1184581:
                    if (userTv.isSelected() && !UserListPanel.getInstance().isInteracting()) {
                        userTv.performClick();
                    }
                    break;
                case 1184583:
                    if (messageTv.isSelected() && !MeetingMessageView.getInstance().isInteracting()) {
                        messageTv.performClick();
                    }
                    break;
                case 1184584:
                    if (functionExpandIv.isSelected() && !MeetingDialogManager.getInstance().isLayoutPopupShowing()) {
                        functionExpandIv.performClick();
                    }
                    break;
            }
        }
    };

    /**
     * Scheduled by resetUserListTimer and by initViews; it posts a message instead of clicking
     * directly so the close is handled in handleMessage.
     */
    Runnable hideUserListTask = new Runnable() {
        @Override
        public void run() {
            handler.obtainMessage(1184581).sendToTarget();
        }
    };

    /**
     * Scheduled 5 s after each incoming chat message by resetRaiseHandTimer; the hide tasks
     * removed in onDestroy do not include this one.
     */
    Runnable hideRaiseHandTask = new Runnable() {
        @Override
        public void run() {
            handler.obtainMessage(1184582).sendToTarget();
        }
    };

    /**
     * Scheduled 10 s after the message panel is opened or touched, and 10 s after key 1 is
     * pressed.
     */
    Runnable hideMessageListTask = new Runnable() {
        @Override
        public void run() {
            handler.obtainMessage(1184583).sendToTarget();
        }
    };

    /**
     * Scheduled 10 s after the function bar is shown or touched.
     */
    Runnable hideFunctionTask = new Runnable() {
        @Override
        public void run() {
            handler.obtainMessage(1184584).sendToTarget();
        }
    };

    /**
     * Leaving needs confirmation: only the dialog's success path dismisses it and finishes, which
     * leads to onDestroy and its cleanup. The failure callback is empty, so cancelling the dialog
     * keeps the meeting open.
     */
    private void exitMeeting() {
        MeetingDialogManager.getInstance().showSimpleDialog(this, true, getString(R.string.whether_exit_meeting),
                getString(R.string.exit_meeting), "",
                new ResultCallback<Dialog, EditText>() {
                    @Override
                    public void onFailure(RequestError e) {
                    }

                    @Override
                    public void onSuccess(Dialog dialog, EditText editText) {
                        dialog.dismiss();
                        MeetingActivity.this.finish();
                    }
                });
    }

    /**
     * Applies a layout mode pushed by the room; the string is passed to MeetingDialogManager
     * unchanged.
     */
    @Override
    public void onSetLayout(String layout) {
        runOnUiThread(() -> {
            MeetingDialogManager.getInstance().applyLayoutMode(layout);
        });
    }

    /**
     * After toggling the all-audio setting, the side-panel visibility is reported again, as with
     * the other room-wide toggles.
     */
    @Override
    public void onToggleAllowAllAudio() {
        runOnUiThread(() -> {
                    MeetingDialogManager.getInstance().toggleAudio();
                    reportPanelStatus();
                }
        );
    }

    /**
     * Speaker surfaces are refreshed before relayout so the new layout can use them. The chairman
     * and speaker buttons follow the exact roleType string, and sharing is enabled only for
     * chairman or speaker as MeetingController reports it.
     */
    @Override
    public void onRoleChanged(String roleType) {
        runOnUiThread(() -> {
            boolean isSpeaker = MeetingController.getInstance().isChairmanOrSpeaker();
            if (isSpeaker) {
                VideoSurfaceManager.getInstance().refreshSpeakerSurfaces();
            }
            VideoSurfaceManager.getInstance().relayout();
            chairmanTv.setSelected("chairman".equals(roleType));
            speakerTv.setSelected("speaker".equals(roleType));
            shareTv.setEnabled(isSpeaker);
            UserListPanel.getInstance().updateChairmanButton();
        });
    }

    /**
     * The remote user's audio state changed, so only their row in the user list is redrawn.
     */
    @Override
    public void onAudioSubscribed(RemoteUser user) {
        runOnUiThread(() -> {
            UserListPanel.getInstance().updateUser(user);
        });
    }

    /**
     * The local flag is passed through, so VideoSurfaceManager can tell whether this device opened
     * the page.
     */
    @Override
    public void onOpenWhiteBoard(int index, int total, boolean local) {
        runOnUiThread(() -> {
            VideoSurfaceManager.getInstance().updateSharePage(index, total,local);
        });
    }

    /**
     * Looks up the file by index and id and shows it at the given step, time, play status and
     * media position. If the lookup fails the share area falls back to page 1 of 1.
     */
    @Override
    public void onOpenFile(int index, String fileId, boolean isCloud, int step, String currentTime, String playStatus, String controlType, String domId, String mediaType) {
        runOnUiThread(() -> {
            FileManager.getInstance().getFile(index, fileId, new ResultListener<FileBean>() {
                @Override
                public void onSuccess(FileBean fileBean) {
                    VideoSurfaceManager.getInstance().showFileDetail(fileBean,
                            isCloud, step, currentTime, playStatus, controlType, domId, mediaType);
                }

                @Override
                public void onFailure(RequestError e) {
                    VideoSurfaceManager.getInstance().updateSharePage(1, 1,isCloud);
                }
            });
        });
    }

    /**
     * Flips the camera icon for that user and device in the list; the video itself is not touched
     * here.
     */
    @Override
    public void onOpenOrCloseVideo(String userId, String deviceId) {
        runOnUiThread(() -> {
            UserListPanel.getInstance().flipCamera(userId,deviceId);
        });
    }

    /**
     * Removes the shared-screen view belonging to the user whose screen stream ended.
     */
    @Override
    public void onScreenStreamEnded(RemoteUser user) {
        runOnUiThread(() -> {
            VideoSurfaceManager.getInstance().clearShare(user.getUserId());
        });
    }

    @Override
    public void onAudioStreamEnded(RemoteUser user) {
        runOnUiThread(() -> {
            UserListPanel.getInstance().updateUser(user);
        });
    }

    @Override
    public void onScreenSubscribed(RemoteUser user) {
        runOnUiThread(() -> {
            VideoSurfaceManager.getInstance().showShareScreen(user);
        });
    }

    /**
     * A forced leave from the room shows a toast and finishes; cleanup happens in onDestroy.
     */
    @Override
    public void onForceLeave() {
        runOnUiThread(() -> {
            ToastUtil.show(getString(R.string.force_leave));
            MeetingActivity.this.finish();
        });
    }

    /**
     * Only "applyChairman" and "applySpeaker" with a body permission of "apply" or "cancel" show a
     * toast naming the requesting user; any other combination is ignored.
     */
    @Override
    public void onPermissionChanged(String permission, RemoteUser user, PermissionBody permissionBody) {
        runOnUiThread(() -> {
            AppLogger.logDebug(MeetingActivity.TAG, "applySpeaker:");
            if (permission.equals("applyChairman")) {
                if ("apply".equals(permissionBody.getPermission())) {
                    ToastUtil.show(getString(R.string.apply_the_chainman, user.getNickName()));
                } else if ("cancel".equals(permissionBody.getPermission())) {
                    ToastUtil.show(getString(R.string.cancle_the_chainman, user.getNickName()));
                }
            } else if (permission.equals("applySpeaker")) {
                if ("apply".equals(permissionBody.getPermission())) {
                    ToastUtil.show(getString(R.string.apply_the_speaker, user.getNickName()));
                } else if ("cancel".equals(permissionBody.getPermission())) {
                    ToastUtil.show(getString(R.string.cancle_the_speaker, user.getNickName()));
                }
            }
        });
    }

    /**
     * Runs on the calling thread because it touches no views. Publishing registers the device and
     * user pair before publishing that device's video; stopping only unregisters the pair.
     */
    @Override
    public void onPublishUserVideo(boolean publish, String videoDeviceId, String fromUserId) {
        if (publish) {
            MeetingController.getInstance().registerVideoUser(videoDeviceId, fromUserId);
            MeetingController.getInstance().publishVideo(videoDeviceId, true);
        } else {
            MeetingController.getInstance().unregisterVideoUser(videoDeviceId, fromUserId);
        }
    }

    /**
     * Marks whether that user's camera is placed on the desktop layout, as shown in the user list.
     */
    @Override
    public void onSetOrCancelDesktop(String userId, String deviceId, boolean onDesk) {
        runOnUiThread(() -> {
            UserListPanel.getInstance().setCameraState(userId, deviceId, onDesk);
        });
    }

    @Override
    public void onMarkStreamEnded(RemoteUser user) {
    }

    /**
     * Forwards a file change event, identified by id and type, to FileManager on the UI thread.
     */
    @Override
    public void onRefreshFile(String fileId, String type) {
        runOnUiThread(() -> {
            FileManager.getInstance().handleFileEvent(fileId, type);
        });
    }

    @Override
    public void onOtherMessage(String type, String event, String data) {
    }

    /**
     * Toggles whether raising hands is allowed for everyone, then reports panel status again.
     */
    @Override
    public void onToggleAllowAllRaiseHand() {
        runOnUiThread(() -> {
            MeetingDialogManager.getInstance().toggleHandRaise();
            reportPanelStatus();
        });
    }

    /**
     * Toggles whether recording is allowed for everyone, then reports panel status again.
     */
    @Override
    public void onToggleAllowAllRecord() {
        runOnUiThread(() -> {
            MeetingDialogManager.getInstance().toggleRecord();
            reportPanelStatus();
        });
    }

    /**
     * A new audio stream only changes the user's row; no surface is created for audio.
     */
    @Override
    public void onAudioStreamAdded(RemoteUser data) {

        runOnUiThread(() -> {
            UserListPanel.getInstance().updateUser(data);
            AppLogger.logDebug(TAG, "onStreamAdded: 推音频" + data.getUserId());
        });
    }

    /**
     * Both sync toggles call MeetingDialogManager with no argument, so each event flips the
     * current setting rather than setting a value.
     */
    @Override
    public void onSetManuallySync() {
        runOnUiThread(() -> {
            MeetingDialogManager.getInstance().toggleManualSync();
        });
    }

    /**
     * Reads the current layout mode on the UI thread and sends it to the room through
     * MeetingController.
     */
    @Override
    public void reportLayoutStatus() {
        runOnUiThread(() -> {
            MeetingController.getInstance().reportLayoutStatus(VideoSurfaceManager.getInstance().getLayoutMode());
        });
    }

    /**
     * Resets the controller before finishing so no more room calls go out from this session;
     * onDestroy calls reset again.
     */
    @Override
    public void onServerDisconnected() {
        runOnUiThread(() -> {
            Toast.makeText(MeetingActivity.this, getString(R.string.server_disconnected),
                    Toast.LENGTH_SHORT).show();
            MeetingController.getInstance().reset();
            MeetingActivity.this.finish();
        });
    }

    /**
     * performClick runs the full message-panel click path, so selection, slide animation, timer
     * and status report stay the same as for a local tap.
     */
    @Override
    public void onToggleMsgShow() {
        runOnUiThread(() -> {
            messageTv.performClick();
        });
    }

    /**
     * Same as onToggleMsgShow, but for the user list panel.
     */
    @Override
    public void onToggleMembersShow() {
        runOnUiThread(() -> {
            userTv.performClick();
        });
    }


    @Override
    public void onMarkStreamSubscribed(RemoteUser user) {
    }

    /**
     * Reports whether the user list and the message panel are open; the selected state of their
     * buttons is the single source of this state.
     */
    @Override
    public void reportPanelStatus() {
        runOnUiThread(() -> {
            MeetingController.getInstance().reportPanelStatus(userTv.isSelected(), messageTv.isSelected());
        });
    }

    @Override
    public void onSetGlobalSync() {
        runOnUiThread(() -> {
            MeetingDialogManager.getInstance().toggleGlobalSync();
        });
    }

    /**
     * Switches the speaker mark for the given user in the list.
     */
    @Override
    public void onSetOrCancelSpeaker(String userId) {
        runOnUiThread(() -> {
            UserListPanel.getInstance().toggleSpeaker(userId);
        });
    }

    /**
     * Another sign-in with the same identity removes this one: the toast says so, the controller
     * is reset and the activity finishes.
     */
    @Override
    public void onKicked() {
        runOnUiThread(() -> {
            ToastUtil.show(getString(R.string.same_join));
            MeetingController.getInstance().reset();
            MeetingActivity.this.finish();
        });
    }

    /**
     * Removes the departed user's row from the list.
     */
    @Override
    public void onUserRemoved(RemoteUser data) {

        runOnUiThread(() -> {
            UserListPanel.getInstance().removeUser(data);
        });
    }

    /**
     * Toggles whether everyone may apply to speak, then reports panel status again.
     */
    @Override
    public void onToggleAllowAllApplySpeaker() {
        runOnUiThread(() -> {
            MeetingDialogManager.getInstance().toggleSpeaker();
            reportPanelStatus();
        });
    }

    /**
     * When someone else starts sharing, any local floating share window is removed and the share
     * button cleared, so the controls no longer show a local share. The toast is shown for local
     * and remote sharers alike.
     */
    @Override
    public void onScreenStreamAdded(RemoteUser user) {
        runOnUiThread(() -> {
            if (!MeetingManager.getInstance().isLocalUser(user.getUserId())) {
                if (windowManager != null && floatView.isAttachedToWindow()) {
                    windowManager.removeView(floatView);
                }
                shareTv.setSelected(false);
            }
            ToastUtil.show(getString(R.string.share_the_screen, user.getNickName()));
            AppLogger.logDebug(TAG, "onStreamAdded: 共享了屏幕" + user.getNickName());
        });
    }

    @Override
    public void onMarkStreamAdded(RemoteUser user) {
    }

    @Override
    public void onVideoDeviceFound(RemoteUser user, String newName) {
    }

    /**
     * A "join" event adds the user with a toast. For every event, including join, the user's
     * surfaces are released and their row redrawn, so video surfaces are rebuilt from later stream
     * events.
     */
    @Override
    public void onUserStateChanged(String event, RemoteUser user) {
        runOnUiThread(() -> {

            if ("join".equals(event)) {
                ToastUtil.show(getString(R.string.join_the_meeting, user.getNickName()));
                UserListPanel.getInstance().addUser(user);
            }
            VideoSurfaceManager.getInstance().releaseUserSurfaces(user);
            UserListPanel.getInstance().updateUser(user);
        });
    }

    /**
     * Adds a user who was already in the room, without the join toast.
     */
    @Override
    public void onUserPresent(RemoteUser selected) {
        runOnUiThread(() -> {
            UserListPanel.getInstance().addUser(selected);
        });
    }

    /**
     * Hands the new video stream, keyed by user and device id, to VideoSurfaceManager, which
     * decides where it is shown.
     */
    @Override
    public void onVideoStreamAdded(RemoteUser user, String videoDeviceId) {
        runOnUiThread(() -> {
            VideoSurfaceManager.getInstance().onStreamAdded(user, videoDeviceId);
        });
    }

    /**
     * The list panel updates the stream's camera entry when a video stream ends.
     */
    @Override
    public void onVideoStreamEnded(WyStreamBean data) {
        runOnUiThread(() -> {
            UserListPanel.getInstance().onStreamClosed(data);
        });
    }

    /**
     * Tells the user list which surface now renders the stream.
     */
    @Override
    public void onStreamBound(WySurface sv, WyStreamBean stream) {
       runOnUiThread(()-> UserListPanel.getInstance().onSurfaceBound(sv,stream));
    }

    /**
     * Toggles the audio icon for the given user id in the list.
     */
    @Override
    public void onOpenOrCloseAudio(String userId) {
        runOnUiThread(() -> {
            UserListPanel.getInstance().toggleUserAudio(userId);
        });
    }

    /**
     * Each new chat message appends to the message view and restarts the 5 s raise-hand timer.
     */
    @Override
    public void onMessageReceived(MessageBean message) {
        runOnUiThread(() -> {
            MeetingMessageView.getInstance().addMessage(message);
            resetRaiseHandTimer();
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Refreshes the device list in the dialogs; no surface is created until a stream or camera
     * start happens.
     */
    @Override
    public void onUsbAttached(UsbDevice device) {
        MeetingDialogManager.getInstance().refreshUsbDevices();
    }

    /**
     * The device list is refreshed first; the surface is then removed on the UI thread using the
     * id that MeetingManager derives from the detached device.
     */
    @Override
    public void onUsbDetached(UsbDevice device) {
        MeetingDialogManager.getInstance().refreshUsbDevices();
        runOnUiThread(() -> {
            LogUtils.logDebug(TAG, "onDisconnect: " + device.getProductName());
            VideoSurfaceManager.getInstance().removeSurface(MeetingManager.getInstance().getDeviceId(device));
        });
    }

    /**
     * Only RESULT_OK results are handled. 112 and 114 send an image into the clipper, whose result
     * comes back as 113 and is uploaded. 117 uploads a chosen file. 115 is the screen-capture
     * grant, and 116 returns from the overlay settings.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.logInfo(TAG, "onActivityResult: " + data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A photo result uses the stored photoUri, because this result does not come back
                // through the intent data.
                case 112:
                    if (photoUri != null) {
                        ClipImageActivity.start(this, photoUri, 113);
                    } else {
                        ToastUtil.show(getString(R.string.getImageFailed));
                    }
                    break;
                // A picked image comes back as data.getData() and is sent to the clipper with the
                // same follow-up code 113.
                case 114:
                    if (data != null) {
                        Uri uri = data.getData();
                        ClipImageActivity.start(this, uri, 113);
                    }
                    break;
                // The clipper returns the saved file path under "RESULT_CLIPPED_BITMAP". After
                // upload the file is shown in the share area; upload errors are shown as a toast.
                case 113:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String filePath = bundle.getString("RESULT_CLIPPED_BITMAP");
                        FileManager.getInstance().uploadFile(filePath, new ResultListener<FileBean>() {
                            @Override
                            public void onSuccess(FileBean fileBean) {
                                VideoSurfaceManager.getInstance().showFileWithState(fileBean, true,true);
                            }

                            @Override
                            public void onFailure(RequestError e) {
                                ToastUtil.show(e.message);
                            }
                        });
                    }
                    break;
                // Resolves the picked URI to a local path; an empty path stops here with a toast.
                // The loading dialog opened before the upload is dismissed on both success and
                // failure.
                case 117:
                    if (data != null) {
                        String path = FileManager.getPath(this, data.getData());
                        if (TextUtils.isEmpty(path)) {
                            ToastUtil.show(getString(R.string.read_file_error));
                            return;
                        }

                        MeetingDialogManager.getInstance().showLoading(this, getString(R.string.uploading), false);
                        FileManager.getInstance().uploadFile(path, new ResultListener<FileBean>() {
                            @Override
                            public void onSuccess(FileBean fileBean) {
                                VideoSurfaceManager.getInstance().showFileWithState(fileBean, true,true);
                                MeetingDialogManager.getInstance().dismissLoading();
                                ToastUtil.show(getString(R.string.upload_success));
                            }

                            @Override
                            public void onFailure(RequestError e) {
                                ToastUtil.show(e.message);
                                MeetingDialogManager.getInstance().dismissLoading();
                            }
                        });
                    }
                    break;
                // Starts capturing the screen at resolution[0] by resolution[1] (1280 by 720) with
                // the granted projection data, then shows the floating control used to stop
                // sharing.
                case 115:
                    MeetingController.getInstance().startScreenCaptureWithSize(data, resolution[0], resolution[1]);
                    showFloatWindow();
                    break;
                // Returning from the overlay settings: on Android M and later the permission is
                // checked again, and only when granted does the flow continue to the capture
                // request with code 115.
                case 116:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                            !Settings.canDrawOverlays(this)) {
                        ToastUtil.show(getString(R.string.pls_apply_window_premission));
                    } else {
                        requestScreenCapture(this, 115);
                    }
                    break;
            }
        }
    }

    /**
     * The window is made full screen before setContentView. Any role other than presenter, speaker
     * or stealth, including "chairman", becomes "presenter"; for example role "chairman" from
     * extras becomes "presenter". A missing role stays null, so fetchMeeting picks it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏通知栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setFullScreen(true);
        setContentView(R.layout.hd_activity_meeting);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("USERID");
            nickname = bundle.getString("NICKNAME");
            deviceId = bundle.getString("DEVICEID");
            serial = bundle.getString("serial");
            sig = bundle.getString("SIG");
            role = bundle.getString("role");
            if (role!=null && !role.equals("presenter") && !role.equals("speaker") && !role.equals("stealth")) {
                role = "presenter";
            }
        } else {
            finish();
        }

        // A launch URI overrides the serial from the extras with its "serial" query parameter.
        Uri data = getIntent().getData();
        if (data != null) {
            serial = data.getQueryParameter("serial");
        }

        // Missing identity values get device-based defaults. deviceId joins userId with the
        // Android id, so when userId is itself defaulted to an id such as "ab12", deviceId becomes
        // "ab12ab12".
        if (TextUtils.isEmpty(userId)) {
            userId = CommonUtils.getAndroidId(this);
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = userId + CommonUtils.getAndroidId(this);
        }
        if (TextUtils.isEmpty(nickname)) {
            // The nickname shown to others falls back to brand and model joined by an underscore.
            nickname = Build.BRAND + "_" + Build.MODEL;
        }
        // The meeting lookup starts here; everything else in the session happens in its callbacks.
        fetchMeeting(serial, sig);
        routeAudioToSpeaker();
    }

    /**
     * Looks up the meeting by serial and sig. A null role becomes "chairman" only when chairman
     * mode is enabled and the meeting owner id equals userId; otherwise it is "presenter". With a
     * meeting password the trimmed input must match exactly: a match enters, a mismatch shows a
     * toast next to the field and leaves the dialog open, and cancelling finishes the activity.
     */
    private void fetchMeeting(String serial, String sig) {
        MeetingController.getInstance().joinMeetingWithPassword(this,serial, sig, new ResultListener<WyMeetingResponse>() {
            @Override
            public void onSuccess(WyMeetingResponse response) {
                meeting = response.getMeeting();
                roomId = meeting.getRoomid();
                if (role == null) {
                    role = MeetingController.getInstance().isChairmanEnabled() && meeting.getUserid().equals(userId)
                            ? "chairman" : "presenter";
                }
                if (!TextUtils.isEmpty(meeting.getConfuserpwd())) {
                    MeetingDialogManager.getInstance().showSimpleWhiteDialog(MeetingActivity.this,
                            true, "", getString(R.string.pls_enter_passwæord),
                            getString(R.string.meeting_pwd), new ResultCallback<Dialog, EditText>() {
                                @Override
                                public void onSuccess(Dialog dialog, EditText editText) {
                                    String pwd = editText.getText().toString().trim();
                                    if (meeting.getConfuserpwd().equals(pwd)) {
                                        dialog.dismiss();
                                        enterMeeting(response);
                                    } else {
                                        ToastUtil.showNear(getString(R.string.pwd_error), editText);
                                    }
                                }

                                @Override
                                public void onFailure(RequestError e) {
                                    MeetingActivity.this.finish();
                                }
                            });
                } else {
                    enterMeeting(response);
                }

            }

            @Override
            public void onFailure(RequestError e) {
                ToastUtil.show(e.message);
                MeetingActivity.this.finish();
            }
        });
    }

    /**
     * The first setMeetingOptions flag is false only for stealth. initViews must run before
     * VideoSurfaceManager.init because it looks up surfaceGroup. The room join waits for the
     * surface manager's success callback and then runs on the UI thread; a failure there is
     * ignored, so the activity stays without joining.
     */
    private void enterMeeting(WyMeetingResponse response) {
        MeetingController.getInstance().setMeetingOptions(
                !"stealth".equals(role), nickname,
                deviceId, userId, role,  "TV");
        FileManager.getInstance().init(this, serial, userId);
        initViews();
        VideoSurfaceManager.getInstance().init(this, surfaceGroup, userId, deviceId, new ResultListener<String>() {
            @Override
            public void onSuccess(String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initSurfaceView(response.getMediaServer());
                    }
                });
            }

            @Override
            public void onFailure(RequestError e) {

            }
        });
    }

    /**
     * Sends call audio to the loudspeaker; onDestroy restores the audio mode.
     */
    private void routeAudioToSpeaker() {
        AudioRouteManager.getInstance().useSpeaker();
    }

    /**
     * With no media server the activity shows a toast and finishes. All listeners are registered
     * before joinRoom so no room event arrives before this activity can handle it.
     */
    private void initSurfaceView(String mediaServer) {
        AppLogger.logInfo(TAG, "initSurfaceview: ");
        if (mediaServer == null) {
            ToastUtil.show(getString(R.string.media_server_error));
            finish();
            return;
        }
        MeetingController.getInstance().setActionListener(this);
        MeetingController.getInstance().setStreamListener(this);
        MeetingController.getInstance().setRoomListener(this);
        MeetingController.getInstance().setMeetingListener(this);
        //显示加入房间的弹框
        MeetingDialogManager.getInstance().showLoading(this, getString(R.string.entering), true);
        // On success the notification is prepared and the USB monitor started unless sharing is
        // enabled. The local camera starts when a camera exists and the role is not stealth, and
        // gets a surface unless chairman-limited. Audio is published when auto-open is set, stats
        // refresh every 2000 ms with no initial delay, a chairman's auto-raise setting is checked,
        // and the user list is refreshed.
        MeetingController.getInstance().joinRoom(mediaServer, roomId, new ResultListener<RoomState>() {

            @Override
            public void onSuccess(RoomState result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //隐藏加入房间的弹框
                        MeetingDialogManager.getInstance().dismissLoading();

                        createNotification();
                        //开启视频
                        if (!MeetingManager.getInstance().isShareEnabled()) {
                            MeetingManager.getInstance().startUsbMonitor(
                                    MeetingActivity.this, MeetingActivity.this,
                                    resolution[0], resolution[1], resolution[2]);
                        }
                        LocalUser localUser = MeetingController.getInstance().getLocalUser();
                        if (MeetingManager.getInstance().hasCamera() && !"stealth".equals(role)) {
                            AppLogger.logInfo(TAG, "run: " + Build.MODEL);
                            //设置画面大小
                            MeetingController.getInstance().startCamera(deviceId, resolution[0], resolution[1], resolution[2]);
                            if (!MeetingController.getInstance().isChairmanLimited()) {
                                WySurface wySurfaceView = VideoSurfaceManager.getInstance().addUserSurface(localUser, deviceId);

                                if (wySurfaceView != null) {
                                    MeetingManager.getInstance().bindVideoSurface(deviceId, wySurfaceView);
                                }
                            }
                            videoTv.setSelected(true);
                        }
                        if (MeetingController.getInstance().isAutoOpenAudio()) {
                            setAudioEnabled(true);
                        }

                        if(MeetingController.getInstance().isStatsEnabled()){
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(()->{
                                        VideoSurfaceManager.getInstance().refreshStats();
                                    });

                                }
                            },0,2000);
                        }
                        //自动举手
                        if (MeetingController.getInstance().isChairman()) {
                            checkChairmanAutoRaise();
                        }
                        UserListPanel.getInstance().refreshList();
                    }
                });
            }

            // The loading dialog is dismissed on the callback thread; the toast and finish are
            // posted to the UI thread.
            @Override
            public void onFailure(RequestError exception) {
                MeetingDialogManager.getInstance().dismissLoading();
                runOnUiThread(() -> {
                    ToastUtil.show(exception.message);
                    MeetingActivity.this.finish();
                });
            }
        });
    }

    /**
     * Starts HDMeetig as a launcher entry in a new task, bringing that task to the front; used
     * after the floating share control is tapped.
     */
    private void backToLauncher() {
        Intent intent = new Intent(getApplicationContext(), HDMeetig.class);
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        getApplicationContext().startActivity(intent);
    }

    /**
     * Does nothing before the meeting is loaded. It checks with the chairman password and serial;
     * the raise-hand group is shown only when the response carries chairman data with auto-raise
     * set, so a null response hides it. The local raise-hand flag is cleared either way. Failure
     * is ignored.
     */
    private void checkChairmanAutoRaise() {
        if (meeting==null) {
            return;
        }
        MeetingController.getInstance().checkChairmanVersion(
                this, meeting.getChairmanpwd(), meeting.getSerial(), new ResultListener<ChairmanVersionResponse>() {
                    @Override
                    public void onSuccess(ChairmanVersionResponse response) {
                        boolean autoRaiseHand = response != null && response.getChairmanData() != null
                                && response.getChairmanData().isAutoRaiseHand();
                        raiseHandGroup.setVisibility(autoRaiseHand ? View.VISIBLE : View.GONE);
                        MeetingController.getInstance().getLocalUser().setRaiseHand(false);
                        MeetingDialogManager.getInstance().onChairmanVersionChecked(MeetingActivity.this, response,meeting.getSerial());
                    }

                    @Override
                    public void onFailure(RequestError e) {
                    }
                });
    }

    /**
     * The view is inflated once and the window parameters built once, but addView runs on every
     * call. The window is an overlay type on O and later and TYPE_PHONE before that. It is not
     * focusable and not touch-modal, so touches outside it reach the app below. It starts at x
     * equal to the screen width and y at half the screen height.
     */
    private void showFloatWindow() {
        if (inflater == null) {
            inflater = LayoutInflater.from(this);
            floatView = (LinearLayout) inflater.inflate(R.layout.record_screen_float, null);
            ImageView imageView = (ImageView) floatView.findViewById(R.id.screen_image);
            floatView.setOnTouchListener(floatTouchListener);
        }

        if (windowManager == null) {
            windowManager = (WindowManager) MeetingController.getInstance().getAppContext().getSystemService(Context.WINDOW_SERVICE);
            floatLayoutParams = new WindowManager.LayoutParams();
            floatLayoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;

            floatLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            floatLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            floatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            floatLayoutParams.format = PixelFormat.TRANSPARENT;
            floatLayoutParams.gravity = Gravity.START | Gravity.TOP;
            floatLayoutParams.x = MeetingController.getInstance().getScreenWidth();
            floatLayoutParams.y = MeetingController.getInstance().getScreenHeight() / 2;
        }
        windowManager.addView(floatView, floatLayoutParams);
        floatView.setVisibility(View.VISIBLE);
        shareTv.setSelected(true);
    }


    /**
     * Dragging moves the window by the raw pointer delta between events: a move from (100, 200) to
     * (130, 190) adds 30 to x and subtracts 10 from y. A release from 1 to 159 ms after the press
     * counts as a tap and stops the share; longer presses only drag.
     */
    View.OnTouchListener floatTouchListener = new View.OnTouchListener() {
        private long downTime = 0;
        private long upTime = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    lastTouchX = event.getRawX();
                    lastTouchY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = event.getRawX();
                    float y = event.getRawY();
                    float distanceX = x - lastTouchX;
                    float distanceY = y - lastTouchY;
                    lastTouchX = x;
                    lastTouchY = y;
                    floatLayoutParams.x += distanceX;
                    floatLayoutParams.y += distanceY;
                    windowManager.updateViewLayout(v, floatLayoutParams);
                    break;
                case MotionEvent.ACTION_UP:
                    upTime = System.currentTimeMillis();
                    // The press time comes from ACTION_DOWN. A drag that lasts 160 ms or more is
                    // not treated as a tap.
                    long distanceTime = upTime - downTime;
                    // a short tap stops the screen share and returns to the launcher activity
                    if (distanceTime > 0 && distanceTime < 160) {
                        // The window is removed first, then the share stops, the button is cleared
                        // and the app moves to the launcher entry.
                        if (windowManager != null) {
                            windowManager.removeView(floatView);
                        }
                        MeetingController.getInstance().stopScreenShare();
                        shareTv.setSelected(false);
                        backToLauncher();
                    }
                    break;
            }
            return false;
        }
    };

    //显示通知栏
    private void createNotification() {
        // On O and later the notification needs a channel, created with high importance and no
        // sound. The notification is ongoing and opens HDMeetig when tapped. It is only built
        // here; onPause posts it with id 1.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = "1";
            String channelName = "weiyihd";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(this, channelId);
        } else {
            builder = new NotificationCompat.Builder(this);
        }

        builder.setContentTitle(getString(R.string.meeting_is_running, serial));
        builder.setSmallIcon(MeetingController.getInstance().getThemeResId());
        builder.setContentText(getString(R.string.click_to_enter_the_meeting));
        builder.setAutoCancel(true);
        builder.setOngoing(true);

        Intent intent = new Intent(getApplicationContext(),HDMeetig.class);
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        PendingIntent pendingIntent = PendingIntent.getActivity
                (this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);  //设置intent
        notification = builder.build();
    }

    /**
     * Requires meeting to be loaded, since its name and serial are read here. Binds every control
     * and wires listeners. The user list, message panel and function bar all start visible with 10
     * s hide timers. The panel singletons are initialised last, with the views found here.
     */
    private void initViews() {
        meetingNameTv = (TextView) findViewById(R.id.hd_meeting_name);
        surfaceGroup = (RelativeLayout) findViewById(R.id.hd_surface_group);
        functionLayout = (LinearLayout) findViewById(R.id.hd_meeting_function);
        functionGroup = (TouchLayout) findViewById(R.id.hd_meeting_function_ll);
        functionExpandIv = (ImageView) findViewById(R.id.hd_meeting_function_expand);

        userGroup = (TouchLayout) findViewById(R.id.hd_meeting_user_group);
        audioTv = (TextView) findViewById(R.id.hd_audio_tv);
        videoTv = (TextView) findViewById(R.id.hd_video_tv);
        shareTv = (TextView) findViewById(R.id.hd_meeting_share_tv);
        speakerTv = (TextView) findViewById(R.id.hd_meeting_speaker_tv);
        chairmanTv = (TextView) findViewById(R.id.hd_meeting_chairman_tv);
        chairmanTv.setVisibility(MeetingController.getInstance().isChairmanEnabled() ? View.VISIBLE : View.GONE);
        layoutTv = (TextView) findViewById(R.id.hd_layout_tv);
        layoutTv.setSelected(true);
        fileTv = (TextView) findViewById(R.id.hd_file_tv);
        messageTv = (TextView) findViewById(R.id.hd_message_tv);
        leaveTv = (TextView) findViewById(R.id.hd_leave_tv);
        screenDisplayTv = (TextView) findViewById(R.id.hd_screen_display);

        settingTv = (TextView) findViewById(R.id.hd_setting_tv);
        settingTv.setSelected(true);
        moreTv = (TextView) findViewById(R.id.hd_more_tv);
        moreTv.setSelected(true);
        userTv = (TextView) findViewById(R.id.hd_user_tv);
        userNumTv = (TextView) findViewById(R.id.hd_user_num_tv);
        messageGroup = (TouchLayout) findViewById(R.id.hd_meeting_message_group);
        whiteboardTv = (TextView) findViewById(R.id.hd_meeting_whiteboard_tv);
        raiseHandView = findViewById(R.id.hd_raise_hand);
        raiseHandGroup = (ViewGroup) findViewById(R.id.hd_raise_hand_group);
        raiseHandNumTv = (TextView) findViewById(R.id.hd_raise_hand_num_tv);
        //清除举手状态
        UserListPanel.getInstance().setListener(new UserListPanel.Listener() {
            @Override
            public void onLayoutReset() {
                raiseHandView.setSelected(false);
            }

            @Override
            public void onRaiseHandAllowedChanged(boolean supportRaiseHand) {
                if (!supportRaiseHand) {
                    raiseHandView.setSelected(false);
                }
                raiseHandGroup.setVisibility(supportRaiseHand ? View.VISIBLE : View.GONE);
                raiseHandNumTv.setText("");
            }
        });
        // Raise-hand additions and removals update both the list and the dialog manager, then show
        // the count taken from MeetingDialogManager, so both stay in step.
        MeetingController.getInstance().setChairmanListener(new ChairmanEventListener() {
            @Override
            public void onRaiseHandAdded(String userId) {
                runOnUiThread(() -> {
                    UserListPanel.getInstance().addRaiseHand(userId);
                    MeetingDialogManager.getInstance().onRaiseHand(userId);
                    raiseHandNumTv.setText(MeetingDialogManager.getInstance().getRaiseHandCount());
                });
            }

            @Override
            public void onRaiseHandRemoved(String userId) {
                runOnUiThread(() -> {
                    MeetingDialogManager.getInstance().removeRaiseHand(userId);
                    UserListPanel.getInstance().removeRaiseHand(userId);
                    raiseHandNumTv.setText(MeetingDialogManager.getInstance().getRaiseHandCount());
                });
            }

            // New chairman data clears the local raise mark and shows or hides the raise-hand
            // group from its auto-raise flag.
            @Override
            public void onChairmanDataChanged(ChairmanDataBean chairmanData) {
                boolean autoRaise = chairmanData.isAutoRaiseHand();
                raiseHandView.setSelected(false);
                raiseHandGroup.setVisibility(autoRaise ? View.VISIBLE : View.GONE);
            }
        });
        // The chairman opens the list of raised hands. Others raise once: a selected button
        // ignores further taps, and the request's result sets the selection, so a failed request
        // can be tried again.
        raiseHandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MeetingController.getInstance().isChairman()) {
                    MeetingDialogManager.getInstance().showRaiseHandList();
                } else {
                    if (raiseHandView.isSelected()) {
                        return;
                    }

                    MeetingController.getInstance().raiseHand(new RequestCallback<Void>() {
                        @Override
                        public void onFailure(RequestError exception) {
                            runOnUiThread(() -> raiseHandView.setSelected(false));
                        }

                        @Override
                        public void onSuccess(Void aVoid) {
                            runOnUiThread(() -> raiseHandView.setSelected(true));
                        }
                    });
                }
            }
        });

        // Title is the meeting name and serial joined by a dash, for example "Sync" and "880012"
        // give "Sync-880012".
        meetingNameTv.setText(meeting.getMeetingname() + "-" + meeting.getSerial());
        layoutTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeetingDialogManager.getInstance().showLayoutMenu(v);
            }
        });

        // The audio callback may arrive on any thread, so it is posted onto audioTv. The button
        // then mirrors the reported state and the local user's row is redrawn.
        MeetingController.getInstance().setAudioCallback(new ResultListener<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                audioTv.post(new Runnable() {
                    @Override
                    public void run() {
                        audioTv.setSelected(aBoolean);
                        UserListPanel.getInstance().updateUser(MeetingController.getInstance().getLocalUser());
                    }
                });

            }

            @Override
            public void onFailure(RequestError e) {
            }
        });
        // Inverts the current publish state reported by the controller instead of the button's
        // selection, so the two cannot get out of step.
        audioTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAudioEnabled(!MeetingController.getInstance().isAudioActive());
            }
        });
        // Taps within 500 ms of the last one are ignored. Without a main camera, it starts the
        // camera like the join path, publishes local video and refreshes the list. With one, it
        // removes the surface, unpublishes and stops rendering for deviceId. A device with no
        // camera gets a toast.
        videoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isThrottled(500)) {
                    return;
                }
                LocalUser localUser = MeetingController.getInstance().getLocalUser();
                if (!MeetingController.getInstance().hasMainCamera()) {
                    if (MeetingManager.getInstance().hasCamera()) {
                        //设置画面大小
                        MeetingController.getInstance().startCamera(deviceId, resolution[0], resolution[1], resolution[2]);
                        if (!MeetingController.getInstance().isChairmanLimited()) {
                            WySurface wySurfaceView = VideoSurfaceManager.getInstance().addUserSurface(localUser, deviceId);
                            if (wySurfaceView != null) {
                                MeetingManager.getInstance().bindVideoSurface(deviceId, wySurfaceView);
                            }
                        }
                        MeetingController.getInstance().publishLocalVideo();
                        UserListPanel.getInstance().refreshList();
                        videoTv.setSelected(true);
                    } else {
                        ToastUtil.show(getString(R.string.pls_check_camera_device));
                    }
                } else {
                    VideoSurfaceManager.getInstance().removeSurface(deviceId);
                    MeetingController.getInstance().unpublishLocalVideo();
                    MeetingManager.getInstance().stopRendering(deviceId);
                    videoTv.setSelected(false);
                }
            }
        });
        // Chairman-limited users get a toast. Otherwise the share area's visibility is toggled,
        // and whiteboardTv's selection follows the VisibilityListener below, not this click.
        whiteboardTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MeetingController.getInstance().isChairmanLimited()) {
                    ToastUtil.show(getString(R.string.chairman_limit), Toast.LENGTH_SHORT);
                    return;
                }
                VideoSurfaceManager.getInstance().setVisible(!whiteboardTv.isSelected());
            }
        });
        VideoSurfaceManager.getInstance().setVisibilityListener(new VideoSurfaceManager.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean toVisible) {
                whiteboardTv.setSelected(toVisible);
            }
        });
        // Recording mode hides the share button, and share mode hides the settings button.
        if (MeetingManager.getInstance().isRecordingEnabled()) {
            shareTv.setVisibility(View.GONE);
        } else {
            shareTv.setVisibility(View.VISIBLE);
        }
        if (MeetingManager.getInstance().isShareEnabled()) {
            settingTv.setVisibility(View.GONE);
        } else {
            settingTv.setVisibility(View.VISIBLE);
        }
        // Only chairman or speaker may share. A selected button returns at once, so an active
        // share is stopped from the floating control. If the controller is already sharing, the
        // share stops. Otherwise capture is requested with 115 when checkOverlayPermission returns
        // true; the 116 result is handled in onActivityResult.
        shareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MeetingController.getInstance().isChairmanOrSpeaker()) {
                    ToastUtil.show(MeetingActivity.this.getString(R.string.pls_apply_speak_before));
                    return;
                }

                if (shareTv.isSelected()) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (MeetingController.getInstance().isScreenSharing()) {
                        MeetingController.getInstance().stopScreenShare();
                        shareTv.setSelected(false);
                    } else if (OverlayPermission.checkOverlayPermission(MeetingActivity.this, 116)) {
                        requestScreenCapture(MeetingActivity.this, 115);

                    }
                } else {
                    ToastUtil.show(getString(R.string.android_version_low));
                }
            }
        });

        // The chairman opens the chairman menu. Others enter a password that must equal the
        // meeting's chairman password after trimming; a match applies for chairman, relays out,
        // closes the dialog and checks auto-raise, and a mismatch keeps the dialog open.
        chairmanTv.setSelected(MeetingController.getInstance().isChairman());
        chairmanTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MeetingController.getInstance().isChairman()) {
                    MeetingDialogManager.getInstance().showChairmanMenu();
                } else {

                    MeetingDialogManager.getInstance().showSimpleDialog(MeetingActivity.this,
                            true, "", getString(R.string.please_enter_the_chairman_password),
                            getString(R.string.pls_enter_passwæord), new ResultCallback<Dialog, EditText>() {
                                @Override
                                public void onSuccess(Dialog dialog, EditText editText) {
                                    String pwd = editText.getText().toString().trim();
                                    if (pwd.equals(meeting.getChairmanpwd())) {
                                        MeetingController.getInstance().applyChairman();
                                        VideoSurfaceManager.getInstance().relayout();
                                        dialog.dismiss();

                                        checkChairmanAutoRaise();
                                    } else {
                                        ToastUtil.showNear(getString(R.string.pwd_error), editText);
                                    }
                                }

                                @Override
                                public void onFailure(RequestError e) {
                                }
                            });
                }
            }
        });

        // A chairman's taps are ignored. Others cancel or apply for speaker depending on their
        // current role, and the layout is redone at once; the button's selection changes only
        // through onRoleChanged.
        speakerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MeetingController.getInstance().isChairman()) {
                    return;
                }
                if (MeetingController.getInstance().isSpeaker()) {
                    MeetingController.getInstance().cancelSpeaker();
                } else {
                    MeetingController.getInstance().applySpeaker();
                }
                VideoSurfaceManager.getInstance().relayout();
            }
        });

        leaveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitMeeting();
            }
        });

        moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeetingDialogManager.getInstance().showMeetingInfo(MeetingActivity.this, meeting);
            }
        });

        settingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeetingDialogManager.getInstance().showSettings(MeetingActivity.this);
            }
        });

        //显示左边人员列表
        userTv.setSelected(true);
        // The user list hides itself after 10 s unless touched or reopened.
        handler.postDelayed(hideUserListTask, 10000);
        // Sizes are read after layout, because getWidth and getHeight return 0 before the first
        // pass.
        userGroup.post(new Runnable() {
            @Override
            public void run() {
                userGroupWidth = userGroup.getWidth();
                functionHeight = functionGroup.getHeight();
            }
        });

        // Touches restart the hide timer only while the list is open, so closed panels get no
        // pending hide.
        userGroup.setTouchEvent(new TouchLayout.TouchListener() {
            @Override
            public void onTouch() {
                if (userTv.isSelected()) {
                    resetUserListTimer();
                }
            }
        });

        //显示右边消息
        messageTv.setSelected(true);
        handler.postDelayed(hideMessageListTask, 10000);
        messageGroup.setTouchEvent(new TouchLayout.TouchListener() {
            @Override
            public void onTouch() {
                if (messageTv.isSelected()) {
                    resetMessageListTimer();
                }
            }
        });

        functionGroup.setTouchEvent(new TouchLayout.TouchListener() {
            @Override
            public void onTouch() {
                if (functionExpandIv.isSelected()) {
                    resetFunctionTimer();
                }
            }
        });

        // Opening slides the group to x 0 and starts the hide timer. Closing tells the panel and
        // slides it to minus its measured width over 300 ms. Status is reported right after the
        // toggle, so the room sees the new state.
        userTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userTv.setSelected(!userTv.isSelected());
                reportPanelStatus();
                if (userTv.isSelected()) {
                    PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("x", 0f);
                    ObjectAnimator.ofPropertyValuesHolder(userGroup, p2).setDuration(300).start();
                    resetUserListTimer();
                } else {
                    UserListPanel.getInstance().onHide();
                    PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("x", -userGroupWidth);
                    ObjectAnimator.ofPropertyValuesHolder(userGroup, p1).setDuration(300).start();
                }
            }
        });

        // Same slide and report pattern as the user list, using the same width offset for the
        // message group.
        messageTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageTv.setSelected(!messageTv.isSelected());
                reportPanelStatus();
                if (messageTv.isSelected()) {
                    PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("x", 0f);
                    ObjectAnimator.ofPropertyValuesHolder(messageGroup, p2).setDuration(300).start();
                    resetMessageListTimer();
                } else {
                    MeetingMessageView.getInstance().onHide();
                    PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("x", -userGroupWidth);
                    ObjectAnimator.ofPropertyValuesHolder(messageGroup, p1).setDuration(300).start();
                }
            }
        });

        // Opens the file chooser; the chosen file comes back as request 117.
        fileTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeetingDialogManager.getInstance().showFileChooser(MeetingActivity.this, true, 117);
            }
        });

        functionExpandIv.setSelected(true);
        handler.postDelayed(hideFunctionTask, 10000);
        // Showing plays the slide-in and makes the group visible at once. Hiding plays the
        // slide-out and sets GONE only when it ends, because a hidden view would not show the exit
        // animation. Hiding also closes the layout popup.
        functionExpandIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                functionExpandIv.setSelected(!functionExpandIv.isSelected());
                float startY = functionLayout.getY();
                Animation outToTop = AnimationUtils.loadAnimation(v.getContext(), R.anim.dialog_out_bottom);
                Animation inFromBottom = AnimationUtils.loadAnimation(v.getContext(), R.anim.dialog_in_bottom);
                if (functionExpandIv.isSelected()) {
                    functionLayout.startAnimation(inFromBottom);
                    functionGroup.setVisibility(View.VISIBLE);
                    resetFunctionTimer();
                } else {
                    functionLayout.startAnimation(outToTop);
                    //If the view is removed, the dialog exit animation cannot play, delay to perform closure
                    outToTop.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            functionGroup.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    MeetingDialogManager.getInstance().dismissLayoutPopup();
                }
            }
        });

        cameraControl = findViewById(R.id.hd_camera_control);
        // When enabled, the pan, tilt and zoom controls are shown and the remote-control role is
        // recorded as off. One PanTiltKeyListener handles both key and touch events for all six
        // buttons.
        if(CommonUtils.isEnabled()){
            RemoteControlManager.getInstance().recordRemoteControlRole(false);
            cameraControl.setVisibility(View.VISIBLE);
            screenDisplayTv.setVisibility(View.VISIBLE);
            screenDisplayTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    screenDisplayTv.setSelected(!screenDisplayTv.isSelected());
                    boolean selected = screenDisplayTv.isSelected();
                }
            });

            TextView camera_up = findViewById(R.id.hd_camera_up);
            TextView camera_down = findViewById(R.id.hd_camera_down);
            TextView camera_left = findViewById(R.id.hd_camera_left);
            TextView camera_right = findViewById(R.id.hd_camera_right);
            TextView camera_zoom_in = findViewById(R.id.hd_camera_zoom_in);
            TextView camera_zoom_out = findViewById(R.id.hd_camera_zoom_out);


            PanTiltKeyListener panTiltKeyListener = new PanTiltKeyListener();
            camera_up.setOnKeyListener(panTiltKeyListener);
            camera_down.setOnKeyListener(panTiltKeyListener);
            camera_left.setOnKeyListener(panTiltKeyListener);
            camera_right.setOnKeyListener(panTiltKeyListener);
            camera_zoom_in.setOnKeyListener(panTiltKeyListener);
            camera_zoom_out.setOnKeyListener(panTiltKeyListener);

            camera_up.setOnTouchListener(panTiltKeyListener);
            camera_down.setOnTouchListener(panTiltKeyListener);
            camera_left.setOnTouchListener(panTiltKeyListener);
            camera_right.setOnTouchListener(panTiltKeyListener);
            camera_zoom_in.setOnTouchListener(panTiltKeyListener);
            camera_zoom_out.setOnTouchListener(panTiltKeyListener);
        }

        // Singletons are initialised after all views are found, because they receive the groups
        // and count view from here.
        UserListPanel.getInstance().init(this, userGroup, userNumTv, userId, deviceId);
        MeetingDialogManager.getInstance().init(this, meeting.getSerial(), userId);
        MeetingMessageView.getInstance().init(this, messageGroup);
    }

    /**
     * Only changes publishing; the button's state follows the audio callback set in initViews.
     */
    protected void setAudioEnabled(boolean enabled) {
        if (enabled) {
            MeetingController.getInstance().publishAudio();
        } else {
            MeetingController.getInstance().unpublishAudio();
        }
    }

    /**
     * Removing before posting keeps at most one pending hide, so every touch moves the deadline to
     * 10 s later.
     */
    private void resetFunctionTimer() {
        handler.removeCallbacks(hideFunctionTask);
        handler.postDelayed(hideFunctionTask, 10000);
    }

    private void resetMessageListTimer() {
        handler.removeCallbacks(hideMessageListTask);
        handler.postDelayed(hideMessageListTask, 10000);
    }

    private void resetUserListTimer() {
        handler.removeCallbacks(hideUserListTask);
        handler.postDelayed(hideUserListTask, 10000);
    }

    /**
     * Shorter 5 s window, restarted by each incoming chat message.
     */
    private void resetRaiseHandTimer() {
        handler.removeCallbacks(hideRaiseHandTask);
        handler.postDelayed(hideRaiseHandTask, 5000);
    }

    /**
     * Audio mode is restored and the notification cancelled first. The floating window is removed
     * before the share is stopped and the controller reset; each singleton is then released, and
     * the stats timer cancelled and set to null so it cannot fire afterwards.
     */
    @Override
    protected void onDestroy() {
        AudioRouteManager.getInstance().resetAudioMode();
        if (notificationManager != null) {
            notificationManager.cancel(1);
        }
        if (handler != null) {
            handler.removeCallbacks(hideUserListTask);
            handler.removeCallbacks(hideMessageListTask);
            handler.removeCallbacks(hideFunctionTask);
        }
        if (windowManager != null && floatView.isAttachedToWindow()) {
            windowManager.removeView(floatView);
        }
        if (shareTv != null) {
            shareTv.setSelected(false);
        }
        MeetingController.getInstance().stopScreenShare();
        MeetingController.getInstance().reset();
        MeetingDialogManager.getInstance().release();
        MeetingMessageView.getInstance().release();
        UserListPanel.getInstance().release();
        VideoSurfaceManager.getInstance().release();
        if(timer !=null){
            timer.cancel();
            timer = null;
        }
        RemoteControlManager.getInstance().recordRemoteControlRole(false);
        super.onDestroy();
    }

    /**
     * The system consent screen result returns to onActivityResult with the given code; 115 leads
     * to starting the capture.
     */
    void requestScreenCapture(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaProjectionManager projectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            Intent captureIntent = projectionManager.createScreenCaptureIntent();
            activity.startActivityForResult(captureIntent, requestCode);
        } else {
            ToastUtil.show(activity.getString(R.string.android_version_low));
        }
    }

    /**
     * Maps remote-control keys to toolbar actions. Focus is moved to the matching control before
     * performClick, so the focus highlight follows the action. Handled keys return true, except
     * KEYCODE_0, which toggles the camera-control role and still passes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLogger.logInfo(TAG, "onKeyDown keyCode: " + keyCode);
        AppLogger.logInfo(TAG, "onKeyDown keyCode: " + event.getAction());
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitMeeting();
                return true;
            case KeyEvent.KEYCODE_MENU:
                userTv.requestFocus();
                userTv.performClick();
                return true;
            case KeyEvent.KEYCODE_7:
                VideoSurfaceManager.getInstance().showNextPage();
                return true;
            case KeyEvent.KEYCODE_9:
                VideoSurfaceManager.getInstance().showPreviousPage();
                return true;
            // Key 1 only focuses the message button and restarts its hide timer; it does not
            // toggle the panel.
            case KeyEvent.KEYCODE_1:
                messageTv.requestFocus();
                resetMessageListTimer();
                return true;
            case KeyEvent.KEYCODE_SOFT_SLEEP:
                audioTv.requestFocus();
                audioTv.performClick();
                return true;
            case KeyEvent.KEYCODE_2:
                shareTv.requestFocus();
                shareTv.performClick();
                return true;
            case KeyEvent.KEYCODE_3:
                layoutTv.requestFocus();
                layoutTv.performClick();
                return true;

            case KeyEvent.KEYCODE_CALL:
                videoTv.requestFocus();
                videoTv.performClick();
                return true;
            case KeyEvent.KEYCODE_4:
                fileTv.requestFocus();
                fileTv.performClick();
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
            case KeyEvent.KEYCODE_0:
                cameraControl.setSelected(!cameraControl.isSelected());
                RemoteControlManager.getInstance().recordRemoteControlRole(cameraControl.isSelected());
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Leaving the screen posts the meeting-running notification with id 1, the id cancelled in
     * onDestroy. Before the room is joined notificationManager is null and nothing is posted.
     */
    @Override
    protected void onPause() {
        if (notificationManager != null) {
            notificationManager.notify(1, notification);
        }
        super.onPause();
    }

    /**
     * Reapplies 1280 by 720 at 30 fps capture each time the screen comes back.
     */
    @Override
    protected void onResume() {
        MeetingController.getInstance().changeCaptureFormat(resolution[0], resolution[1], resolution[2]);
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
