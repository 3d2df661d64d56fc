/*
 * Acts as the app-facing entry point of the meeting SDK: a lazily created singleton that forwards
 * calls to the room, media, whiteboard and chairman singletons and keeps a few feature flags of
 * its own. initSdk must run first, because it stores the application context that toasts, string
 * lookups and screen metrics use, and it builds the shared EglBase and audio device module.
 * Permission checks combine the local role from UserSession with the chairman control, so a
 * chairman skips control limits that other participants meet. It also serves as a RequestCallback
 * that only logs outcomes.
 */
package info.emm.weiyicloud.meeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import lib.common.support.util.ToastUtil;

import i.a.AttributedStream;
import i.a.RequestError;
import i.a.RequestCallback;
import i.a.ContextInitialization;
import i.b.RoomState;
import i.b.PublishedTrack;
import i.b.StreamInfo;
import i.b.Subscription;

import info.emm.weiyicloud.Meeting;
import info.emm.weiyicloud.audio.AudioRouteManager;
import info.emm.weiyicloud.ids.StringIds;
import info.emm.weiyicloud.listener.ActionListener;
import info.emm.weiyicloud.listener.MeetingListener;
import info.emm.weiyicloud.listener.NoticeListener;
import info.emm.weiyicloud.listener.ResultListener;
import info.emm.weiyicloud.listener.RoomListener;
import info.emm.weiyicloud.listener.UserStateListener;
import info.emm.weiyicloud.meeting.listener.ChairmanEventListener;
import info.emm.weiyicloud.meeting.listener.LayoutListener;
import info.emm.weiyicloud.meeting.listener.UsbDeviceListener;
import info.emm.weiyicloud.model.ChairmanDataBean;
import info.emm.weiyicloud.model.MessageBean;
import info.emm.weiyicloud.model.UsbDeviceBean;
import info.emm.weiyicloud.model.UserVideosBean;
import info.emm.weiyicloud.network.SslHttpClient;
import info.emm.weiyicloud.prefs.ErrorHandler;
import info.emm.weiyicloud.prefs.LogUtils;
import info.emm.weiyicloud.manager.RemoteControlManager;
import info.emm.weiyicloud.user.LocalUser;
import info.emm.weiyicloud.user.WyStreamBean;
import info.emm.weiyicloud.widget.WySurface;

import java.util.List;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * Before using this class, call initSdk
 */
public class MeetingManager implements RequestCallback<Void> {

    private static final String TAG = "MeetingManager";
    private static MeetingManager instance;
    /**
     * Static and set once by initSdk, so it guards the one-time engine setup against repeated
     * calls.
     */
    private static boolean sdkInitialized;
    /**
     * Created by initSdk; its context is given to the session for both hardware video acceleration
     * slots.
     */
    private static EglBase eglBase;
    private boolean handRaised;
    private String serverUrl;
    private ResultListener<Boolean> audioCallback;
    private boolean cameraEnabled;
    private boolean shareEnabled;
    /**
     * Plain feature switches with setters and getters; of these, this class itself only reads
     * statsEnabled, in initSdk.
     */
    private boolean recordingEnabled;
    private boolean statsEnabled;
    private boolean chairmanEnabled;
    private int maxVideos;
    private boolean autoOpenAudio;
    /**
     * Set only on the first initSdk call and null before it; every method that toasts, reads
     * strings or reads display metrics needs it.
     */
    private Context appContext;
    private boolean chairmanAudioAllowed;

    /**
     * Defaults: chairman features and camera on; recording, stats, sharing, auto-open audio and
     * chairman audio off.
     */
    private MeetingManager() {
        autoOpenAudio = false;
        recordingEnabled = false;
        statsEnabled = false;
        chairmanEnabled = true;
        handRaised = false;
        chairmanAudioAllowed = false;
        maxVideos = 11;
        cameraEnabled = true;
        shareEnabled = false;
    }

    /**
     * @return SDK shared EglBase, it will be null before sdk initialized
     */
    public static EglBase getEglBase() {
        return eglBase;
    }

    public static MeetingManager getInstance() {
        if (instance == null) {
            // Double-checked locking: the outer check skips the lock once the instance exists, and
            // the inner check stops two threads that both saw null from each building an instance.
            synchronized (MeetingManager.class) {
                if (instance == null) {
                    instance = new MeetingManager();
                }
            }
        }
        return instance;
    }

    public boolean isChairmanAudioAllowed() {
        return chairmanAudioAllowed;
    }

    public boolean isManualSynchronized() {
        // A chairman answers from its own ChairmanStateManager state; everyone else answers from
        // the control body received by ChairmanController.
        return isChairman() ? ChairmanStateManager.getInstance().isManualSynchronized() : ChairmanController.getInstance().isManualSynchronize();
    }

    public boolean isSpeaker() {
        return UserSession.getInstance().isSpeaker();
    }


    public boolean isCameraEnabled() {
        return cameraEnabled;
    }

    public boolean isRecordingEnabled() {
        return recordingEnabled;
    }


    public void clearWhiteBoard() {
        // Only a chairman or speaker may clear the board; anyone else gets a toast and nothing is
        // sent to the page.
        if (rejectIfNoPermission()) return;

        WebViewController.getInstance().clearDraw();
    }

    public void redoWhiteBoard() {
        // Unlike clearWhiteBoard, undo and redo do not check permission here.
        WebViewController.getInstance().redo();
    }

    public void undoWhiteBoard() {
        WebViewController.getInstance().undo();
    }


    public List<UsbDeviceBean> getUsbDevices() {
        return MediaPublisher.getInstance().getDeviceList();
    }

    public void applyUsbCameraSelection() {
        MediaPublisher.getInstance().applyUsbCameraSelection();
    }

    public String getMainDeviceId() {
        return UserSession.getInstance().getMainDeviceId();
    }


    public void publishLocalVideo() {
        // Marks the user as having a camera and pushes the changed properties to the room; no
        // capture or track is started by this method.
        UserSession.getInstance().setHasCamera(true);
        RoomManager.getInstance().syncUserProperties();
    }

    public void startSpeaking() {
        // Audio is refused while the chairman control does not allow it
        if (!isChairman() && !ChairmanController.getInstance().isAudioEnabled()) {
            // The toast is shown whether or not an audio callback has been set.
            ToastUtil.show(appContext.getString(StringIds.chairman_setting_not_allow_audio));
            // The field is copied to a local so a concurrent setAudioCallback cannot swap it to
            // null between the check and the call.
            ResultListener<Boolean> callback = this.audioCallback;
            if (callback != null) {
                callback.onFailure(new RequestError(appContext.getString(StringIds.chairman_setting_not_allow_audio)));
            }
            return;
        }
        // A chairman always reaches this point, and so does anyone while control is closed or no
        // control body has arrived yet.
        MediaPublisher.getInstance().publishAudio();
    }

    public void checkOverlayPermission() {
        MediaPublisher.getInstance().requestOverlayPermission();
    }

    public void stopScreenShare() {
        MediaPublisher.getInstance().releaseScreen();
    }

    public void stopSpeaking() {
        MediaPublisher.getInstance().stopAudio();
    }

    public String getDeviceId(UsbDevice usbDevice) {
        return UserSession.getInstance().getDeviceKey(usbDevice);
    }

    public String getDeviceId(StreamInfo stream) {
        // Reads the "name" attribute that streams carry and returns null when the stream or its
        // attributes are missing; the UsbDevice overload asks UserSession instead.
        return stream != null && stream.getAttributes() != null ? (String) stream.getAttributes().get("name") : null;
    }

    public void applyChairman() {
        RoomManager.getInstance().applyChairman();
    }

    public void setPaintType(int paintType) {
        WebViewController.getInstance().setPaintType(paintType);
    }


    public void changeCaptureFormat(int width, int height, int fps) {
        MediaPublisher.getInstance().applyCameraSettings(width, height, fps);
    }

    public void updateVideos(List<UserVideosBean> userVideos) {
        ChairmanStateManager.getInstance().sendUserVideos(userVideos);
    }

    public void updateChairmanVideos(int layout, List<UserVideosBean> userVideos) {
        ChairmanStateManager.getInstance().sendLayoutWithVideos(layout, userVideos);
    }

    public void openWhiteBoard(int index, boolean sdkMode) {
        WebViewController.getInstance().openWhiteBoard(index, sdkMode);
    }

    public void launchMeeting(Activity activity, String userId, String nickname, String serial, String sig, String role) {
        Meeting.start(activity, userId, nickname, serial, sig, role);
    }

    public void startUsbMonitor(Context context, UsbDeviceListener usbDeviceListener, int videoWidth, int videoHeight, int fps) {
        MediaPublisher.getInstance().init(context, usbDeviceListener, videoWidth, videoHeight, fps);
    }

    /**
     * @param hardware whether to use the hardware acoustic echo canceler and noise suppressor
     */
    public void initSdk(Context context, String serverUrl, boolean hardware) {
        // Updated on every call, while everything inside the guard runs only on the first call, so
        // a later call can change the server URL but not the context or audio options.
        this.serverUrl = serverUrl;
        if (!sdkInitialized) {
            this.appContext = context;

            AudioRouteManager.getInstance().init(context);
            eglBase = org.webrtc.EglBase.create();
            // The hardware flag switches the device's echo canceler and noise suppressor on or off
            // together.
            AudioDeviceModule audioDeviceModule = JavaAudioDeviceModule.builder(context)
                    .setUseHardwareAcousticEchoCanceler(hardware)
                    .setUseHardwareNoiseSuppressor(hardware)
                    .createAudioDeviceModule();
            ContextInitialization session = ContextInitialization.create();
            session.setApplicationContext(context);
            session.setVideoHardwareAccelerationOptions(eglBase.getEglBaseContext(), eglBase.getEglBaseContext());
            session.setAudioDeviceModule(audioDeviceModule);
            session.initialize();
            sdkInitialized = true;
            // SSL setup for the HTTP client runs once, together with the rest of the engine setup.
            SslHttpClient.initSslContext();

            // File logging is switched on when stats are off at this moment, so setStatsEnabled
            // only affects logging if it is called before the first initSdk. The handler posts to
            // the main looper.
            AppLogger.setup(!statsEnabled, appContext,
                    new Handler(appContext.getMainLooper()));
            RemoteControlManager.getInstance().recordRemoteControlRole(false);

            crashreport.CrashReport.initCrashReport(context, "YOUR_CRASH_REPORT_APP_ID", false);

            // Throwables passed to ErrorHandler are only logged, through AppLogger's warning
            // route.
            ErrorHandler.setCallback(new ErrorHandler.Callback() {
                @Override
                public void handleThrowable(Throwable throwable) {
                    AppLogger.logWarning("WeiyiApplication", "handleThrowable: " + throwable.getMessage());
                }
            });
        }
    }

    /**
     * Returns true, after showing a toast, when the caller must stop because the user is neither
     * chairman nor speaker.
     */
    private boolean rejectIfNoPermission() {
        if (!isChairmanOrSpeaker()) {
            ToastUtil.show(StringIds.pls_apply_for_the_permission_first);
            return true;
        }
        return false;
    }

    public boolean isChairmanOrSpeaker() {
        return isChairman() || isSpeaker();
    }

    /**
     * In activity onActivityResult
     */
    public void publishScreen(Intent data, int width, int height) {
        MediaPublisher.getInstance().publishScreen(data, width, height);
    }

    public void goPageLeft(ValueCallback<String> callback) {
        WebViewController.getInstance().pageLeft(callback);
    }

    public void setWebView(WebView webView) {
        WebViewController.getInstance().setWebView(webView);
    }

    @Override
    public void onFailure(RequestError error) {
        // Failures and successes of requests that use this instance as their callback are only
        // logged and are not reported to the app.
        LogUtils.logDebug(TAG, "sendError: " + error.message);
    }

    public void raiseHand(RequestCallback<Void> callback) {
        RoomManager.getInstance().raiseHand(callback);
    }

    public void updateSubscription(Subscription subscription, Subscription.Options options, RequestCallback<Void> callback) {
        // The update runs on WorkExecutor rather than on the calling thread; its outcome reaches
        // the caller only through callback.
        WorkExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                subscription.update(options, callback);
            }
        });
    }

    public void setMeetingListener(MeetingListener listener) {
        RoomManager.getInstance().setChairmanListener(listener);
    }

    public void addNoticeListener(NoticeListener noticeListener) {
        RoomManager.getInstance().addListener(noticeListener);
    }


    public void setRoomListener(RoomListener roomListener) {
        RoomManager.getInstance().setMessageListener(roomListener);
    }

    public void setStreamListener(UserStateListener streamListener) {
        RoomManager.getInstance().setStreamListener(streamListener);
    }

    /**
     * @param resultListener Listen to audio access permission callbacks
     */
    public void setAudioCallback(ResultListener<Boolean> resultListener) {
        // Both this class and MediaPublisher keep the listener: MediaPublisher reports publish
        // results, and startSpeaking reports refusals by the chairman control.
        this.audioCallback = resultListener;
        MediaPublisher.getInstance().setPublishCallback(resultListener);
    }


    public void setActionListener(ActionListener actionListener) {
        RoomManager.getInstance().setSessionListener(actionListener);
    }


    public void addLayoutListener(LayoutListener layoutListener) {
        ChairmanController.getInstance().setListener(layoutListener);
    }

    public void addChairmanEventListener(ChairmanEventListener listener) {
        ChairmanStateManager.getInstance().setListener(listener);
    }

    public void setChairmanData(ChairmanDataBean data) {
        ChairmanStateManager.getInstance().setChairmanData(data);
    }

    public synchronized void unsubscribeVideo(WyStreamBean info) {
        // Both overloads lock on this instance, so two unsubscribe calls never run at the same
        // time; this one passes video as false.
        unsubscribeVideo(info, false);
    }

    public synchronized void unsubscribeVideo(WyStreamBean info, boolean video) {
        RoomManager.getInstance().unpublishStream(info, video);
    }

    public void bindSurface(WySurface surface, WyStreamBean info) {
        RoomManager.getInstance().attachVideo(surface, info);
    }

    /**
     * @param paintSize brush size
     */
    public void setPaintSize(Integer paintSize) {
        WebViewController.getInstance().setPaintSize(paintSize);
    }


    public void removeRaisedHand(String userId) {
        ChairmanStateManager.getInstance().removeRaisedHand(userId);
    }

    public void startCamera(String deviceName, int maxWidth, int maxHeight, int maxFps) {
        MediaPublisher.getInstance().startCamera(deviceName, maxWidth, maxHeight, maxFps);
    }

    public void openFile(String uuid, int page, boolean canChangePage, int wayOfOpen, String fileName, String fileType, String filePath, String serverFile, String serverHost) {
        WebViewController.getInstance().openFile(uuid, page, canChangePage, wayOfOpen, fileName, fileType, filePath, serverFile, serverHost);
    }

    public void refreshFile(String fileId, boolean recPage, boolean fromSender) {
        WebViewController.getInstance().refreshFile(fileId, recPage, fromSender);
    }

    public void sendMessage(String message, RequestCallback<Void> callback) {
        RoomManager.getInstance().dispatchNotification(message, callback);
    }

    public void requestVideo(String userId, String deviceId) {
        RoomManager.getInstance().publishVideo(userId, deviceId);
    }

    public void joinRoom(String serverUrl, String roomId, ResultListener<RoomState> listener) {
        // Marks the local user as having a camera before requesting a room token; the room state
        // or error reaches listener.
        UserSession.getInstance().setHasCamera(true);
        RoomManager.getInstance().createToken(serverUrl, roomId, listener);
    }

    public void bindVideoSurface(String userId, WySurface preloadView) {
        MediaPublisher.getInstance().setPreviewSurface(userId, preloadView);
    }

    @Override
    public void onSuccess(Void sucess) {
        LogUtils.logInfo(TAG, "sendSucess: ");
    }

    public void createLocalUser(boolean visible, String nickName, String mainDeviceId, String userId, String role, String deviceType) {
        UserSession.getInstance().createLocalUser(visible, nickName, mainDeviceId, userId, role, deviceType);
    }

    public void reportPanelStatus(boolean membersShow, boolean msgShow) {
        ChairmanStateManager.getInstance().sendFeedbackStatus(membersShow, msgShow);
    }

    public void setModifyEnabled(boolean modifyEnabled) {
        // Only enabling needs permission; disabling always reaches the whiteboard.
        if (modifyEnabled && rejectIfNoPermission()) return;

        WebViewController.getInstance().setModifyEnabled(modifyEnabled);
    }

    public void setUserSpeaker(boolean enable, String userId) {
        RoomManager.getInstance().requestSpeakerPermission(enable, userId);
    }

    public void setUserAudio(boolean enable, String userId) {
        RoomManager.getInstance().setAudioPublish(enable, userId);
    }

    public int[] chooseResolution(StreamInfo stream, int resolutionType) {
        return RoomManager.getInstance().chooseResolution(stream, resolutionType);
    }

    public String getUserId(StreamInfo stream) {
        // Same attribute lookup as getDeviceId(StreamInfo) but for the "userId" key, and null when
        // the stream or its attributes are missing.
        return stream != null && stream.getAttributes() != null ? (String) stream.getAttributes().get("userId") : null;
    }


    public void applySpeaker() {
        // Speaker requests go out only while the chairman control allows speakers, which is always
        // the case when control is closed or no control body has arrived.
        if (isSpeakerAllowed()) {
            RoomManager.getInstance().applyAsSpeaker();
        } else {
            ToastUtil.show(appContext.getString(StringIds.chairman_setting_not_allow_speaker));
        }
    }

    public void reportLayoutStatus(int layoutMode) {
        ChairmanStateManager.getInstance().sendLayoutStatus(layoutMode);
    }

    public void goPageRight(ValueCallback<String> callback) {
        WebViewController.getInstance().pageRight(callback);
    }

    public void removeNoticeListener(NoticeListener noticeListener) {
        RoomManager.getInstance().removeListener(noticeListener);
    }

    /**
     * @param listener {@link ResultListener<Boolean>} camera switch results
     */
    public void switchCamera(ResultListener<Boolean> listener) {
        // Switch results arrive through CameraSwitchHandler and are converted: a success passes
        // whether the front camera is now active, and an error description becomes a RequestError.
        // A null listener drops both results.
        MediaPublisher.getInstance().switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
            @Override
            public void onCameraSwitchDone(boolean isFrontCamera) {
                if (listener != null) {
                    listener.onSuccess(isFrontCamera);
                }
            }

            @Override
            public void onCameraSwitchError(String errorDescription) {
                if (listener != null) {
                    RequestError error = new RequestError(errorDescription);
                    listener.onFailure(error);
                }
            }
        });
    }


    public void forceLeave(String userId) {
        RoomManager.getInstance().forceLeave(userId);
    }


    public void sendChatMessage(String content, RequestCallback<MessageBean> callback) {
        // Hidden users are refused at once with a failure and nothing is sent, so callback must
        // not be null here.
        if (UserSession.getInstance().isHideUser()) {
            callback.onFailure(new RequestError("send error!"));
            return;
        }
        RoomManager.getInstance().sendChat(content, callback);
    }

    public void setAutoOpenAudio(boolean autoOpenAudio) {
        this.autoOpenAudio = autoOpenAudio;
    }

    public AttributedStream findStream(String deviceId) {
        return RoomManager.getInstance().findStream(deviceId);
    }

    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    public boolean isSpeakerAllowed() {
        return ChairmanController.getInstance().isSpeakerEnabled();
    }


    public void setStatsEnabled(boolean statsEnabled) {
        this.statsEnabled = statsEnabled;
    }


    public boolean isVideoPublished(String deviceKey) {
        return MediaPublisher.getInstance().isVideoPublished(deviceKey);
    }


    public void cancelSpeaker() {
        RoomManager.getInstance().stopAllShare();
    }


    public void setPaintColor(String operation) {
        WebViewController.getInstance().setPaintColor(operation);
    }


    public void setChairmanEnabled(boolean enabled) {
        this.chairmanEnabled = enabled;
    }

    public void unpublishLocalVideo() {
        // Order: release the camera through leaveStream, clear the camera flag, disable and stop
        // the device's video in MediaPublisher, then sync user properties last so they carry
        // hasCamera false.
        String deviceId = UserSession.getInstance().getMainDeviceId();
        leaveStream(deviceId);
        UserSession.getInstance().setHasCamera(false);
        MediaPublisher.getInstance().setVideoEnabled(deviceId, false);
        MediaPublisher.getInstance().stopVideo(deviceId);
        RoomManager.getInstance().syncUserProperties();
    }


    public void stopRendering(String deviceId) {
        MediaPublisher.getInstance().stopCamera(deviceId);
    }

    public void setRecordingEnabled(boolean recordingEnabled) {
        this.recordingEnabled = recordingEnabled;
    }


    public VideoStream getStream(String streamId) {
        return MediaPublisher.getInstance().getCamera(streamId);
    }

    public void disableAllAudio() {
        RoomManager.getInstance().disableAllAudio();
    }

    public PublishedTrack getVideoTrack(String deviceId) {
        return MediaPublisher.getInstance().getVideoTrack(deviceId);
    }

    public void releaseResources() {
        // Releases media first, then room state, then resets FileManager; the engine setup from
        // initSdk is kept, and sdkInitialized stays true.
        MediaPublisher.getInstance().release();
        RoomManager.getInstance().release();
        FileManager.getInstance().reset();
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public boolean isLocalUser(String userId) {
        return UserSession.getInstance().isCurrentUser(userId);
    }

    public Context getContext() {
        return appContext;
    }

    public boolean isOwnDevice(String deviceId) {
        return UserSession.getInstance().isOwnDevice(deviceId);
    }

    public LocalUser getLocalUser() {
        return UserSession.getInstance().getLocalUser();
    }

    public void publishVideo(String deviceKey) {
        MediaPublisher.getInstance().publishVideo(deviceKey);
    }

    public int getMaxVideos() {
        return maxVideos;
    }

    public void changeChairman(String userId) {
        RoomManager.getInstance().requestChairman(userId);
    }

    public void leaveStream(String deviceId) {
        // Only releases the camera in MediaPublisher; unpublishLocalVideo calls this first and
        // then also updates the user state.
        MediaPublisher.getInstance().releaseCamera(deviceId);
    }


    /**
     * @return the height of the screen
     */
    public int getScreenHeight() {
        // Needs initSdk first, because appContext is null until then.
        return appContext.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @return the width of the screen
     */
    public int getScreenWidth() {
        return appContext.getResources().getDisplayMetrics().widthPixels;
    }


    public String getNickName() {
        return UserSession.getInstance().getNickName();
    }


    public boolean hasCamera() {
        return MediaPublisher.getInstance().hasCamera();
    }


    public boolean isChairmanEnabled() {
        return chairmanEnabled;
    }


    public boolean hasMainCamera() {
        return UserSession.getInstance().hasMainCamera();
    }


    public boolean hasScreenTrack() {
        return MediaPublisher.getInstance().hasScreenTrack();
    }


    public boolean isAudioPublished() {
        return MediaPublisher.getInstance().isAudioPublished();
    }


    public boolean isAutoOpenAudio() {
        return autoOpenAudio;
    }


    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public boolean isChairman() {
        return UserSession.getInstance().isChairman();
    }

    public boolean isStatsEnabled() {
        return statsEnabled;
    }

    public boolean isGlobalSynchronized() {
        // Same role split as isManualSynchronized: a chairman reads ChairmanStateManager and
        // others read ChairmanController.
        return isChairman() ? ChairmanStateManager.getInstance().isGlobalSynchronized() : ChairmanController.getInstance().isGlobalSynchronize();
    }

    public boolean isHandRaiseAllowed() {
        return handRaised;
    }
}
