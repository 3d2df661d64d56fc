/*
 * Keeps the video surfaces of a meeting screen in one RelativeLayout container, together with a
 * shared whiteboard/screen surface, and positions each view by setting its four margins. Surfaces
 * come in through createSurface or addUserSurface and leave through removeSurface or
 * releaseUserSurfaces. Additions, removals, visibility changes and layout-mode changes end in
 * relayout. relayout orders the surfaces with pinned desk ids first, computes margins for tiled
 * mode 1 or a main picture with thumbnails, requests subscription resolutions and reports the
 * order to MeetingController. putOnDesk and toggleManual do not reposition views. refreshStats
 * asks each surface's track or subscription for WebRTC stats, and updateStats turns them into a
 * notice string on that surface; init must give the singleton its context and container before any
 * surface is created.
 */
package info.emm.weiyicloud.hd;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import lib.common.support.util.ToastUtil;

import i.a.RequestError;
import i.a.RequestCallback;
import i.b.PublishedTrack;
import i.b.StreamInfo;
import i.b.Subscription;

import info.emm.commonlib.widget.DoubleClickTouchListener;
import info.emm.weiyicloud.MeetingController;
import info.emm.weiyicloud.ids.DrawableIds;
import info.emm.weiyicloud.ids.StringIds;
import info.emm.weiyicloud.listener.InputListener;
import info.emm.weiyicloud.listener.ResultListener;
import info.emm.weiyicloud.listener.ViewClickListener;
import info.emm.weiyicloud.meeting.AppLogger;
import info.emm.weiyicloud.meeting.MeetingManager;
import info.emm.weiyicloud.prefs.LogUtils;
import info.emm.weiyicloud.model.CameraBean;
import info.emm.weiyicloud.model.FileBean;
import info.emm.weiyicloud.model.UserVideosBean;
import info.emm.weiyicloud.user.RemoteUser;
import info.emm.weiyicloud.user.WyStreamBean;
import info.emm.weiyicloud.user.WyUser;
import info.emm.weiyicloud.widget.WySurface;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;
import org.webrtc.RendererCommon;

class VideoSurfaceManager {
    private final static String TAG = "VideoSurfaceManager";
    /**
     * Guards creation and clearing of the static instance in getInstance and release.
     */
    private static Object LOCK = new Object();
    private static VideoSurfaceManager instance;
    /**
     * Context and container are assigned only by init; createSurface and relayout use them, so
     * init has to run first.
     */
    private Context context;
    private RelativeLayout container;
    /**
     * The share surface of view type 2, created by init only when a listener is passed; the
     * share-related methods call into it directly, so they depend on that init path.
     */
    public WySurface shareSurface;
    /**
     * Every managed surface, including the share surface once init has inserted it at index 0.
     * After any desk surfaces, this order decides the main picture in layout mode 0, and the click
     * handler reorders it by swapping.
     */
    private List<WySurface> surfaces = new ArrayList<>();
    /**
     * Device ids pinned to the front of the display order, in the order they were put there;
     * putOnDesk keeps each id at most once.
     */
    private List<String> onDeskIds = new ArrayList<>();
    /**
     * Device ids marked by toggleManual; buildUserVideos reports them only while the meeting is
     * not globally synchronized.
     */
    private List<String> manualIds = new ArrayList<>();
    /**
     * 1 selects the tiled branch of relayout; 0 and any other value fall into the
     * main-picture-with-thumbnails branch.
     */
    private int layoutMode = 0;
    /**
     * Last value passed to setVisible; createSurface reads it to decide whether a new type 2
     * surface starts visible or gone.
     */
    private boolean visible = false;

    /**
     * Told of each setVisible call, before relayout runs.
     */
    VisibilityListener visibilityListener;

    /**
     * Local user id set by init; createSurface and onStreamAdded compare against it to tell the
     * local user from remote ones, which they cast to RemoteUser.
     */
    private String selfUserId;
    private String localDeviceId;

    /**
     * A click on a surface moves it to the front of the surface list, in layout mode 0 only.
     */
    View.OnClickListener surfaceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WySurface surface = (WySurface) v;
            int indexOf = surfaces.indexOf(surface);
            // Index 0 is already first and -1 means the view is not managed, so neither changes
            // anything.
            if (indexOf <= 0) return;
            // Only layout mode 0 reorders; in the tiled mode a click does nothing here.
            if (layoutMode == 0) {
                if (MeetingController.getInstance().isChairmanLimited()) {
                    ToastUtil.show(context.getString(StringIds.chairman_limit), Toast.LENGTH_SHORT);
                    return;
                }
                // Swapping keeps the other surfaces in place: for [A, B, C] a click on C gives [C,
                // B, A]. Desk surfaces still come before it in getOrderedSurfaces, so it becomes
                // the main picture only when no desk id is set.
                Collections.swap(surfaces, 0, indexOf);
                relayout();
            }
        }
    };
    /**
     * Key-driven path with the same isChairmanLimited guard as a click before toggling maximize.
     */
    ViewClickListener centerKeyListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if (MeetingController.getInstance().isChairmanLimited()) {
                ToastUtil.show(context.getString(StringIds.chairman_limit), Toast.LENGTH_SHORT);
                return;
            }
            toggleMaximize((WySurface) view);
        }
    };

    /**
     * Double-click toggles maximize without the isChairmanLimited guard used by click and centre key.
     */
    DoubleClickTouchListener.OnDoubleClickListener touchListener =new DoubleClickTouchListener.OnDoubleClickListener() {
        @Override
        public void onDoubleClick(View view) {
            toggleMaximize((WySurface) view);
        }
    };

    /**
     * A surface counts as maximized when all four margins are 0. In tile mode with more than one
     * surface any surface may toggle; otherwise only the main picture may. Removing and re-adding appends
     * the view as the last child, so it draws above its siblings.
     */
    private void toggleMaximize(WySurface surface) {
        int index = surfaces.indexOf(surface);
        // A view that is not in the list is ignored.
        if (index < 0) return;
        LogUtils.logInfo(TAG, "doubleClick: " + index);
        // Tiled case: any tile can expand over the whole container and shrink back.
        if (surfaces.size() > 1 && layoutMode == 1) {
            surface = surfaces.get(index);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surface.getLayoutParams();
            // All four margins at 0 means the tile is already maximized, so this branch restores
            // it: relayout puts it back into its grid cell and handles resolutions itself, hence
            // the early return.
            if (lp.leftMargin == 0 && lp.topMargin == 0 && lp.rightMargin == 0 && lp.bottomMargin == 0) {
                container.removeView(surface);
                surface.setZOrder(0);
                container.addView(surface);
                relayout();
                return;
            } else {
                // Maximizing: zero margins stretch the tile over the whole container.
                container.removeView(surface);
                surface.setZOrder(1);
                container.addView(surface);
                lp.setMargins(0, 0, 0, 0);
                container.updateViewLayout(surface, lp);
            }
        } else if (getOrderedSurfaces().indexOf(surface) == 0) {
            surface = surfaces.get(index);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surface.getLayoutParams();
            // Restores as in the tiled case, then hands focus back to the surface.
            if (lp.leftMargin == 0 && lp.topMargin == 0 && lp.rightMargin == 0 && lp.bottomMargin == 0) {
                container.removeView(surface);
                surface.setZOrder(0);
                container.addView(surface);
                relayout();
                surface.requestFocus();
                surface.setFocusable(true);
                return;
            } else {
                container.removeView(surface);
                surface.setZOrder(1);
                container.addView(surface);
                lp.setMargins(0, 0, 0, 0);
                container.updateViewLayout(surface, lp);
                surface.requestFocus();
                surface.setFocusable(true);
            }
        } else {
            return;
        }
        // Reached only after maximizing; -1 is the same resolution type relayout requests for a
        // lone full-container surface.
        updateResolution(surface, -1);
    }

    /**
     * Builds the notice text of one surface from a WebRTC stats report. isScreen true reads
     * outbound-rtp entries, which refreshStats uses for the local published track; false reads
     * inbound-rtp entries of a subscription. Cumulative counters become per-call deltas through
     * values stored on the surface, so each call shows the change since the previous report for
     * that surface.
     */
    private void updateStats(WySurface surface, RTCStatsReport report, boolean isScreen) {
        long bitrateKbps = 0, fps = 0;
        int avgQP = 0;
        long width = 0, height = 0;
        long droppedDelta = 0;
        String codecId = null;
        String reason = null;
        // The RTP entry supplies codec, bytes, frames and QP, and the track entry supplies frame
        // size and dropped frames; if several entries match, the last one visited wins.
        for (RTCStats value : report.getStatsMap().values()) {
            if (value.getType().equals(isScreen ? "outbound-rtp" : "inbound-rtp")) {
                Map<String, Object> members = value.getMembers();
                if (members == null) continue;
                // Audio RTP entries are skipped so the figures come from the video stream only.
                if (!members.get("mediaType").equals("video")) continue;
                codecId = (String) members.get("codecId");
                long nowBytes, nowFrames;
                BigInteger qp;
                if (isScreen) {
                    // bytesSent is cumulative; subtracting the value stored on the surface gives
                    // bytes since the previous report. Example: stored 1,000,000 and now 1,400,000
                    // gives 400,000.
                    BigInteger bigBytes = (BigInteger) members.get("bytesSent");
                    if (bigBytes != null) {
                        nowBytes = bigBytes.longValue() - surface.getLastBytes().longValue();
                    } else {
                        nowBytes = 0;
                    }
                    // A missing counter stores 0, so the next report measures from zero.
                    if (bigBytes == null) bigBytes = BigInteger.valueOf(0);
                    surface.setLastBytes(bigBytes);
                    // framesEncoded and the quality limitation reason are read only on the
                    // outbound path.
                    nowFrames = (Long) members.get("framesEncoded");
                    reason = (String) members.get("qualityLimitationReason");
                } else {
                    BigInteger bigBytes = (BigInteger) members.get("bytesReceived");
                    if (bigBytes != null) {
                        nowBytes = bigBytes.longValue() - surface.getLastBytes().longValue();
                    } else {
                        nowBytes = 0;
                    }
                    if (bigBytes == null) bigBytes = BigInteger.valueOf(0);
                    surface.setLastBytes(bigBytes);
                    nowFrames = (Long) members.get("framesDecoded");
                    qp = (BigInteger) members.get("qpSum");
                    // Average QP over the whole stream, since qpSum and framesDecoded are both
                    // cumulative: 30,000 / 1,000 = 30. It stays 0 when either is 0, which also
                    // avoids dividing by zero.
                    if (nowFrames > 0 && qp.longValue() > 0) {
                        avgQP = (int) (qp.longValue() / nowFrames);
                    }
                }
                long nowPackets = (Long) members.get(isScreen ? "packetsSent" : "packetsReceived");
                // Holds the raw byte delta; the division into KB/s happens when the text is built.
                bitrateKbps = nowBytes;
                // frameDelta on the surface turns the cumulative frame count into a per-call
                // count.
                fps = surface.frameDelta(nowFrames);
            }
            if (value.getType().equals("remote-inbound-rtp")) {
                Map<String, Object> members = value.getMembers();
                if (members == null) {
                    continue;
                }
                Double rtt = (Double) members.get("roundTripTime");
                if (rtt != null) {
                    String s = rtt.toString();
                }
            }
            // Track entries give the current frame size; entries lacking either dimension are
            // skipped.
            if (value.getType().equals("track")) {
                Map<String, Object> members = value.getMembers();
                if (members == null) {
                    continue;
                }
                if (!"video".equals(members.get("kind"))) {
                    continue;
                }
                if (members.get("frameWidth") == null || members.get("frameHeight") == null) {
                    continue;
                }
                width = (Long) members.get("frameWidth");
                height = (Long) members.get("frameHeight");
                // Dropped frames are diffed against the surface's stored count only when positive;
                // otherwise droppedDelta stays 0 and the stored count is kept.
                if (members.get("framesDropped") != null) {
                    long nowFramesDropped = (Long) members.get("framesDropped");
                    if (nowFramesDropped > 0) {
                        droppedDelta = (nowFramesDropped - surface.getFramesDropped());
                        surface.setFramesDropped(nowFramesDropped);
                    }
                }
            }
        }
        // The codec entry is looked up in the same report by the id taken from the RTP entry; with
        // no video RTP entry the codec shows empty.
        String codecMime = (codecId != null) ? (String) report.getStatsMap().get(codecId).getMembers().get("mimeType") : "";
        // The displayed values divide the deltas: fps by 2, bytes by 2000 into KB/s, dropped
        // frames by 2, and a negative byte delta shows 0. Example: 400,000 bytes shows 200 KB/s.
        // Outbound text adds the quality limitation reason when present; inbound text adds average
        // QP and dropped frames.
        String text = "视频编码: " + codecMime + "\n" +
                "分辨率: " + width + "x" + height + "\n" +
                "帧率: " + fps / 2 + "\n" +
                "网速: " + (bitrateKbps < 0 ? 0 : bitrateKbps) / 2000 + "KB/s" +
                (isScreen ? ((reason != null) ? "\n分辨率限制原因: " + reason : "") : ("\n平均QP: " + avgQP + "\n丢帧率: " + droppedDelta / 2));
        // The notice is set through View.post, so setNotice runs on the view's UI thread whatever
        // thread delivers the stats callback.
        surface.post(new Runnable() {
            @Override
            public void run() {
                surface.setNotice(text);
            }
        });
    }

    /**
     * Lazily creates the single instance under LOCK; a new instance has no context or container
     * until init is called on it.
     */
    public static VideoSurfaceManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new VideoSurfaceManager();
            }
        }
        return instance;
    }

    /**
     * Builds a surface of the given view type, configures it per type and inserts it at position
     * index of the surface list. index must lie between 0 and the list size, as ArrayList.add
     * requires.
     */
    public WySurface createSurface(int type, int index, WyUser user, String videoDeviceId) {
        WySurface surface = new WySurface(context, type);
        surface.setBackground(context.getDrawable(DrawableIds.selector_transparent_deepblue_rectangle_outline_r5));
        surface.setFocusable(true);
        // Type 2 is the share surface with the fixed device id "whiteboard"; types 0, 1 and 4 show
        // a user's camera device; any other type gets only background and focus.
        switch (type) {
            case 2:
                // Type 2 is the only type made non-focusable; its visibility follows the flag last
                // set by setVisible.
                surface.setFocusable(false);
                surface.setDeviceBean(localDeviceId);
                surface.setVideoDeviceId("whiteboard");
                if (visible) {
                    surface.setVisibility(View.VISIBLE);
                } else {
                    surface.setVisibility(View.GONE);
                }
                // The controller is given this surface's WebView.
                MeetingController.getInstance().setWebView(surface.getWebView());
                break;
            case 1:
                surface.setDeviceBean(localDeviceId);
                surface.setVideoDeviceId(videoDeviceId);
                surface.setUser(user);
                surface.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                // Audio indicator: for a remote user it is on only while the remote audio stream
                // exists and is active; for the local user it follows the controller's audio
                // state.
                if (!user.getUserId().equals(selfUserId)) {
                    RemoteUser remoteUser = (RemoteUser) user;
                    surface.setAudioState(remoteUser.getRemoteAudioStream() != null && remoteUser.getRemoteAudioStream().isActive());
                } else {
                    surface.setAudioState(MeetingController.getInstance().isAudioActive());
                }
                break;
            case 0:
                surface.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                surface.setDeviceBean(localDeviceId);
                surface.setVideoDeviceId(videoDeviceId);
                surface.setUser(user);
                if (!user.getUserId().equals(selfUserId)) {
                    RemoteUser remoteUser = (RemoteUser) user;
                    // For a remote user, type 0 sets the audio indicator only on the surface of
                    // the user's first listed camera, so additional cameras do not get it.
                    if (user.getCamerasForName() != null && user.getCamerasForName().size() > 0
                            && user.getCamerasForName().get(0).getVideoDeviceId().equals(videoDeviceId)) {
                        surface.setAudioState(remoteUser.getRemoteAudioStream() != null && remoteUser.getRemoteAudioStream().isActive());
                    }
                } else {
                    surface.setAudioState(MeetingController.getInstance().isAudioActive());
                }
                break;
            // Type 4 binds user and device like type 0 but sets no audio state.
            case 4:
                surface.setDeviceBean(localDeviceId);
                surface.setVideoDeviceId(videoDeviceId);
                surface.setUser(user);
                surface.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                break;
        }
        // If the list already holds a surface equal to the new one, the new object is not added;
        // its listeners are cleared and the existing surface is returned.
        int indexOf = surfaces.indexOf(surface);
        if (indexOf >= 0) {
            surface.clearListeners();
            return surfaces.get(indexOf);
        }
        // 添加到列表
        surfaces.add(index, surface);
        // Adding at child index 0 places the new view beneath views already in the container in
        // drawing order.
        container.addView(surface, 0);
        relayout();
        // Listeners are attached after relayout; they only matter for later input.
        surface.setOnTouchListener(new DoubleClickTouchListener(touchListener));
        surface.setCenterKeyDownListener(centerKeyListener);
        surface.setOnClickListener(surfaceClickListener);
        return surface;
    }

    public WySurface addUserSurface(WyUser user, String videoDeviceId) {
        // Refuses when the list already holds more than min(11, max videos) surfaces, and that
        // count includes the share surface. Example: with a maximum of 20 the cap is 11, so a 12th
        // surface is still added and a 13th is refused with a toast.
        if (surfaces.size() > Math.min(11, MeetingController.getInstance().getMaxVideos())) {
            ToastUtil.show(context.getString(StringIds.exceed_the_limit), Toast.LENGTH_SHORT);
            return null;
        }
        // New user surfaces are appended as view type 0.
        return createSurface(0, surfaces.size(), user, videoDeviceId);
    }

    /**
     * Drops the static instance so the next getInstance builds a fresh manager; views already in
     * the container are not removed here.
     */
    public void release() {
        synchronized (LOCK) {
            if (instance != null) {
                instance = null;
            }
        }
    }

    /**
     * Same mode is a no-op. Positions are recomputed before the layout status is reported.
     */
    void setLayoutMode(int mode) {
        // Because setLayoutMode returns early when the mode is unchanged, calling it again with
        // the same mode neither repositions views nor reports the status.
        if (layoutMode == mode) {
            return;
        }
        layoutMode = mode;
        relayout();
        MeetingController.getInstance().reportLayoutStatus(layoutMode);
    }

    /**
     * Opens the given page in the share surface, then shows it; setVisible also relayouts.
     */
    void updateSharePage(int index, int total, boolean isCloud) {
        shareSurface.openWhiteboard(index, total, isCloud);
        setVisible(true);
    }

    public void init(Context context, RelativeLayout container, String userId, String localDeviceId, ResultListener<String> listener) {
        this.context = context;
        this.container = container;
        this.selfUserId = userId;
        this.localDeviceId = localDeviceId;
        if (listener != null) {
            shareSurface = createSurface(2, 0, MeetingController.getInstance().getLocalUser(), "whiteboard");
            shareSurface.setLoadSuccessListener(new InputListener() {
                @Override
                public void onPageLoaded() {
                    listener.onSuccess("success");
                }

                @Override
                public void onFileOpened(String message) {
                    MeetingDialogManager.getInstance().parseFileNotification(message);
                }
            });
        }
    }

    void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    /**
     * The file methods here open content in the share surface and then show it, which also
     * relayouts.
     */
    void showShareFile(FileBean file, boolean isCloud) {
        shareSurface.openFile(file, isCloud);
        setVisible(true);
    }

    void showFileDetail(FileBean file, boolean isCloud, int step, String currentTime,
                        String playStatus, String controlType, String domId, String mediaType) {
        shareSurface.openFileWithSettings(file, isCloud, step, currentTime, playStatus, controlType, domId, mediaType);
        setVisible(true);
    }

    /**
     * Refreshes the open file without changing visibility or layout.
     */
    void showFileWithState(FileBean file, boolean isCloud, boolean isMaster) {
        shareSurface.refreshFile(file, isCloud, isMaster);
    }

    /**
     * Binds the remote user's screen stream to the share surface, titles it with the user's
     * nickname followed by a localized string, and shows it.
     */
    void showShareScreen(RemoteUser user) {
        shareSurface.setUser(user);
        shareSurface.showAllTools();
        shareSurface.setTitle(user.getNickName() + context.getString(StringIds.share_screen));
        shareSurface.setVideoStream(user.getRemoteScreenStream());
        setVisible(true);
    }

    /**
     * Binds the first surface whose device id equals videoDeviceId to that device's entry in the
     * user's remote video map. Null users, null ids and the local user are ignored, and no surface
     * is created when none matches.
     */
    public void onStreamAdded(RemoteUser remoteUser, String videoDeviceId) {
        if (remoteUser == null ||
                remoteUser.getUserId().equals(selfUserId)
                || videoDeviceId == null) {
            return;
        }
        for (WySurface surface : surfaces) {
            if (videoDeviceId.equals(surface.getDeviceId())) {
                MeetingController.getInstance().bindSurface(surface,
                        remoteUser.getRemoteVideoMap().get(videoDeviceId));
                break;
            }
        }
        AppLogger.logDebug(TAG, "onStreamAdded: 推视频" + remoteUser.getUserId());
    }

    /**
     * Asks for a different layer of a remote camera stream when a surface's size class changes,
     * only while the controller reports screen sharing. The wished type is recorded first, even
     * when the request then stops early.
     */
    void updateResolution(WySurface wySurface, int resolutionTypeTo) {
        if (!MeetingController.getInstance().isScreenSharing()) {
            return;
        }
        wySurface.setWishResolutionType(resolutionTypeTo);
        // Already at the requested type, so nothing is sent; repeated relayouts therefore do not
        // resend the same request.
        if (wySurface.getResolutionType() == wySurface.getWishResolutionType()) {
            return;
        }
        // Local devices have no subscription to change.
        if (MeetingManager.getInstance().isOwnDevice(wySurface.getDeviceId())) {
            return;
        }
        Subscription remoteSubscription = null;
        StreamInfo remoteStream = null;
        // Only view type 0 surfaces get a remote camera subscription here; other types leave both
        // values null and nothing is sent.
        if (wySurface.getViewType() == 0) {
            WyStreamBean streamBean = ((RemoteUser) wySurface.getUser()).getRemoteVideoMap()
                    .get(wySurface.getDeviceId());
            // The stream bean must have its remote video attached before its subscription is used.
            if (streamBean != null && streamBean.attachedRemoteVideo()) {
                remoteSubscription = streamBean.getSubscription();
                remoteStream = streamBean.getRemoteStream();
            }
        }
        if (remoteStream != null && remoteSubscription != null) {
            Subscription.Options videoLayout = new Subscription.Options();
            int[] layoutInfo = MeetingController.getInstance()
                    .chooseResolution(remoteStream, resolutionTypeTo);
            // The three layout values map index 0 to width, 1 to height and 2 to frameRate.
            videoLayout.width = layoutInfo[0];
            videoLayout.height = layoutInfo[1];
            videoLayout.frameRate = layoutInfo[2];
            AppLogger.logWarning("ConferenceCenter", "updateResolutions: " + layoutInfo.toString());
            MeetingController.getInstance().updateSubscription(remoteSubscription, videoLayout, null);
            // The type is stored only after the update is sent, so a surface without a usable
            // subscription keeps its old type and is tried again on the next call.
            wySurface.setResolutionType(resolutionTypeTo);
        }
    }

    /**
     * Moves the id to the end of the desk list: an id already there is removed first, so each id
     * occurs once. Views are not repositioned until the next relayout.
     */
    public void putOnDesk(String id) {
        if (onDeskIds.contains(id)) {
            removeFromDesk(id);
        }
        onDeskIds.add(id);
    }

    void loadShareUrl(String path, String pwd, int time) {
        shareSurface.setPageInfo(path, pwd, time);
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show up here. Desk and
     * manual marks are cleared, and no views are added to or removed from the container.
     */
    public void setSurfaces(ArrayList<WySurface> surfaces) {
        this.surfaces = surfaces;
        onDeskIds.clear();
        manualIds.clear();
        relayout();
    }

    void setSharePlaying(boolean isPlaying) {
        shareSurface.refreshWhiteboard(isPlaying);
    }

    int getLayoutMode() {
        return layoutMode;
    }

    /**
     * Removes the user's surfaces whose device is no longer among the user's cameras and marks
     * their stream beans as having no surface; the local user is skipped. The loop runs over a
     * copy because removeSurface removes from surfaces, which would otherwise break the iteration.
     */
    public void releaseUserSurfaces(RemoteUser user) {
        if (MeetingManager.getInstance().isLocalUser(user.getUserId())) {
            return;
        }
        List<WySurface> copy = new ArrayList<>(surfaces);
        for (WySurface surface : copy) {
            if (surface.getUser() != null && surface.getUser().getUserId().equals(user.getUserId())) {
                List<CameraBean> camerasForName = user.getCamerasForName();
                if (camerasForName != null) {
                    // A surface stays when the camera list contains a CameraBean built from its
                    // device id, so CameraBean equality decides the match.
                    if (camerasForName.contains(new CameraBean(surface.getDeviceId()))) {
                        continue;
                    } else {
                        // The surface is removed first; a device missing from the remote video map
                        // is then simply skipped.
                        removeSurface(surface.getDeviceId());
                        WyStreamBean remoteStream = user.getRemoteVideoMap().get(surface.getDeviceId());
                        if (remoteStream == null) {
                            continue;
                        }
                        remoteStream.setHasSurface(false);
                    }
                } else {
                    // With no camera list at all, every surface of this user is removed.
                    removeSurface(surface.getDeviceId());
                    WyStreamBean remoteStream = user.getRemoteVideoMap().get(surface.getDeviceId());
                    if (remoteStream == null) {
                        continue;
                    }
                    remoteStream.setHasSurface(false);
                }

            }
        }
    }

    /**
     * Detaches any user from the share surface and switches it back to showing the board alone.
     */
    public void clearShare(String userId) {
        shareSurface.setUser(null);
        shareSurface.showBoardOnly();
    }

    /**
     * The share surface's visibility is set before relayout, because getOrderedSurfaces skips
     * surfaces that are not VISIBLE.
     */
    void setVisible(boolean visible) {
        this.visible = visible;
        shareSurface.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(visible);
        }
        relayout();
    }

    /**
     * Linear search returning the first surface with the given device id, or null; each surface's
     * device id must be non-null because equals is called on it.
     */
    public WySurface getSurfaceByDeviceId(String deviceId) {
        for (WySurface surface : surfaces) {
            if (surface.getDeviceId().equals(deviceId)) {
                return surface;
            }
        }
        return null;
    }

    /**
     * Requests fresh stats for every surface; results arrive through callbacks that call
     * updateStats for that surface alone. Failed requests are ignored, so the last notice stays.
     */
    public void refreshStats() {
        for (WySurface surface : surfaces) {
            String videoDeviceId = surface.getDeviceId();
            PublishedTrack localStream = MeetingManager.getInstance().getVideoTrack(videoDeviceId);
            // Camera surfaces (types 0 and 4) use the local device's published track or, for
            // remote users, the subscription of that device.
            if (surface.getViewType() == 0
                    || surface.getViewType() == 4) {
                // Own device: stats of the outbound track, or a fixed notice posted when no track
                // is published.
                if (MeetingManager.getInstance().isOwnDevice(videoDeviceId)) {
                    if (localStream != null) {
                        localStream.getStats(new RequestCallback<RTCStatsReport>() {
                            @Override
                            public void onFailure(RequestError error) {

                            }

                            @Override
                            public void onSuccess(RTCStatsReport report) {
                                updateStats(surface, report, true);
                            }
                        });
                    } else {
                        surface.post(new Runnable() {
                            @Override
                            public void run() {
                                surface.setNotice("已停止");
                            }
                        });
                    }
                    // Own devices end here; the code below casts the owner to RemoteUser.
                    continue;
                }
                RemoteUser remoteUser = (RemoteUser) surface.getUser();
                WyStreamBean remoteStreamBean = remoteUser.getRemoteVideoMap().get(surface.getDeviceId());
                // A remote camera without a stream bean or subscription gets no request and keeps
                // its notice.
                if (remoteStreamBean != null) {
                    if (remoteStreamBean.getSubscription() != null) {
                        remoteStreamBean.getSubscription().getStats(new RequestCallback<RTCStatsReport>() {
                            @Override
                            public void onFailure(RequestError error) {

                            }

                            @Override
                            public void onSuccess(RTCStatsReport report) {
                                updateStats(surface, report, false);
                            }
                        });
                    }
                }
            } else {
                // Every other view type reads the owning user's screen subscription; a surface
                // without a user gets no request.
                RemoteUser remoteUser = (RemoteUser) surface.getUser();
                Subscription screenSubscription = null;
                if (remoteUser != null) {
                    screenSubscription = remoteUser.getScreenSubscription();
                }
                if (screenSubscription != null) {
                    screenSubscription.getStats(new RequestCallback<RTCStatsReport>() {
                        @Override
                        public void onFailure(RequestError error) {

                        }

                        @Override
                        public void onSuccess(RTCStatsReport report) {
                            updateStats(surface, report, false);
                        }
                    });
                }
            }

        }
    }

    /**
     * Display order: surfaces of desk ids first, in desk order and regardless of visibility, then
     * the remaining VISIBLE surfaces in list order. Example: list [A, B, C] with desk [C] and B
     * gone gives [C, A]. Desk ids without a surface are skipped.
     */
    List<WySurface> getOrderedSurfaces() {
        List<WySurface> orderedSurfaces = new ArrayList<>();
        for (String deskId : onDeskIds) {
            WySurface deskSurface = getSurfaceByDeviceId(deskId);
            if (deskSurface != null) {
                orderedSurfaces.add(deskSurface);
            }
        }
        for (WySurface wySurface : surfaces) {
            if (wySurface.getVisibility() == View.VISIBLE
                    && !onDeskIds.contains(wySurface.getDeviceId())) {
                orderedSurfaces.add(wySurface);
            }
        }
        return orderedSurfaces;
    }

    /**
     * Returns the user's camera ids that are on the desk, in the order of the user's camera list;
     * an unknown user or one without cameras gives an empty list.
     */
    public List<String> getOnDeskDeviceIds(String uid) {
        List<String> deskDeviceIds = new ArrayList<>();
        WyUser user = UserListPanel.getInstance().findUser(uid);
        if (user != null && user.getCamerasForName() != null) {
            for (CameraBean cameraBean : user.getCamerasForName()) {
                if (onDeskIds.contains(cameraBean.getVideoDeviceId())) {
                    deskDeviceIds.add(cameraBean.getVideoDeviceId());
                }
            }
        }
        return deskDeviceIds;
    }

    /**
     * Describes the current display order for the controller, each entry with its position, desk
     * flag and manual flag. The share surface is typed "whiteboard" and never manual; camera
     * surfaces report their user id and are manual only when listed in manualIds and the meeting
     * is not globally synchronized.
     */
    public List<UserVideosBean> buildUserVideos() {
        List<UserVideosBean> userVideoBeans = new ArrayList<>();
        List<WySurface> orderedSurfaces = getOrderedSurfaces();
        for (int i = 0; i < orderedSurfaces.size(); i++) {
            WySurface surface = orderedSurfaces.get(i);
            UserVideosBean bean = new UserVideosBean();
            bean.setVideoDeviceId(surface.getDeviceId());
            bean.setDataIndex(i);
            bean.setDataIsOnDesk(onDeskIds.contains(surface.getDeviceId()));
            if (surface.getViewType() == 2) {
                bean.setType("whiteboard");
                bean.setDataIsManual(false);
            } else {
                bean.setType("video");
                // Surfaces other than the share surface must have a user here.
                bean.setUserId(surface.getUser().getUserId());
                if (!MeetingController.getInstance().isGlobalSynchronized()) {
                    bean.setDataIsManual(manualIds.contains(surface.getDeviceId()));
                } else {
                    bean.setDataIsManual(false);
                }
            }
            userVideoBeans.add(bean);
        }
        return userVideoBeans;
    }

    public boolean hasSurface(String videoDeviceId) {
        return getSurfaceByDeviceId(videoDeviceId) != null;
    }

    public void startShare() {
        shareSurface.hideFile();
    }

    public boolean isOnDesk(String deviceId) {
        return onDeskIds.contains(deviceId);
    }

    void showNextPage() {
        shareSurface.focusNext();
    }

    public boolean isManual(String deviceId) {
        return manualIds.contains(deviceId);
    }

    void showPreviousPage() {
        shareSurface.focusPrevious();
    }

    public void removeFromDesk(String deviceId) {
        onDeskIds.remove(deviceId);
    }

    void refreshShare() {
        shareSurface.refreshCurrent();
    }

    /**
     * Removes the first surface with the given device id from both the list and the container,
     * then relayouts. Null and the share surface's id "whiteboard" are refused, and an unknown id
     * changes nothing.
     */
    public void removeSurface(String deviceId) {
        if (deviceId == null
                || deviceId.equals("whiteboard")) {
            return;
        }
        WySurface targetSurface = null;
        int targetPos = -1;
        for (int i = 0; i < surfaces.size(); i++) {
            if (deviceId.equals(surfaces.get(i).getDeviceId())) {
                targetPos = i;
                break;
            }
        }
        if (targetPos >= 0) {
            targetSurface = surfaces.get(targetPos);
            surfaces.remove(targetSurface);
            container.removeView(targetSurface);
            relayout();
        }
    }

    void refreshSpeakerSurfaces() {
        shareSurface.applyModifyVisibility();
    }

    /**
     * Flips the manual mark of a device id and reports the new user-video list at once, without
     * repositioning views.
     */
    public void toggleManual(String deviceId) {
        if (isManual(deviceId)) {
            manualIds.remove(deviceId);
        } else {
            if (manualIds.contains(deviceId)) {
                manualIds.remove(deviceId);
            }
            manualIds.add(deviceId);
        }
        MeetingController.getInstance().updateUserVideos(layoutMode, buildUserVideos());
    }

    /**
     * Sets each surface's rectangle through its four margins within the container's current width
     * and height, requests a subscription resolution per surface and reports the order. Layout
     * mode 1 with two or more surfaces tiles them; everything else uses a main picture plus
     * thumbnails. Counts without a case leave margins as they were. Worked numbers below assume a
     * 1280x720 container.
     */
    public void relayout() {
        int w = container.getWidth();
        int h = container.getHeight();
        List<WySurface> orderedSurfaces = getOrderedSurfaces();
        if (layoutMode == 1 && orderedSurfaces.size() > 1) {
            // 平铺布局
            int size = orderedSurfaces.size();
            switch (size) {
                // Two tiles split the width in half; with w 1280 the margins are (0, 0, 640, 0)
                // and (640, 0, 0, 0).
                case 2:
                    for (int i = 0; i < orderedSurfaces.size(); i++) {
                        WySurface surface = orderedSurfaces.get(i);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surface.getLayoutParams();
                        lp.setMargins(w / 2 * i, 0, w - w / 2 * (i + 1), 0);
                        container.updateViewLayout(surface, lp);
                        updateResolution(surface, 1);
                    }
                    break;
                // Three tiles: a half-size tile centred on the top half and two half-size tiles
                // side by side below it. With 1280x720: (320, 0, 320, 360), (0, 360, 640, 0) and
                // (640, 360, 0, 0).
                case 3:
                    int land_w = w / 2;
                    int land_h = h / 2;
                    for (int i = 0; i < orderedSurfaces.size(); i++) {
                        WySurface surface = orderedSurfaces.get(i);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surface.getLayoutParams();
                        if (i == 0) {
                            lp.setMargins(land_w / 2, 0, land_w / 2, land_h);
                        } else {
                            lp.setMargins((i - 1) * land_w, land_h, (2 - i) * land_w, 0);
                        }
                        container.updateViewLayout(surface, lp);
                        updateResolution(surface, 1);
                    }
                    break;
                // Four tiles form a 2x2 grid with column i % 2 and row i / 2; the last one gets
                // margins (640, 360, 0, 0).
                case 4:
                    for (int i = 0; i < orderedSurfaces.size(); i++) {
                        int x = i % 2;
                        int y = i / 2;
                        WySurface surface = orderedSurfaces.get(i);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surface.getLayoutParams();
                        lp.setMargins((w / 2) * x, (h / 2) * y,
                                (1 - x) * w / 2, (1 - y) * h / 2);
                        container.updateViewLayout(surface, lp);
                        updateResolution(surface, 1);
                    }
                    break;
                case 5:
                    // The row count is (5+2)/3 = 2. Tiles are w/3 wide with the
                    // container's aspect ratio, and padding centres the rows vertically. For
                    // example, with 1280x720: width 426, height 239, padding 121.
                    int rows = (orderedSurfaces.size() + 2) / 3;
                    int Chongdie1 = (w / 3);
                    int shu_h1 = Chongdie1 * h / w;
                    int padding = (h - 2 * shu_h1) / 2;
                    for (int i = 0; i < orderedSurfaces.size(); i++) {
                        int x = i % 3;
                        int y = i / 3;
                        WySurface surface = orderedSurfaces.get(i);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surface.getLayoutParams();
                        // The first 3 * (rows - 1) tiles fill full rows; the last row shifts by
                        // half a tile so its two tiles sit centred, starting at x 213 and 639 for
                        // a 426-wide tile.
                        if (i < 3 * (rows - 1)) {
                            lp.setMargins(Chongdie1 / 2 * (2 * x), shu_h1 * y + padding,
                                    (4 - 2 * x) * Chongdie1 / 2, (rows - 1 - y) * shu_h1 + padding);
                        } else {
                            lp.setMargins(Chongdie1 / 2 * (1 + 2 * x), shu_h1 * y + padding,
                                    (3 - 2 * x) * Chongdie1 / 2, (rows - 1 - y) * shu_h1 + padding);
                        }
                        container.updateViewLayout(surface, lp);
                        updateResolution(surface, 2);
                    }
                    break;
                // Six tiles fill two full rows of three with the same sizes as five, and padding
                // centres them vertically.
                case 6:
                    rows = (orderedSurfaces.size() + 2) / 3;
                    Chongdie1 = (w / 3);
                    shu_h1 = Chongdie1 * h / w;
                    padding = (h - 2 * shu_h1) / 2;
                    for (int i = 0; i < orderedSurfaces.size(); i++) {
                        int x = i % 3;
                        int y = i / 3;
                        WySurface surface = orderedSurfaces.get(i);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surface.getLayoutParams();
                        lp.setMargins(Chongdie1 / 2 * (2 * x), shu_h1 * y + padding,
                                (4 - 2 * x) * Chongdie1 / 2, padding + (rows - 1 - y) * shu_h1);
                        container.updateViewLayout(surface, lp);
                        updateResolution(surface, 2);
                    }
                    break;
                // Seven tiles use three rows, and padding is computed from all of them: (720 - 3 *
                // 239) / 2 = 1. The seventh tile sits centred alone with left and right margins of
                // 426.
                case 7:
                    rows = (orderedSurfaces.size() + 2) / 3;
                    Chongdie1 = (w / 3);
                    shu_h1 = Chongdie1 * h / w;
                    padding = (h - rows * shu_h1) / 2;
                    for (int i = 0; i < orderedSurfaces.size(); i++) {
                        int x = i % 3;
                        int y = i / 3;
                        WySurface surface = orderedSurfaces.get(i);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surface.getLayoutParams();
                        if (i < 3 * (rows - 1)) {
                            lp.setMargins(Chongdie1 / 2 * (2 * x), shu_h1 * y + padding,
                                    (4 - 2 * x) * Chongdie1 / 2, (rows - 1 - y) * shu_h1 + padding);
                        } else {
                            lp.setMargins(Chongdie1 / 2 * (2 + 2 * x), shu_h1 * y + padding,
                                    (2 - 2 * x) * Chongdie1 / 2, (rows - 1 - y) * shu_h1 + padding);
                        }
                        container.updateViewLayout(surface, lp);
                        updateResolution(surface, 2);
                    }
                    break;
                // Eight tiles: two full rows and a last row of two shifted by half a tile, as for
                // five.
                case 8:
                    rows = (orderedSurfaces.size() + 2) / 3;
                    Chongdie1 = (w / 3);
                    shu_h1 = Chongdie1 * h / w;
                    padding = (h - rows * shu_h1) / 2;
                    for (int i = 0; i < orderedSurfaces.size(); i++) {
                        int x = i % 3;
                        int y = i / 3;
                        WySurface surface = orderedSurfaces.get(i);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surface.getLayoutParams();
                        if (i < 3 * (rows - 1)) {
                            lp.setMargins(Chongdie1 / 2 * (2 * x), shu_h1 * y + padding,
                                    (4 - 2 * x) * Chongdie1 / 2, (rows - 1 - y) * shu_h1 + padding);
                        } else {
                            lp.setMargins(Chongdie1 / 2 * (1 + 2 * x), shu_h1 * y + padding,
                                    (3 - 2 * x) * Chongdie1 / 2, (rows - 1 - y) * shu_h1 + padding);
                        }
                        container.updateViewLayout(surface, lp);
                        updateResolution(surface, 2);
                    }
                    break;
                // Nine tiles fill a 3x3 grid; the last-row formula equals the full-row one.
                case 9:
                    rows = (orderedSurfaces.size() + 2) / 3;
                    Chongdie1 = (w / 3);
                    shu_h1 = Chongdie1 * h / w;
                    padding = (h - rows * shu_h1) / 2;
                    for (int i = 0; i < orderedSurfaces.size(); i++) {
                        int x = i % 3;
                        int y = i / 3;
                        WySurface surface = orderedSurfaces.get(i);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surface.getLayoutParams();
                        if (i < 3 * (rows - 1)) {
                            lp.setMargins(Chongdie1 / 2 * (2 * x), shu_h1 * y + padding,
                                    (4 - 2 * x) * Chongdie1 / 2, (rows - 1 - y) * shu_h1 + padding);
                        } else {
                            lp.setMargins(Chongdie1 / 2 * (0 + 2 * x), shu_h1 * y + padding,
                                    (4 - 2 * x) * Chongdie1 / 2, (rows - 1 - y) * shu_h1 + padding);
                        }
                        container.updateViewLayout(surface, lp);
                        updateResolution(surface, 2);
                    }
                    break;
                // Ten to twelve tiles use four columns: tile 320x180, three rows and padding (720
                // - 540) / 2 = 90. For ten the last two tiles shift by one tile, starting at x 320
                // and 640.
                case 10:
                    rows = (orderedSurfaces.size() + 2) / 4;
                    Chongdie1 = (w / 4);
                    shu_h1 = Chongdie1 * h / w;
                    padding = (h - rows * shu_h1) / 2;
                    for (int i = 0; i < orderedSurfaces.size(); i++) {
                        int x = i % 4;
                        int y = i / 4;
                        WySurface surface = orderedSurfaces.get(i);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surface.getLayoutParams();
                        if (i < 4 * (rows - 1)) {
                            lp.setMargins(Chongdie1 / 2 * (2 * x), shu_h1 * y + padding,
                                    (6 - 2 * x) * Chongdie1 / 2, (rows - 1 - y) * shu_h1 + padding);
                        } else {
                            lp.setMargins(Chongdie1 / 2 * (2 + 2 * x), shu_h1 * y + padding,
                                    (4 - 2 * x) * Chongdie1 / 2, (rows - 1 - y) * shu_h1 + padding);
                        }
                        container.updateViewLayout(surface, lp);
                        updateResolution(surface, 2);
                    }
                    break;
                // Eleven tiles: the last row of three shifts by half a tile, starting at x 160,
                // 480 and 800.
                case 11:
                    rows = (orderedSurfaces.size() + 2) / 4;
                    Chongdie1 = (w / 4);
                    shu_h1 = Chongdie1 * h / w;
                    padding = (h - rows * shu_h1) / 2;
                    for (int i = 0; i < orderedSurfaces.size(); i++) {
                        int x = i % 4;
                        int y = i / 4;
                        WySurface surface = orderedSurfaces.get(i);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surface.getLayoutParams();
                        if (i < 4 * (rows - 1)) {
                            lp.setMargins(Chongdie1 / 2 * (2 * x), shu_h1 * y + padding,
                                    (6 - 2 * x) * Chongdie1 / 2, (rows - 1 - y) * shu_h1 + padding);
                        } else {
                            lp.setMargins(Chongdie1 / 2 * (1 + 2 * x), shu_h1 * y + padding,
                                    (5 - 2 * x) * Chongdie1 / 2, (rows - 1 - y) * shu_h1 + padding);
                        }
                        container.updateViewLayout(surface, lp);
                        updateResolution(surface, 2);
                    }
                    break;
                // Twelve tiles fill a 4x3 grid.
                case 12:
                    rows = (orderedSurfaces.size() + 2) / 4;
                    Chongdie1 = (w / 4);
                    shu_h1 = Chongdie1 * h / w;
                    padding = (h - rows * shu_h1) / 2;
                    for (int i = 0; i < orderedSurfaces.size(); i++) {
                        int x = i % 4;
                        int y = i / 4;
                        WySurface surface = orderedSurfaces.get(i);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surface.getLayoutParams();
                        if (i < 4 * (rows - 1)) {
                            lp.setMargins(Chongdie1 / 2 * (2 * x), shu_h1 * y + padding,
                                    (6 - 2 * x) * Chongdie1 / 2, (rows - 1 - y) * shu_h1 + padding);
                        } else {
                            lp.setMargins(Chongdie1 / 2 * (0 + 2 * x), shu_h1 * y + padding,
                                    (6 - 2 * x) * Chongdie1 / 2, (rows - 1 - y) * shu_h1 + padding);
                        }
                        container.updateViewLayout(surface, lp);
                        updateResolution(surface, 2);
                    }
                    break;
            }
        } else {
            // 第一个画面为主画面，其余小画面排在右侧和底部
            switch (orderedSurfaces.size()) {
                // A single surface fills the container and asks for resolution type -1.
                case 1:
                    for (int i = 0; i < orderedSurfaces.size(); i++) {
                        WySurface surface = orderedSurfaces.get(0);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surface.getLayoutParams();
                        lp.setMargins(0, 0, 0, 0);
                        container.updateViewLayout(surface, lp);
                        updateResolution(surface, -1);
                        // The share surface as main picture gets setModifyVisibility(true); as a
                        // thumbnail in the cases below it gets false.
                        if (surface.getViewType() == 2)
                            shareSurface.setModifyVisibility(true);
                    }
                    break;
                // Two surfaces: the thumbnail is a third of the height tall with the container's
                // aspect ratio. With 1280x720 the column is 240 * 1280 / 720 = 426 wide, so the
                // main picture spans 854 and the thumbnail sits at x 854, y 240 to 480.
                case 2:
                    int Chongdie = (h / 3) * w / h;
                    int chongdie_w = w - Chongdie;
                    int shu_h = (h / 3);
                    for (int i = 0; i < orderedSurfaces.size(); i++) {
                        WySurface surface = orderedSurfaces.get(i);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surface.getLayoutParams();
                        if (i == 0) {
                            lp.setMargins(0, 0, Chongdie, 0);
                            container.updateViewLayout(surface, lp);
                            // The main picture asks for resolution type 1 and thumbnails for type
                            // 2.
                            updateResolution(surface, 1);
                            if (surface.getViewType() == 2)
                                shareSurface.setModifyVisibility(true);
                        } else {
                            lp.setMargins(chongdie_w, shu_h, 0, shu_h);
                            container.updateViewLayout(surface, lp);
                            updateResolution(surface, 2);
                            if (surface.getViewType() == 2)
                                shareSurface.setModifyVisibility(false);
                        }
                    }
                    break;
                // Three surfaces: two thumbnails of height 240 stacked and centred in the column,
                // at y 120 to 360 and 360 to 600.
                case 3:
                    Chongdie = (h / 3) * w / h;
                    chongdie_w = w - Chongdie;
                    shu_h = (h / 3);
                    for (int i = 0; i < orderedSurfaces.size(); i++) {
                        WySurface surface = orderedSurfaces.get(i);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surface.getLayoutParams();
                        if (i == 0) {
                            lp.setMargins(0, 0, Chongdie, 0);
                            container.updateViewLayout(surface, lp);
                            updateResolution(surface, 1);
                            if (surface.getViewType() == 2)
                                shareSurface.setModifyVisibility(true);
                        } else {
                            lp.setMargins(chongdie_w, shu_h / 2 + (i - 1) * shu_h, 0, -shu_h / 2 + shu_h * (3 - i));
                            container.updateViewLayout(surface, lp);
                            updateResolution(surface, 2);
                            if (surface.getViewType() == 2)
                                shareSurface.setModifyVisibility(false);
                        }
                    }
                    break;
                // Four surfaces: three thumbnails fill the column from top to bottom, each a third
                // of the height.
                case 4:
                    Chongdie = (h / 3) * w / h;
                    chongdie_w = w - Chongdie;
                    shu_h = (h / 3);
                    for (int i = 0; i < orderedSurfaces.size(); i++) {
                        WySurface surface = orderedSurfaces.get(i);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surface.getLayoutParams();
                        if (i == 0) {
                            lp.setMargins(0, 0, Chongdie, 0);
                            container.updateViewLayout(surface, lp);
                            updateResolution(surface, 1);
                            if (surface.getViewType() == 2)
                                shareSurface.setModifyVisibility(true);
                        } else {
                            lp.setMargins(chongdie_w, shu_h * (i - 1), 0, shu_h * (3 - i));
                            container.updateViewLayout(surface, lp);
                            updateResolution(surface, 2);
                            if (surface.getViewType() == 2)
                                shareSurface.setModifyVisibility(false);
                        }
                    }
                    break;
                // Five surfaces: four thumbnails of h / 4 in the column; with 1280x720 each is
                // 320x180 and the main picture is 960x720.
                case 5:
                    int hang = (h / (orderedSurfaces.size() - 1));
                    int hang_w = hang * w / h;
                    int big_w = w - hang_w;
                    for (int i = 0; i < orderedSurfaces.size(); i++) {
                        WySurface surface = orderedSurfaces.get(i);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surface.getLayoutParams();
                        if (i == 0) {
                            lp.setMargins(0, 0, hang_w, 0);
                            container.updateViewLayout(surface, lp);
                            updateResolution(surface, 1);
                            if (surface.getViewType() == 2)
                                shareSurface.setModifyVisibility(true);
                        } else {
                            lp.setMargins(big_w, hang * (i - 1), 0, hang * (orderedSurfaces.size() - 1 - i));
                            container.updateViewLayout(surface, lp);
                            updateResolution(surface, 2);
                            if (surface.getViewType() == 2)
                                shareSurface.setModifyVisibility(false);
                        }
                    }
                    break;
                // Six to twelve: hang1 = (n + 1) / 2 rows of height h / hang1. The main picture
                // sits top-left, hang1 - 1 thumbnails fill the right column and the rest run left
                // to right along the bottom. Example n = 8: hang1 4, tiles 320x180, main 960x540,
                // column at y 0, 180, 360, bottom row at x 0, 320, 640, 960.
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                    int hang1 = (orderedSurfaces.size() + 1) / 2;
                    int big_size = orderedSurfaces.size();
                    hang = (h / hang1);
                    hang_w = hang * w / h;
                    big_w = w - hang_w;
                    for (int i = 0; i < orderedSurfaces.size(); i++) {
                        WySurface surface = orderedSurfaces.get(i);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surface.getLayoutParams();
                        if (i == 0) {
                            lp.setMargins(0, 0, hang_w, hang);
                            container.updateViewLayout(surface, lp);
                            updateResolution(surface, 1);
                            if (surface.getViewType() == 2)
                                shareSurface.setModifyVisibility(true);
                        } else if (i > 0 && i < hang1) {
                            lp.setMargins(big_w, hang * (i - 1), 0, hang * (hang1 - i));
                            container.updateViewLayout(surface, lp);
                            updateResolution(surface, 2);
                            if (surface.getViewType() == 2)
                                shareSurface.setModifyVisibility(false);
                        } else if (i >= hang1 && i < big_size) {
                            // Tile i starts at hang_w * (i - hang1); with odd n the last bottom
                            // slot, under the column, stays empty, e.g. n = 7 fills only x 0, 320
                            // and 640.
                            lp.setMargins(hang_w * (i - hang1), h - hang, hang_w * (2 * hang1 - 1 - i), 0);
                            container.updateViewLayout(surface, lp);
                            updateResolution(surface, 2);
                            if (surface.getViewType() == 2)
                                shareSurface.setModifyVisibility(false);
                        }
                    }
                    break;
                // Thirteen to seventeen: tiles h / 6 tall, a right column of six and two rows
                // filled right to left from the column's edge, the bottom row first. With 1280x720
                // tiles are 213x120 and the main picture is 1067x480.
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                    hang = (h / 6);
                    hang_w = hang * w / h;
                    big_w = w - hang_w;
                    for (int i = 0; i < orderedSurfaces.size(); i++) {
                        WySurface surface = orderedSurfaces.get(i);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surface.getLayoutParams();
                        if (i == 0) {
                            lp.setMargins(0, 0, hang_w, hang * 2);
                            container.updateViewLayout(surface, lp);
                            updateResolution(surface, 1);
                            if (surface.getViewType() == 2)
                                shareSurface.setModifyVisibility(true);
                        } else if (i > 0 && i < 7) {
                            lp.setMargins(big_w, hang * (i - 1), 0, hang * (6 - i));
                            container.updateViewLayout(surface, lp);
                            updateResolution(surface, 2);
                            if (surface.getViewType() == 2)
                                shareSurface.setModifyVisibility(false);
                        } else if (i >= 7 && i < 12) {
                            // i = 7 starts at big_w - hang_w, next to the column, and each
                            // following tile sits one tile width further left.
                            lp.setMargins(big_w - hang_w * (i - 6), hang * 5, hang_w * (i - 6), hang * 0);
                            container.updateViewLayout(surface, lp);
                            updateResolution(surface, 2);
                            if (surface.getViewType() == 2)
                                shareSurface.setModifyVisibility(false);
                        } else if (i >= 12 && i < 17) {
                            lp.setMargins(big_w - hang_w * (i - 11), hang * 4, hang_w * (i - 11), hang * 1);
                            container.updateViewLayout(surface, lp);
                            updateResolution(surface, 2);
                            if (surface.getViewType() == 2)
                                shareSurface.setModifyVisibility(false);
                        }
                    }
                    break;
                // Eighteen to twenty-one: as above, plus a left column of up to four tiles filled
                // upward above the two bottom rows, with the main picture inset one tile width
                // from the left.
                case 18:
                case 19:
                case 20:
                case 21:
                    hang = (h / 6);
                    hang_w = hang * w / h;
                    big_w = w - hang_w;
                    for (int i = 0; i < orderedSurfaces.size(); i++) {
                        WySurface surface = orderedSurfaces.get(i);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surface.getLayoutParams();
                        if (i == 0) {
                            lp.setMargins(hang_w, 0, hang_w, hang * 2);
                            container.updateViewLayout(surface, lp);
                            updateResolution(surface, 1);
                            if (surface.getViewType() == 2)
                                shareSurface.setModifyVisibility(true);
                        } else if (i > 0 && i < 7) {
                            lp.setMargins(big_w, hang * (i - 1), 0, hang * (6 - i));
                            container.updateViewLayout(surface, lp);
                            updateResolution(surface, 2);
                            if (surface.getViewType() == 2)
                                shareSurface.setModifyVisibility(false);
                        } else if (i >= 7 && i < 12) {
                            lp.setMargins(big_w - hang_w * (i - 6), hang * 5, hang_w * (i - 6), hang * 0);
                            container.updateViewLayout(surface, lp);
                            updateResolution(surface, 2);
                            if (surface.getViewType() == 2)
                                shareSurface.setModifyVisibility(false);
                        } else if (i >= 12 && i < 17) {
                            lp.setMargins(big_w - hang_w * (i - 11), hang * 4, hang_w * (i - 11), hang * 1);
                            container.updateViewLayout(surface, lp);
                            updateResolution(surface, 2);
                            if (surface.getViewType() == 2)
                                shareSurface.setModifyVisibility(false);
                        } else if (i >= 17 && i < 21) {
                            // The left margin big_w - 5 * hang_w is where the fifth tile left of
                            // the column starts; i = 17 sits at y 360 to 480 and i = 20 at the
                            // top.
                            lp.setMargins(big_w - hang_w * 5, hang * (20 - i), hang_w * 5, hang * (i - 16 + 1));
                            container.updateViewLayout(surface, lp);
                            updateResolution(surface, 2);
                            if (surface.getViewType() == 2)
                                shareSurface.setModifyVisibility(false);
                        }
                    }
                    break;
            }
        }
        orderedSurfaces.clear();
        // Each relayout reports the new order and layout mode to the controller.
        MeetingController.getInstance().updateUserVideos(layoutMode, buildUserVideos());
    }


    /**
     * Callback for showing or hiding the share surface, set through setVisibilityListener.
     */
    interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }
}
