/*
 * Lazily created, process-wide entry point for a meeting session. Most public methods forward
 * straight to the MeetingManager singleton, while the class itself owns the HTTP clients and a
 * registry of holder ids per session. initMeetingSdk must run before any HTTP method, because it
 * builds meetingApi and hands the context and server URL to MeetingManager. Joining runs an
 * optional signature check, then fetchMeetingInfo stores the meeting and builds docApi before
 * calling the listener. Views add and remove holder ids through registerVideoUser and
 * unregisterVideoUser, publishVideo without force and releaseUserIfEmpty read those sets to decide
 * whether to publish or leave a stream, and reset clears them before releasing resources.
 */
package info.emm.weiyicloud;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import d.a.a.activity.AppContext;
import core.base.net.http.api.ApiServiceFactory;
import app.common.lib.http.rx.RxUtils;
import info.emm.weiyicloud.network.ErrorHandlingSubscriber;

import i.a.AttributedStream;
import i.a.RequestError;
import i.a.RequestCallback;
import i.b.RoomState;
import i.b.StreamInfo;
import i.b.Subscription;

import info.emm.weiyicloud.ids.DrawableIds;
import info.emm.weiyicloud.ids.StringIds;
import info.emm.weiyicloud.listener.MeetingListener;
import info.emm.weiyicloud.listener.ResultListener;
import info.emm.weiyicloud.listener.RoomListener;
import info.emm.weiyicloud.listener.ActionListener;
import info.emm.weiyicloud.listener.UserStateListener;
import info.emm.weiyicloud.listener.NoticeListener;
import info.emm.weiyicloud.meeting.MeetingManager;
import info.emm.weiyicloud.meeting.listener.ChairmanEventListener;
import info.emm.weiyicloud.meeting.listener.LayoutListener;
import info.emm.weiyicloud.network.FileApi;
import info.emm.weiyicloud.network.MeetingApi;
import info.emm.weiyicloud.model.ChaimanVersionUpdateResponse;
import info.emm.weiyicloud.model.ChairmanDataBean;
import info.emm.weiyicloud.model.ChairmanVersionResponse;
import info.emm.weiyicloud.model.MessageBean;
import info.emm.weiyicloud.model.UserVideosBean;
import info.emm.weiyicloud.model.WyMeetingBean;
import info.emm.weiyicloud.model.WyMeetingResponse;
import info.emm.weiyicloud.user.LocalUser;
import info.emm.weiyicloud.user.WyStreamBean;
import info.emm.weiyicloud.widget.WySurface;
import info.emm.weiyicloud.widget.WyWebView;

import java.util.HashSet;
import java.util.List;

import org.webrtc.EglBase;

public class MeetingController {
    /**
     * Guards userVideoSets. Java monitors are reentrant, so unregisterVideoUser can call
     * releaseUserIfEmpty while already holding it.
     */
    private final Object lock = new Object();
    /**
     * Session id to holder ids. Changed only under lock, in register, unregister, reset and
     * unpublishLocalVideo.
     */
    private ArrayMap<String, HashSet> userVideoSets = new ArrayMap<>();

    /**
     * 0 means unset, and getThemeResId then returns the drawable wy_launcher.
     */
    private int themeResId = 0;
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * built object.
     */
    private static volatile MeetingController instance;
    /**
     * Built by initMeetingSdk. The HTTP methods dereference it, so calling them before
     * initMeetingSdk throws NullPointerException.
     */
    private MeetingApi meetingApi;
    /**
     * The meeting from the last fetchMeetingInfo response.
     */
    private WyMeetingBean meeting;
    /**
     * Null until a fetchMeetingInfo response arrives, then points at the meeting's doc server.
     */
    private FileApi docApi;

    /**
     * The check runs twice so that only the first callers take the class lock; later calls just
     * read the volatile field.
     */
    public static MeetingController getInstance() {
        if (instance == null) {
            synchronized (MeetingController.class) {
                if (instance == null) {
                    instance = new MeetingController();
                }
            }
        }
        return instance;
    }

    /**
     * Asks the server for the meeting by serial and reports to listener, which may be null.
     */
    private void fetchMeetingInfo(Context context, String serial, final ResultListener<WyMeetingResponse> listener) {
        meetingApi.getMeeting(serial)
                .compose(RxUtils.httpTransformer())
                .subscribe(new ErrorHandlingSubscriber<WyMeetingResponse>(context) {
                    @Override
                    protected void onSuccess(WyMeetingResponse response) {
                        // meeting and docApi are replaced even when the response turns out to hold
                        // no room.
                        meeting = response.getMeeting();
                        // The response's doc server wins if it is non-empty, otherwise the meeting
                        // server is used; with no doc server and meeting server S the client
                        // targets S/ClientAPI/.
                        docApi = ApiServiceFactory.getInstance().create(FileApi.class, (!TextUtils.isEmpty(response.getDocServer()) ? response.getDocServer() : MeetingManager.getInstance().getServerUrl()) + "/ClientAPI/", false);
                        // A missing meeting or room id counts as failure and is reported with a
                        // fixed message instead of a code.
                        if (meeting != null && meeting.getRoomid() != null) {
                            if (listener != null) {
                                listener.onSuccess(response);
                            }
                        } else if (listener != null) {
                            listener.onFailure(new RequestError("\u4f1a\u8bae\u53f7\u4e0d\u5b58\u5728"));
                        }
                    }

                    @Override
                    protected void onFailure(String code) {
                        // The failure text is a fixed prefix followed by the code in brackets, so
                        // code 404 appends (404).
                        String tmp = "\u52a0\u5165\u4f1a\u8bae\u5931\u8d25";
                        tmp += "(" + code + ")";
                        if (listener != null) {
                            listener.onFailure(new RequestError(tmp));
                        }
                    }
                });
    }

    public boolean isChairmanAudioAllowed() {
        return MeetingManager.getInstance().isChairmanAudioAllowed();
    }

    public boolean isManualSynchronized() {
        return MeetingManager.getInstance().isManualSynchronized();
    }

    public boolean isChairmanLimited() {
        // The chairman is never limited; anyone else is while the chairman syncs the layout.
        return !isChairman() && (isGlobalSynchronized() || isManualSynchronized());
    }

    public boolean isSpeaker() {
        return MeetingManager.getInstance().isSpeaker();
    }

    public boolean isScreenSharing() {
        return MeetingManager.getInstance().hasScreenTrack();
    }

    public void clearWhiteBoard() {
        MeetingManager.getInstance().clearWhiteBoard();
    }

    public void redoWhiteBoard() {
        MeetingManager.getInstance().redoWhiteBoard();
    }

    public void undoWhiteBoard() {
        MeetingManager.getInstance().undoWhiteBoard();
    }

    public void publishLocalVideo() {
        // Offer the main camera first, then publish it without forcing, so it is published only
        // if holders are registered.
        MeetingManager.getInstance().publishLocalVideo();
        publishVideo(MeetingManager.getInstance().getMainDeviceId(), false);
    }

    public void publishAudio() {
        MeetingManager.getInstance().startSpeaking();
    }

    public boolean isChairmanEnabled() {
        return MeetingManager.getInstance().isChairmanEnabled();
    }

    public void stopScreenShare() {
        MeetingManager.getInstance().stopScreenShare();
    }

    public void unpublishAudio() {
        MeetingManager.getInstance().stopSpeaking();
    }

    public void applyChairman() {
        MeetingManager.getInstance().applyChairman();
    }

    public void setPaintType(int paintType) {
        MeetingManager.getInstance().setPaintType(paintType);
    }

    public void changeCaptureFormat(int width, int height, int fps) {
        MeetingManager.getInstance().changeCaptureFormat(width, height, fps);
    }

    public void updateUserVideos(int mode, List<UserVideosBean> videos) {
        MeetingManager.getInstance().updateChairmanVideos(mode, videos);
    }

    public void openWhiteBoard(int index, boolean sdkMode) {
        MeetingManager.getInstance().openWhiteBoard(index, sdkMode);
    }

    /**
     * Same as the three-argument form with readyOpenMedia false.
     */
    public void initMeetingSdk(Context context, String serverUrl) {
        initMeetingSdk(context, serverUrl, false);
    }

    /**
     * The flags are sent to the server unchanged. A failure code is wrapped raw in RequestError,
     * with no message built around it.
     */
    public void updateChairmanVersion(Context context, String chairmanVersion, String serial, int autoAudio, int autoSpeaker, int autoRaiseHand,
            int globalSynchronize, int manualSynchronize, int autoRecord, String userId,
            final ResultListener<ChaimanVersionUpdateResponse> listener) {
        meetingApi.updateChairmanVersion(chairmanVersion, serial, autoAudio, autoSpeaker, autoRaiseHand, globalSynchronize, manualSynchronize, autoRecord, userId)
                .compose(RxUtils.httpTransformer())
                .subscribe(new ErrorHandlingSubscriber<ChaimanVersionUpdateResponse>(context) {
                    @Override
                    protected void onSuccess(ChaimanVersionUpdateResponse response) {
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }

                    @Override
                    protected void onFailure(String code) {
                        RequestError th = new RequestError(code);
                        if (listener != null) {
                            listener.onFailure(th);
                        }
                    }
                });
    }

    /**
     * A null or empty sig skips the signature check and fetches meeting info directly.
     * Otherwise the info is fetched only after the check succeeds.
     */
    public void joinMeetingWithPassword(Context context, String serial, String sig, ResultListener<WyMeetingResponse> listener) {
        if (!TextUtils.isEmpty(sig)) {
            meetingApi.checkMeetingSig(serial, null, sig)
                    .compose(RxUtils.httpTransformer())
                    .subscribe(new ErrorHandlingSubscriber<WyMeetingResponse>(context) {
                        @Override
                        protected void onSuccess(WyMeetingResponse response) {
                            // The check's response body is not read. Success only gates the
                            // meeting fetch, which reports to the same listener.
                            fetchMeetingInfo(context, serial, listener);
                        }

                        @Override
                        protected void onFailure(String code) {
                            String tmp = context.getString(StringIds.join_failed);
                            // Codes 1001 and 1002 add the meeting_not_found or pwd_error string.
                            // Any other code is shown raw, so code 500 yields the join_failed text
                            // followed by (500).
                            if ("1001".equals(code)) {
                                tmp += "(" + context.getString(StringIds.meeting_not_found) + ")";
                            } else if ("1002".equals(code)) {
                                tmp += "(" + context.getString(StringIds.pwd_error) + ")";
                            } else {
                                tmp += "(" + code + ")";
                            }
                            if (listener != null) {
                                listener.onFailure(new RequestError(tmp));
                            }
                        }
                    });
        } else {
            fetchMeetingInfo(context, serial, listener);
        }
    }

    /**
     * Sets the global context first, then initialises MeetingManager and builds meetingApi against
     * serverUrl plus /ClientAPI/. A second call replaces meetingApi.
     */
    public void initMeetingSdk(Context context, String serverUrl, boolean readyOpenMedia) {
        AppContext.setContext(context);
        MeetingManager.getInstance().initSdk(context, serverUrl, readyOpenMedia);
        meetingApi = ApiServiceFactory.getInstance().create(MeetingApi.class, serverUrl + "/ClientAPI/", false);
    }

    public void startScreenCapture(Intent permissionResultData) {
        // Default capture size is 720 by 1280.
        startScreenCaptureWithSize(permissionResultData, 720, 1280);
    }

    /**
     * The permission result intent and the size go straight to MeetingManager.publishScreen.
     */
    public void startScreenCaptureWithSize(Intent permissionResultData, int width, int height) {
        MeetingManager.getInstance().publishScreen(permissionResultData, width, height);
    }

    public void goPageLeft(ValueCallback<String> statusCallback) {
        MeetingManager.getInstance().goPageLeft(statusCallback);
    }

    public void joinMeeting(androidx.appcompat.app.AppCompatActivity activity, String userId, String nickname, String serial, String sig, String role) {
        MeetingManager.getInstance().launchMeeting(activity, userId, nickname, serial, sig, role);
    }

    public void raiseHand(RequestCallback<Void> callback) {
        MeetingManager.getInstance().raiseHand(callback);
    }

    public void updateSubscription(Subscription subscription, Subscription.Options options, RequestCallback<Void> callback) {
        MeetingManager.getInstance().updateSubscription(subscription, options, callback);
    }

    public void setMeetingListener(MeetingListener meetingListener) {
        MeetingManager.getInstance().setMeetingListener(meetingListener);
    }

    public void addNoticeListener(NoticeListener noticeListener) {
        MeetingManager.getInstance().addNoticeListener(noticeListener);
    }

    public void setRoomListener(RoomListener roomListener) {
        MeetingManager.getInstance().setRoomListener(roomListener);
    }

    public void setStreamListener(UserStateListener streamListener) {
        MeetingManager.getInstance().setStreamListener(streamListener);
    }

    public void setAudioCallback(ResultListener<Boolean> audioCallback) {
        MeetingManager.getInstance().setAudioCallback(audioCallback);
    }

    public void setActionListener(ActionListener actionListener) {
        MeetingManager.getInstance().setActionListener(actionListener);
    }

    public void setLayoutListener(LayoutListener layoutListener) {
        MeetingManager.getInstance().addLayoutListener(layoutListener);
    }

    public void setChairmanListener(ChairmanEventListener chairmanListener) {
        MeetingManager.getInstance().addChairmanEventListener(chairmanListener);
    }

    public void updateChairmanData(ChairmanDataBean data) {
        MeetingManager.getInstance().setChairmanData(data);
    }

    public void unsubscribeVideo(WyStreamBean streamBean) {
        MeetingManager.getInstance().unsubscribeVideo(streamBean);
    }

    public void bindSurface(WySurface surface, WyStreamBean streamBean) {
        MeetingManager.getInstance().bindSurface(surface, streamBean);
    }

    /**
     * Turns off WebView remote debugging for the whole process before handing the view to
     * MeetingManager.
     */
    public void setWebView(WyWebView webView) {
        WebView.setWebContentsDebuggingEnabled(false);
        MeetingManager.getInstance().setWebView(webView);
    }

    public void setPaintSize(Integer paintSize) {
        MeetingManager.getInstance().setPaintSize(paintSize);
    }

    public void removeRaisedHand(String userId) {
        MeetingManager.getInstance().removeRaisedHand(userId);
    }

    public void startCamera(String deviceId, int width, int height, int fps) {
        MeetingManager.getInstance().startCamera(deviceId, width, height, fps);
    }

    public void openFile(String uuid, int page, boolean canChangePage, int wayOfOpen, String fileName, String fileType, String filePath, String serverFile, String serverHost) {
        MeetingManager.getInstance().openFile(uuid, page, canChangePage, wayOfOpen, fileName, fileType, filePath, serverFile, serverHost);

    }

    public void sendMessage(String message, RequestCallback<Void> callback) {
        MeetingManager.getInstance().sendMessage(message, callback);
    }

    public void requestVideo(String userId, String deviceId) {
        MeetingManager.getInstance().requestVideo(userId, deviceId);
    }

    public void joinRoom(String serverUrl, String roomId, ResultListener<RoomState> resultListener) {
        MeetingManager.getInstance().joinRoom(serverUrl, roomId, resultListener);
    }

    /**
     * With force the video is published unconditionally. Otherwise it is published only when the
     * device has at least one registered holder; no entry or an empty set returns without action.
     */
    public void publishVideo(String deviceId, boolean force) {
        if (force) {
            MeetingManager.getInstance().publishVideo(deviceId);
        } else {
            synchronized (lock) {
                HashSet holders = userVideoSets.get(deviceId);
                if (holders == null || holders.size() <= 0) {
                    return;
                }
            }
            // Publishing happens after the lock is released, so MeetingManager is not called while
            // this object's lock is held.
            MeetingManager.getInstance().publishVideo(deviceId);
        }
    }

    public void refreshFile(String fileId, boolean recPage, boolean fromSender) {
        MeetingManager.getInstance().refreshFile(fileId, recPage, fromSender);
    }

    public void updateVideoList(List<UserVideosBean> videos) {
        MeetingManager.getInstance().updateVideos(videos);
    }

    public void setModifyEnabled(boolean enabled) {
        // Passes true only when both the caller asks for it and isChairmanOrSpeaker holds.
        MeetingManager.getInstance().setModifyEnabled(enabled && getInstance().isChairmanOrSpeaker());
    }

    public void setUserAudio(boolean enable, String userId) {
        MeetingManager.getInstance().setUserAudio(enable, userId);
    }

    public void setMeetingOptions(boolean visible, String nickName, String mainDeviceId, String userId, String role, String deviceType) {
        MeetingManager.getInstance().createLocalUser(visible, nickName, mainDeviceId, userId, role, deviceType);
    }

    public void reportPanelStatus(boolean membersShow, boolean msgShow) {
        MeetingManager.getInstance().reportPanelStatus(membersShow, msgShow);
    }

    public int[] chooseResolution(StreamInfo stream, int resolutionType) {
        return MeetingManager.getInstance().chooseResolution(stream, resolutionType);
    }

    public void applySpeaker() {
        MeetingManager.getInstance().applySpeaker();
    }

    public void reportLayoutStatus(int layoutMode) {
        MeetingManager.getInstance().reportLayoutStatus(layoutMode);
    }

    /**
     * Same shape as updateChairmanVersion: on success the response passes through, and on failure
     * the raw code is wrapped in RequestError.
     */
    public void checkChairmanVersion(Context context, String chairmanPwd, String serial, final ResultListener<ChairmanVersionResponse> listener) {
        meetingApi.getChairmanVersion(chairmanPwd, serial)
                .compose(RxUtils.httpTransformer())
                .subscribe(new ErrorHandlingSubscriber<ChairmanVersionResponse>(context) {
                    @Override
                    protected void onSuccess(ChairmanVersionResponse response) {
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }

                    @Override
                    protected void onFailure(String code) {
                        RequestError th = new RequestError(code);
                        if (listener != null) {
                            listener.onFailure(th);
                        }
                    }
                });

    }

    public void goPageRight(ValueCallback<String> messageCallback) {
        MeetingManager.getInstance().goPageRight(messageCallback);
    }

    public void removeNoticeListener(NoticeListener noticeListener) {
        MeetingManager.getInstance().removeNoticeListener(noticeListener);
    }

    public void switchCamera(ResultListener<Boolean> listener) {
        MeetingManager.getInstance().switchCamera(listener);
    }

    public void forceLeave(String userId) {
        MeetingManager.getInstance().forceLeave(userId);
    }

    public void sendChatMessage(String text, RequestCallback<MessageBean> roomListener) {
        MeetingManager.getInstance().sendChatMessage(text, roomListener);
    }

    /**
     * Holders form a set, so registering the same holder twice for one session stores it once, and
     * a single unregister removes it. The first holder for a session creates its set.
     */
    public void registerVideoUser(String sessionId, String holderId) {
        synchronized (lock) {
            if (userVideoSets.containsKey(sessionId)) {
                userVideoSets.get(sessionId).add(holderId);
            } else {
                HashSet<String> holders = new HashSet<>();
                holders.add(holderId);
                userVideoSets.put(sessionId, holders);
            }
        }
    }

    public void setAutoOpenAudio(boolean autoOpen) {
        MeetingManager.getInstance().setAutoOpenAudio(autoOpen);
    }

    public void setUserSpeaker(boolean enable, String userId) {
        MeetingManager.getInstance().setUserSpeaker(enable, userId);
    }

    public AttributedStream findStream(String deviceId) {
        return MeetingManager.getInstance().findStream(deviceId);
    }

    public void setThemeResId(int themeResId) {
        this.themeResId = themeResId;
    }

    /**
     * An empty sessionId removes the holder from every session; an unknown one does nothing.
     * sessionId must not be null.
     */
    public void unregisterVideoUser(String sessionId, String holderId) {
        synchronized (lock) {
            if (sessionId.equals("")) {
                // Iterating keySet is sound here because releaseUserIfEmpty never adds or removes
                // map entries, so emptied sets stay in the map.
                for (String userId : userVideoSets.keySet()) {
                    userVideoSets.get(userId).remove(holderId);
                    releaseUserIfEmpty(userId);
                }
            } else if (userVideoSets.containsKey(sessionId)) {
                userVideoSets.get(sessionId).remove(holderId);
                releaseUserIfEmpty(sessionId);
            }
        }
    }

    public void setShareEnabled(boolean enabled) {
        MeetingManager.getInstance().setShareEnabled(enabled);
    }

    public boolean isChairmanOrSpeaker() {
        return MeetingManager.getInstance().isChairmanOrSpeaker();
    }

    public void cancelSpeaker() {
        MeetingManager.getInstance().cancelSpeaker();
    }

    public void setStatsEnabled(boolean enabled) {
        MeetingManager.getInstance().setStatsEnabled(enabled);
    }

    public boolean isVideoPublished(String deviceId) {
        return MeetingManager.getInstance().isVideoPublished(deviceId);
    }

    /**
     * Drops every holder set under the lock, then releases MeetingManager resources outside it.
     */
    public void reset() {
        synchronized (lock) {
            userVideoSets.clear();
        }
        clearSession();
    }

    public void setPaintColor(String paintColor) {
        MeetingManager.getInstance().setPaintColor(paintColor);
    }

    public void setChairmanEnabled(boolean enabled) {
        MeetingManager.getInstance().setChairmanEnabled(enabled);
    }

    public void unpublishLocalVideo() {
        synchronized (lock) {
            // The main camera's set is emptied but kept in the map, so a later releaseUserIfEmpty
            // for that id sees an empty set. unpublishLocalVideo runs while lock is held.
            HashSet holders = userVideoSets.get(MeetingManager.getInstance().getMainDeviceId());
            if (holders != null) {
                holders.clear();
            }
            MeetingManager.getInstance().unpublishLocalVideo();
        }
    }

    public void removeUserVideo(String userId) {
        publishVideo(userId, false);
    }

    public void setRecordingEnabled(boolean enabled) {
        MeetingManager.getInstance().setRecordingEnabled(enabled);
    }

    /**
     * Closes the Meeting activity through the app's activity stack.
     */
    public void finishMeeting() {
        d.a.a.activity.ActivityStack.getInstance().finishActivity(Meeting.class);
    }

    public void changeChairman(String userId) {
        MeetingManager.getInstance().changeChairman(userId);
    }

    public void disableAllAudio() {
        MeetingManager.getInstance().disableAllAudio();
    }

    /**
     * Leaves the stream only when the session has an entry whose set is empty; an unknown session
     * does nothing. The entry is kept, so each further call for an emptied session calls
     * leaveStream again.
     */
    public void releaseUserIfEmpty(String sessionId) {
        synchronized (lock) {
            HashSet holders = userVideoSets.get(sessionId);
            if (holders != null) {
                if (holders.size() <= 0) {
                    MeetingManager.getInstance().leaveStream(sessionId);
                }
            }
        }
    }

    /**
     * reset also calls this, after the holder sets are cleared.
     */
    public void clearSession() {
        MeetingManager.getInstance().releaseResources();
    }

    public String getServerUrl() {
        return MeetingManager.getInstance().getServerUrl();
    }

    public Context getAppContext() {
        return MeetingManager.getInstance().getContext();
    }

    /**
     * Null until a meeting fetch has returned.
     */
    public FileApi getDocApi() {
        return docApi;
    }

    public LocalUser getLocalUser() {
        return MeetingManager.getInstance().getLocalUser();
    }

    public int getMaxVideos() {
        return MeetingManager.getInstance().getMaxVideos();
    }

    /**
     * Any value of 0 or below falls back to wy_launcher, so setThemeResId(0) restores the default.
     */
    public int getThemeResId() {
        if (themeResId <= 0) {
            return DrawableIds.wy_launcher;
        } else {
            return themeResId;
        }
    }

    /**
     * MeetingManager exposes this statically, so the call does not go through getInstance.
     */
    public EglBase getEglBase() {
        return MeetingManager.getEglBase();
    }

    public int getScreenHeight() {
        return MeetingManager.getInstance().getScreenHeight();
    }

    public int getScreenWidth() {
        return MeetingManager.getInstance().getScreenWidth();
    }

    public boolean hasMainCamera() {
        return MeetingManager.getInstance().hasMainCamera();
    }

    public boolean isAudioActive() {
        return MeetingManager.getInstance().isAudioPublished();
    }

    public boolean isVideoActive() {
        return MeetingManager.getInstance().isAudioPublished();
    }

    public boolean isAutoOpenAudio() {
        return MeetingManager.getInstance().isAutoOpenAudio();
    }

    public boolean isChairman() {
        return MeetingManager.getInstance().isChairman();
    }

    public boolean isStatsEnabled() {
        return MeetingManager.getInstance().isStatsEnabled();
    }

    public boolean isGlobalSynchronized() {
        return MeetingManager.getInstance().isGlobalSynchronized();
    }

    public boolean isMeetingStarted() {
        return MeetingManager.getInstance().isHandRaiseAllowed();
    }
}
