/*
 * Runs the meeting's video screen. It keeps an ordered list of video surfaces, shows the first one
 * full-screen in surfaceRoot and the rest as thumbnails in childContainer, and connects the
 * control bar, the user-list popup and the per-user dialog to MeetingController and
 * MeetingManager. Surfaces enter through addSurface, which allows at most four, and leave through
 * removeSurface, which moves the next one into the main slot. syncVideos rebuilds the whole set
 * from a layout list. Listeners are registered in onCreateView and buttons are wired when onJoined
 * arrives. onDestroy clears the session unless quit already did, stops the stats timer and
 * unregisters.
 */
package info.emm.weiyicloud;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.common.ui.dialog.CustomDialog;
import base.common.ui.dialog.ViewHolder;
import d.a.a.recycler.BaseRecyclerAdapter;
import base.common.ui.util.DisplayHelper;
import lib.common.support.util.ToastUtil;

import i.a.RequestError;
import i.a.RequestCallback;
import i.b.PublishedTrack;
import i.b.Subscription;

import info.emm.commonlib.widget.SingleTapTouchListener;
import info.emm.commonlib.widget.ZoomButton;
import info.emm.weiyicloud.audio.AudioRouteManager;
import info.emm.weiyicloud.ids.LayoutRes;
import info.emm.weiyicloud.ids.StringIds;
import info.emm.weiyicloud.ids.ViewIds;
import info.emm.weiyicloud.listener.NoticeListener;
import info.emm.weiyicloud.listener.ResultListener;
import info.emm.weiyicloud.meeting.AppLogger;
import info.emm.weiyicloud.meeting.MeetingManager;
import info.emm.weiyicloud.model.CameraBean;
import info.emm.weiyicloud.model.UserVideosBean;
import info.emm.weiyicloud.user.LocalUser;
import info.emm.weiyicloud.user.RemoteUser;
import info.emm.weiyicloud.user.WyStreamBean;
import info.emm.weiyicloud.user.WyUser;
import info.emm.weiyicloud.prefs.CommonUtils;
import info.emm.weiyicloud.widget.WyFloatView;
import info.emm.weiyicloud.widget.WySurface;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;
import org.webrtc.RendererCommon;

public class MeetingVideoFragment extends BaseFragment implements NoticeListener {
    private String tag = MeetingVideoFragment.class.getSimpleName();
    /**
     * Read from the USERID and DEVICEID arguments in onCreateView. Many methods call equals on
     * them, so both arguments must be present.
     */
    String selfUserId;
    String selfDeviceId;
    /**
     * Shown surfaces in display order. Index 0 is the main view in surfaceRoot, and index i > 0 is
     * the thumbnail at position i - 1 in childContainer. addSurface, removeSurface and the
     * thumbnail click handler all keep this mapping.
     */
    protected ArrayList<WySurface> surfaces = new ArrayList<>();
    /**
     * Created in initUserPopup. Its data list is the participant list that findRemoteUser and
     * addUser use.
     */
    protected BaseRecyclerAdapter<RemoteUser> userAdapter;
    private View rootView;
    /**
     * Created lazily by ensureFloatWindow. addMainSurface hands it each new main surface, and
     * removeSurface takes a removed surface off it.
     */
    private WyFloatView floatWindow;
    private TextView titleView;
    private LinearLayout childContainer;
    private ViewGroup surfaceRoot;
    private ImageView publishButton;
    private ImageView cameraSwitchButton;
    private ImageView audioButton;
    private ImageView quitButton;
    private ImageView userListButton;
    private ImageView floatButton;
    private ImageView audioModeButton;
    private TextView userCountView;
    protected View moreButton;
    private CustomDialog userDialog;
    private RelativeLayout groupLayout;
    /**
     * Set by the quit button before it calls clearSession, so onDestroy does not clear the session
     * a second time.
     */
    private boolean leftMeeting;
    /**
     * Runs the stats polling started in onJoined. onDestroy cancels it and sets it to null, so
     * nothing may schedule on it after that.
     */
    private Timer timer = new Timer();
    // whether the control bar is shown
    private boolean panelVisible = true;

    /**
     * Width, height and frame rate for the local video. They are passed as they stand to
     * startCamera and changeCaptureFormat.
     */
    public final int[] resolution = {1280, 720, 24};
    /**
     * Built in initUserPopup and shown below userListButton by that button's click handler. Its
     * dismiss listener clears the button's selected state.
     */
    public PopupWindow userListPopup;

    /**
     * Sets up the camera button in the user dialog. For the local user, the button shows only
     * while hasMainCamera() is true, and its label follows isVideoPublished(selfDeviceId). For a remote
     * user, only the first camera counts.
     */
    private void updateVideoButton(final TextView mBtnCam, final RemoteUser user) {
        if (user.getUserId().equals(selfUserId)) {
            mBtnCam.setVisibility(MeetingController.getInstance().hasMainCamera() ? View.VISIBLE : View.GONE);
            mBtnCam.setText(getString(MeetingController.getInstance().isVideoPublished(selfDeviceId)
                    ? StringIds.stop_video
                    : StringIds.open_video));
            mBtnCam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleSelfCamera();
                    userDialog.dismiss();
                }
            });
        } else {
            // A remote user with no camera list gets a hidden, unselected button and no new
            // listener.
            if (user.getCamerasForName() != null && user.getCamerasForName().size() > 0) {
                // The first camera must have an entry in the remote video map, because the stream
                // is used below without a null check.
                final WyStreamBean stream = user.getRemoteVideoMap().get(user.getCamerasForName().get(0).getVideoDeviceId());
                mBtnCam.setVisibility(user.hasCamera() ? View.VISIBLE : View.GONE);
                // Selected means the remote video is attached. The click handler reads this state
                // to choose between removing and adding.
                mBtnCam.setSelected(stream.attachedRemoteVideo());
                mBtnCam.setText(getString(stream.attachedRemoteVideo()? StringIds.stop_video : StringIds.open_video));
                mBtnCam.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While isChairmanLimited() is true, the toggle is refused with the chairman_limit
                        // toast.
                        if (MeetingController.getInstance().isChairmanLimited()) {
                            ToastUtil.show(getActivity().getString(StringIds.chairman_limit), Toast.LENGTH_SHORT);
                            return;
                        }
                        if (mBtnCam.isSelected()) {
                            // Remove path: drops the surface, ends the subscription and rebinds
                            // the list so the row icons update.
                            removeSurface(stream.getDeviceId());
                            MeetingController.getInstance().unsubscribeVideo(stream);
                            userAdapter.notifyDataSetChanged();
                        } else {
                            // Add path: adds a surface and requests the video. It neither binds
                            // the surface here nor changes hasSurface.
                            addSurface(user, stream.getDeviceId());
                            MeetingController.getInstance().requestVideo(user.getUserId(), stream.getDeviceId());
                        }
                        // userDialog is the dialog built by showUserDialog, which holds this
                        // button.
                        if (userDialog != null) {
                            userDialog.dismiss();
                        }
                    }
                });
            } else {
                mBtnCam.setVisibility(View.GONE);
                mBtnCam.setSelected(false);
            }
        }
    }

    /**
     * Makes a surface the full-screen main view. The surface fills surfaceRoot, gets z-order 0 and
     * toggles the control bar on a single tap.
     */
    private void addMainSurface(WySurface videoSurface) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(surfaceRoot.getLayoutParams());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoSurface.setLayoutParams(params);
        videoSurface.setZOrder(0);
        // A single tap flips panelVisible and animates groupLayout, passing 35 dp and 300 to
        // animateVisibility.
        videoSurface.setOnTouchListener(new SingleTapTouchListener(new SingleTapTouchListener.Callback() {
            @Override
            public void onTap(View target) {
                panelVisible = !panelVisible;
                CommonUtils.animateVisibility(groupLayout, DisplayHelper.dpToPx(35.0F), panelVisible, 300);
            }
        }));
        // Clears the swap click handler that a surface may carry from addChildSurface, so a tap on
        // the main view only toggles the panel.
        videoSurface.setOnClickListener(null);
        surfaceRoot.addView(videoSurface);
        // The main view asks for resolution type -1 and a thumbnail for type 2.
        // setSurfaceResolution skips the update when the surface already has that type.
        setSurfaceResolution(videoSurface, -1);
        // Keeps the float window showing the current main surface.
        if (floatWindow != null) {
            floatWindow.setSurface(videoSurface);
        }
    }

    /**
     * Places a thumbnail at the given childContainer position. The size comes from the smaller of
     * getScreenWidth() and getScreenHeight(): width is n / 3 and height is n * 4 / 9. For example, n
     * = 1080 gives 360 x 480.
     */
    private void addChildSurface(WySurface videoSurface, int index) {
        int leftMargin = DisplayHelper.dpToPx(1.0F);
        int rightMargin = DisplayHelper.dpToPx(1.0F);
        ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(childContainer.getLayoutParams());
        marginParams.setMargins(rightMargin, 0, leftMargin, 0);
        ViewGroup.LayoutParams linearParams = new ViewGroup.LayoutParams(marginParams);
        int screenWidth = MeetingController.getInstance().getScreenWidth();
        int screenHeight = MeetingController.getInstance().getScreenHeight();
        if (screenWidth > screenHeight) {
            linearParams.width = screenHeight / 3;
            linearParams.height = screenHeight * 4 / 9;
        } else {
            linearParams.height = screenWidth * 4 / 9;
            linearParams.width = screenWidth / 3;
        }
        videoSurface.setLayoutParams(linearParams);
        // Thumbnails get z-order 1, and the main surface gets 0.
        videoSurface.setZOrder(1);
        // Drops the tap listener a former main surface carries, so a thumbnail does not toggle the
        // control bar.
        videoSurface.setOnTouchListener(null);
        // Clicking a thumbnail swaps it with the main surface, both on screen and in surfaces. For
        // example, with surfaces [A, B, C], tapping C (index 2) moves C into surfaceRoot and puts
        // A at thumbnail position 1 where C was. The list becomes [C, B, A], so index 2 still
        // matches thumbnail position 1.
        videoSurface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selIndex = surfaces.indexOf((WySurface) v);
                WySurface childSurface = surfaces.get(selIndex);
                if (selIndex > 0) {
                    childContainer.removeView(childSurface);
                    WySurface src = surfaces.get(0);
                    surfaceRoot.removeView(src);
                    addMainSurface(childSurface);
                    addChildSurface(src, selIndex - 1);
                    Collections.swap(surfaces, 0, selIndex);
                }
            }
        });
        // index must be at most the current child count. Callers pass the surface's list index
        // minus one.
        childContainer.addView(videoSurface, index);
        setSurfaceResolution(videoSurface, 2);
    }

    /**
     * Builds the stats caption for one surface from a WebRTC stats report. uplinkKind true covers
     * the local camera's upstream, and false covers a downstream. It reads the video RTP entry for
     * that direction and any video track entry. Byte and frame counters become figures for one
     * interval by using values kept on the surface between polls. The caption is then posted to
     * the surface.
     */
    private void updateStats(final WySurface videoSurface, RTCStatsReport report, final boolean uplinkKind, final WyStreamBean stream) {
        long currentByte = 0l;
        long currentFrame = 0l;
        long framesEncoded = 0l;
        long framesDecoded = 0l;
        long frameWidth = 0l;
        long frameHeight = 0l;
        String codecId = null;
        for (RTCStats rtcStats : report.getStatsMap().values()) {
            // Only the video RTP entry for the requested direction counts. Its codecId later picks
            // the codec entry that supplies the mime type.
            if (rtcStats.getType().equals(uplinkKind ? "outbound-rtp" : "inbound-rtp")) {
                Map mapItem = rtcStats.getMembers();
                if (mapItem != null && mapItem.get("mediaType").equals("video")) {
                    codecId = (String) mapItem.get("codecId");
                    if (uplinkKind) {
                        BigInteger bytesSent = (BigInteger) mapItem.get("bytesSent");
                        // Bytes since the last poll: the counter minus the value stored on the
                        // surface, which is then replaced. For example, 1,000,000 now and 600,000
                        // before gives 400,000.
                        currentByte = bytesSent != null ? bytesSent.longValue() - videoSurface.getLastBytes().longValue() : 0;
                        videoSurface.setLastBytes(bytesSent != null ? bytesSent : BigInteger.valueOf(0));
                        framesEncoded = (long) mapItem.get("framesEncoded");
                    } else {
                        BigInteger bytesReceived = (BigInteger) mapItem.get("bytesReceived");
                        currentByte = bytesReceived != null ? bytesReceived.longValue() - videoSurface.getLastBytes().longValue() : 0;
                        videoSurface.setLastBytes(bytesReceived != null ? bytesReceived : BigInteger.valueOf(0));
                        framesDecoded = (long) mapItem.get("framesDecoded");

                    }
                    ((Long) mapItem.get(uplinkKind ? "packetsSent" : "packetsReceived")).longValue();
                    // The running frame counter goes to the surface's frameDelta, and its result
                    // is used as the frame figure for this interval.
                    currentFrame = videoSurface.frameDelta(uplinkKind ? framesEncoded : framesDecoded);
                }
            }
            // A video track entry with both dimensions supplies the frame size. Without one, the
            // size shows as 0x0.
            if (rtcStats.getType().equals("track")) {
                Map<String, Object> mapItem = rtcStats.getMembers();
                if (mapItem != null && "video".equals(mapItem.get("kind")) && mapItem.get("frameWidth") != null && mapItem.get("frameHeight") != null) {
                    frameWidth = (long) mapItem.get("frameWidth");
                    frameHeight = (long) mapItem.get("frameHeight");
                }
            }
        }
        // With no codecId in the report, the codec part of the caption is empty.
        final String codec = codecId != null ? ((String) report.getStatsMap().get(codecId).getMembers().get("mimeType")) : "";
        // The timer polls every 2000 ms, so bytes divided by 2000 gives roughly KB per second. For
        // example, 400,000 bytes gives 200. A negative delta shows as 0.
        String formatBytes = currentByte < 0 ? "0" : String.valueOf(currentByte / 2000);
        // The frame figure is divided by 2 for the 2-second period. For example, 48 frames shows
        // 24.
        final String text = "视频编码: " + codec + "\n" +
                "分辨率: " + frameWidth + "x" + frameHeight + "\n" +
                "帧率: " +  (currentFrame / 2) + "\n" +
                (uplinkKind ? "上行: " : "下行: ") + formatBytes + "KB/s";
        // Posted to the surface's view queue so the caption changes on the UI thread. This method
        // runs from the stats callbacks.
        videoSurface.post(new Runnable() {
            @Override
            public void run() {
                videoSurface.setNotice(text);
            }
        });
    }

    /**
     * Runs last in onJoined. It turns the microphone on when audio opens on joining and toggles
     * publishing when recording is enabled.
     */
    private void syncState() {
        if (MeetingController.getInstance().isAutoOpenAudio()) {
            setSelfMicrophone(true);
        }
        if (MeetingManager.getInstance().isRecordingEnabled()) {
            toggleSelfPublish();
        }
    }

    /**
     * Records the wished resolution type on the surface. For a remote surface of view type 0 whose
     * current type differs, it also updates the subscription to the width, height and frame rate
     * that chooseResolution picks for that type. The local device and other view types keep only
     * the wish.
     */
    private void setSurfaceResolution(WySurface videoSurface, int resType) {
        videoSurface.setWishResolutionType(resType);
        if (videoSurface.getViewType() != 0) {
            return;
        }
        // Already at this type, so nothing is sent again.
        if (videoSurface.getResolutionType() == resType) {
            return;
        }
        if (!selfDeviceId.equals(videoSurface.getDeviceId())) {
            WyStreamBean streamBean = ((RemoteUser) videoSurface.getUser())
                    .getRemoteVideoMap().get(videoSurface.getDeviceId());
            // Without an attached remote video there is no subscription to update. The current
            // type then stays as it was, so a later call tries again.
            if (streamBean != null && streamBean.attachedRemoteVideo()) {
                Subscription.Options options = new Subscription.Options();
                int[] resolution = MeetingController.getInstance()
                        .chooseResolution(streamBean.getRemoteStream(), resType);
                AppLogger.logDebug(tag,"resolutionWidth: " + resolution[0] + "resolutionHeight: " + resolution[1]);
                // chooseResolution returns width, height and a third value. They go into width, height
                // and frameRate in that order.
                options.width = resolution[0];
                options.height = resolution[1];
                options.frameRate = resolution[2];
                MeetingController.getInstance().updateSubscription(streamBean.getSubscription(),
                        options, null);
                // Set only after updateSubscription is called, which the equality check above
                // relies on.
                videoSurface.setResolutionType(resType);
            }
        }
    }

    /**
     * The local user comes from MeetingController. Anyone else is looked up in the user list, and
     * the result may be null.
     */
    private WyUser findUser(String userId) {
        if (selfUserId.equals(userId)) {
            return MeetingController.getInstance().getLocalUser();
        } else {
            return findRemoteUser(userId);
        }
    }

    // Toggle self publish stream
    private void toggleSelfPublish() {
        WyUser selfUser = MeetingController.getInstance().getLocalUser();
        // A hidden user never publishes or unpublishes from here.
        if (selfUser.isHideUser()) {
            return;
        }
        // hasMainCamera() decides the direction. When false, video params are set and publishing
        // starts. When true, the local surface and videos are removed.
        if (!MeetingController.getInstance().hasMainCamera()) {
            MeetingController.getInstance().startCamera(selfDeviceId, resolution[0] ,resolution[1], resolution[2]);
            // While the chairman syncs the layout, globally or by hand, publishing gets no local
            // preview surface.
            if (!MeetingController.getInstance().isGlobalSynchronized() && !MeetingController.getInstance().isManualSynchronized()) {
                WySurface selSurface = addSurface(selfUser, selfDeviceId);
                if (selSurface != null) {
                    MeetingManager.getInstance().bindVideoSurface(selfDeviceId, selSurface);
                }
            }
            cameraSwitchButton.setSelected(false);
            publishButton.setSelected(true);
            MeetingController.getInstance().publishLocalVideo();
        } else {
            removeSurface(selfDeviceId);
            MeetingController.getInstance().unpublishLocalVideo();
            publishButton.setSelected(false);
        }
        // Rebinds the user list so the local row's video state follows the change.
        userAdapter.notifyDataSetChanged();
    }

    /**
     * Linear search of the user list by id. A null or empty id, or no match, gives null.
     */
    private RemoteUser findRemoteUser(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        List<RemoteUser> users = userAdapter.getData();
        for (RemoteUser user : users) {
            if (user.getUserId().equals(userId)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Creates the float view once and wires its callbacks. The float shows the first surface.
     * Showing it starts the activity named in RoomActivity.activityFrom, or goes home when that
     * name is empty or cannot be loaded. Hiding it brings the app to the front.
     */
    private void ensureFloatWindow() {
        if (floatWindow == null) {
            floatWindow = new WyFloatView(getActivity());
            floatWindow.setFloatCallback(new WyFloatView.FloatCallback() {
                @Override
                public WySurface getFloatSurface() {
                    return getFirstSurface();
                }

                @Override
                public void onFloatShow(WyFloatView floatView) {
                    String acName = ((RoomActivity) getActivity()).activityFrom;
                    if (!TextUtils.isEmpty(acName)) {
                        try {
                            Class fromActivity = Class.forName(acName);
                            Intent intent = new Intent(getContext(), fromActivity);
                            // NEW_TASK is needed because the activity is started from the
                            // application context, which has no task of its own.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            getActivity().getApplicationContext().startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            floatView.goToHome();
                        }
                    } else {
                        floatView.goToHome();
                    }
                }

                @Override
                public void onFloatHide(WyFloatView floatView) {
                    floatView.bringAppToFront();
                }
            });
        }
    }

    /**
     * Builds a fresh dialog on every call and replaces userDialog, which the click handlers
     * dismiss. For the local user, only the audio toggle can show, and only for a viewer. For
     * another user, all actions show only when isChairman() is true.
     */
    void showUserDialog(final RemoteUser user) {
        userDialog = new CustomDialog(getActivity(), LayoutRes.dialog_item_click) {
            @Override
            public void bindView(ViewHolder holder) {
                TextView nameTv = (TextView) holder.getView(ViewIds.item_user_nickname);
                ZoomButton changeNickName = (ZoomButton) holder.getView(ViewIds.change_name_button);
                ZoomButton changeResolution = (ZoomButton) holder.getView(ViewIds.video_button);
                ZoomButton chairMan = (ZoomButton) holder.getView(ViewIds.exchange_chairman_button);
                ZoomButton mainSpeaker = (ZoomButton) holder.getView(ViewIds.mainspeaker_button);
                ZoomButton setSpeaker = (ZoomButton) holder.getView(ViewIds.audio_button);
                ZoomButton userKick = (ZoomButton) holder.getView(ViewIds.leave_out_button);

                // Local user: kick, chairman and main-speaker actions are hidden.
                if (selfUserId.equals(user.getUserId())) {
                    userKick.setVisibility(View.GONE);
                    chairMan.setVisibility(View.GONE);
                    mainSpeaker.setVisibility(View.GONE);
                    boolean isChairman = MeetingController.getInstance().isChairman();
                    changeNickName.setVisibility(View.VISIBLE);
                    // For the local user, setSpeaker shows only while isChairman() is true.
                    if (isChairman) {
                        setSpeaker.setVisibility(View.VISIBLE);
                    } else {
                        setSpeaker.setVisibility(View.GONE);
                    }
                    changeNickName.setVisibility(View.GONE);
                    // The label follows isAudioActive(), the same check the click handler uses to
                    // pick between unpublishing and publishing.
                    setSpeaker.setText(MeetingVideoFragment.this.getString(MeetingController.getInstance().isAudioActive()
                            ? StringIds.stop_audio
                            : StringIds.open_audio));
                    setSpeaker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same pairing as setSelfMicrophone: a published mic is closed
                            // (unpublishAudio), otherwise it is opened (publishAudio).
                            if (MeetingController.getInstance().isAudioActive()) {
                                MeetingController.getInstance().unpublishAudio();
                            } else {
                                MeetingController.getInstance().publishAudio();
                            }
                            userDialog.dismiss();
                            userAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    // A non-chairman sees every action hidden, but the listeners below are still
                    // set.
                    if (!MeetingController.getInstance().isChairman()) {
                        changeNickName.setVisibility(View.GONE);
                        chairMan.setVisibility(View.GONE);
                        mainSpeaker.setVisibility(View.GONE);
                        setSpeaker.setVisibility(View.GONE);
                        userKick.setVisibility(View.GONE);
                    } else {
                        changeNickName.setVisibility(View.VISIBLE);
                        chairMan.setVisibility(View.VISIBLE);
                        mainSpeaker.setVisibility(View.VISIBLE);
                        setSpeaker.setVisibility(View.VISIBLE);
                        userKick.setVisibility(View.VISIBLE);
                    }
                    chairMan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hands the chairman role to this user by id.
                            MeetingController.getInstance().changeChairman(user.getUserId());
                            userDialog.dismiss();
                        }
                    });
                    userKick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Asks MeetingController to remove this user from the meeting by id.
                            MeetingController.getInstance().forceLeave(user.getUserId());
                            userDialog.dismiss();
                        }
                    });
                    // Speech counts as allowed while the user has an active remote audio stream,
                    // the same test the click handler below uses.
                    boolean canSpeak = user.getRemoteAudioStream() != null && user.getRemoteAudioStream().isActive();
                    setSpeaker.setText(MeetingVideoFragment.this.getString(canSpeak ? StringIds.cancle_the_speech : StringIds.set_as_a_speaker));
                    setSpeaker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 禁言
                            if (user.getRemoteAudioStream() != null
                                    && user.getRemoteAudioStream().isActive()) {
                                // 关闭
                                MeetingController.getInstance().setUserAudio(false,
                                            user.getUserId());
                            } else {
                                // 开启
                                MeetingController.getInstance().setUserAudio(true,
                                        user.getUserId());
                            }
                            userDialog.dismiss();
                        }
                    });

                    // The label follows isSpeaker(), and the click sends its inverse.
                    if (user.isSpeaker()) {
                        mainSpeaker.setText(MeetingVideoFragment.this.getString(StringIds.cancle_speaker));
                    } else {
                        mainSpeaker.setText(MeetingVideoFragment.this.getString(StringIds.set_mainspeaker));
                    }
                    mainSpeaker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the inverse of the current speaker flag for this user.
                            MeetingController.getInstance().setUserSpeaker(!user.isSpeaker(), user.getUserId());
                            userDialog.dismiss();
                        }
                    });

                }
                changeNickName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                changeNickName.setVisibility(View.GONE);
                // The video button is set up last, through updateVideoButton for the local or the
                // remote case.
                updateVideoButton(changeResolution, user);
                nameTv.setText(user.getNickName());
            }
        };
        // create() is called before show() so the dialog exists before it is displayed.
        userDialog.create();
        userDialog.show();
    }

    /**
     * Delegates to RoomActivity.checkOverlayAndShowFloat.
     */
    private void openFloatWindow() {
        ((RoomActivity)getActivity()).checkOverlayAndShowFloat();
    }

    /**
     * Returns the main surface, or null when none is shown. The float window uses it as its
     * surface.
     */
    private WySurface getFirstSurface() {
        if (surfaces != null && surfaces.size() > 0) {
            return surfaces.get(0);
        }
        return null;
    }

    /**
     * Runs on the Timer thread every 2 seconds. A mirrored surface of view type 0 belongs to the
     * local user, and its published track is queried. Any other type-0 surface is queried through
     * its remote subscription. Type 1 uses the user's screen subscription. Other types are
     * skipped. Failures are ignored, so a surface keeps its last caption.
     */
    private void updateAllStats() {
        // Iterates over a copy because the UI thread adds and removes surfaces meanwhile.
        for (final WySurface videoSurface : new ArrayList<>(surfaces)) {
            if (videoSurface.getViewType() == 0) {
                PublishedTrack streamView = MeetingManager.getInstance().getVideoTrack(videoSurface.getDeviceId());
                if (videoSurface.isMirror()) {
                    LocalUser user = (LocalUser) videoSurface.getUser();
                    if (streamView != null) {
                        streamView.getStats(new RequestCallback<RTCStatsReport>() {
                            @Override
                            public void onFailure(RequestError t) {

                            }

                            @Override
                            public void onSuccess(RTCStatsReport statsReport) {
                                updateStats(videoSurface, statsReport, true, null);
                            }
                        });
                    } else {
                        // With no published track, the caption is set to a fixed notice instead of
                        // figures.
                        videoSurface.post(new Runnable() {
                            @Override
                            public void run() {
                                videoSurface.setNotice("已停止");
                            }
                        });
                    }
                } else {
                    // The remote video map must hold this surface's device id, because the bean is
                    // used without a null check.
                    final WyStreamBean streamBean = ((RemoteUser) videoSurface.getUser()).getRemoteVideoMap().get(videoSurface.getDeviceId());
                    if (streamBean.getSubscription() != null) {
                        streamBean.getSubscription().getStats(new RequestCallback<RTCStatsReport>() {
                            @Override
                            public void onFailure(RequestError t) {

                            }

                            @Override
                            public void onSuccess(RTCStatsReport rtcStatsReport) {
                                updateStats(videoSurface, rtcStatsReport, false, streamBean);
                            }
                        });
                    }
                }
            } else if (videoSurface.getViewType() == 1) {
                Subscription subscription = ((RemoteUser) videoSurface.getUser()).getScreenSubscription();
                if (subscription != null) {
                    subscription.getStats(new RequestCallback<RTCStatsReport>() {
                        @Override
                        public void onFailure(RequestError e) {

                        }

                        @Override
                        public void onSuccess(RTCStatsReport statsReport) {
                            updateStats(videoSurface, statsReport, false, null);
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds the user-list popup and its list. It also creates userAdapter, so it must run before
     * anything touches the user list. onCreateView calls it right after initViews.
     */
    private void initUserPopup() {
        View userListView = View.inflate(getActivity(), LayoutRes.pop_room_userlist, null);
        // The popup is 3/5 of getScreenWidth() wide. For example, 1080 gives 648.
        userListPopup = new PopupWindow(userListView, MeetingController.getInstance().getScreenWidth() * 3 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        userListPopup.setOutsideTouchable(true);
        userListPopup.setFocusable(true);
        userListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                userListButton.setSelected(false);
            }
        });
        RecyclerView userList = userListView.findViewById(ViewIds.pop_meeting_user_rv);
        // A tap on the popup's own root view dismisses it.
        userListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userListPopup.dismiss();
            }
        });
        userAdapter = new UserListAdapter(this, getActivity(), LayoutRes.item_user);
        userList.setLayoutManager(new LinearLayoutManager(getActivity()));
        userList.setAdapter(userAdapter);
    }

    private void initViews() {
        // Starts from an empty surface list each time the view is created.
        surfaces = new ArrayList<>();
        groupLayout = rootView.findViewById(ViewIds.group_ll);
        surfaceRoot = rootView.findViewById(ViewIds.surface_root);
        childContainer = rootView.findViewById(ViewIds.childs_rv);
        titleView = rootView.findViewById(ViewIds.meeting_title);

        audioButton = rootView.findViewById(ViewIds.audio_iv);
        cameraSwitchButton = rootView.findViewById(ViewIds.camera_switch);
        publishButton = rootView.findViewById(ViewIds.publish_iv);
        userListButton = rootView.findViewById(ViewIds.user_iv);
        userCountView = rootView.findViewById(ViewIds.user_num_tv);
        quitButton = rootView.findViewById(ViewIds.quit_room);
        floatButton = rootView.findViewById(ViewIds.imv_to_float);
        audioModeButton = rootView.findViewById(ViewIds.audio_model);
        moreButton = rootView.findViewById(ViewIds.meeting_more);

        audioModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected routes audio to the earpiece, and unselected routes it to the
                // loudspeaker.
                audioModeButton.setSelected(!audioModeButton.isSelected());
                if (audioModeButton.isSelected()) {
                    AudioRouteManager.getInstance().useEarpiece();
                } else {
                    AudioRouteManager.getInstance().useSpeaker();
                }
            }
        });
        moreButton.setEnabled(false);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RoomActivity) getActivity()).clickMore(v);
            }
        });
        // Registers the fragment for meeting notices such as onJoined. onDestroy removes it.
        registerMeetingListener();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void registerMeetingListener() {
        MeetingController.getInstance().addNoticeListener(this);
    }

    /**
     * Local camera toggle. It is blocked while isChairmanLimited() is true. If the camera is online, its
     * surface is removed and its stream stopped. Otherwise, a preview surface is added only for a
     * non-host with the microphone off.
     */
    final void toggleSelfCamera() {
        if (MeetingController.getInstance().isChairmanLimited()) {
            ToastUtil.show(getActivity().getString(StringIds.chairman_limit), Toast.LENGTH_SHORT);
            return;
        }
        LocalUser selfUser = MeetingController.getInstance().getLocalUser();
        // isVideoPublished decides the direction, the same check the row and dialog use for the
        // button's state.
        if (MeetingController.getInstance().isVideoPublished(selfDeviceId)) {
            removeSurface(selfDeviceId);
            // Removing the surface alone is not enough, so rendering into it is stopped as well.
            MeetingManager.getInstance().stopRendering(selfDeviceId);
        } else {
            if (!MeetingController.getInstance().isGlobalSynchronized() && !MeetingController.getInstance().isManualSynchronized()) {
                WySurface selSurface = addSurface(selfUser, selfDeviceId);
                if (selSurface != null) {
                    MeetingManager.getInstance().bindVideoSurface(selfDeviceId, selSurface);
                }
            }
        }
        // Rebinds the list so the local row's video button follows the new state.
        userAdapter.notifyDataSetChanged();
    }

    /**
     * Adds a surface for one device of a user and places it. The first surface becomes the main
     * view, and later ones are appended as thumbnails. It returns null when four surfaces are
     * already shown, and shows the limit toast only when the layout is not under chairman sync. If
     * surfaces already holds an equal surface, the new one is released and the existing one is
     * returned.
     */
    public WySurface addSurface(WyUser user, String deviceId) {
        // size > 3 caps the count at four: the main view plus three thumbnails.
        if (surfaces.size() > 3) {
            if (!MeetingController.getInstance().isGlobalSynchronized() && !MeetingController.getInstance().isManualSynchronized()) {
                ToastUtil.show(getString(StringIds.exceed_the_limit));
            }
            return null;
        }
        final WySurface videoSurface = new WySurface(getActivity());
        videoSurface.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        videoSurface.setEnableHardwareScaler(true);
        videoSurface.setDeviceBean(selfDeviceId);
        videoSurface.setVideoDeviceId(deviceId);
        videoSurface.setUser(user);
        int selIndex = surfaces.indexOf(videoSurface);
        // An equal surface is already shown, so the new one is released and the existing one
        // handed back.
        if (selIndex >= 0) {
            videoSurface.release();
            return surfaces.get(selIndex);
        }
        surfaces.add(videoSurface);
        if (surfaces.size() == 1) {
            addMainSurface(videoSurface);
        } else {
            // The thumbnail slot is size - 2. The second surface goes to slot 0, the third to 1
            // and the fourth to 2.
            int childIndex = surfaces.size() == 2 ? 0 : surfaces.size() - 2;
            addChildSurface(videoSurface, childIndex);
        }
        return videoSurface;
    }

    /**
     * Returns null when no shown surface has this device id.
     */
    WySurface findSurface(String deviceId) {
        for (WySurface surfaceView : surfaces) {
            if (surfaceView.getDeviceId().equals(deviceId)) {
                return surfaceView;
            }
        }
        return null;
    }

    public void showFloatWindow() {
        ensureFloatWindow();
        floatWindow.showFloat();
    }

    /**
     * Adds a participant only once. The local user goes to the top of the list and others go to
     * the end. The count view then shows the list size.
     */
    public void addUser(RemoteUser user) {
        if (!userAdapter.getData().contains(user)) {
            if (selfUserId.equals(user.getUserId())) {
                userAdapter.insertItem(0, user);
            } else {
                userAdapter.addItem(user);
            }
        }
        if (userCountView != null) {
            userCountView.setText(String.valueOf(userAdapter.getDataSize()));
        }
    }

    /**
     * Rebuilds every surface from a layout list on the UI thread. A shown surface whose device is
     * no longer listed is removed and its video stopped: a local device stops rendering, and a
     * remote one is unsubscribed and loses hasSurface. A listed surface is only taken off screen
     * so the new order can apply. Each listed entry that is not a whiteboard then gets a surface
     * in list order, so the first one becomes the main view.
     */
    public void syncVideos(final List<UserVideosBean> videos) {
        surfaceRoot.post(new Runnable() {
            @Override
            public void run() {
                List<String> videoList = new ArrayList<>();
                for (UserVideosBean userVideos : videos) {
                    videoList.add(userVideos.getVideoDeviceId());
                }
                // Iterates a copy because removeSurface edits surfaces during the loop.
                List<WySurface> tempSurface = new ArrayList<>(surfaces);
                for (WySurface surface : tempSurface) {
                    if (!videoList.contains(surface.getDeviceId())) {
                        removeSurface(surface.getDeviceId());
                        // Surfaces of view type 2 are only taken off screen, and no stream is
                        // stopped for them.
                        if (surface.getViewType() == 2) {
                            continue;
                        }
                        if (MeetingManager.getInstance().isOwnDevice(surface.getDeviceId())) {
                            MeetingManager.getInstance().stopRendering(surface.getDeviceId());
                        } else {
                            WyStreamBean streamBean = ((RemoteUser) surface.getUser()).getRemoteVideoMap().get(surface.getDeviceId());
                            if (streamBean != null) {
                                MeetingManager.getInstance().unsubscribeVideo(streamBean);
                                streamBean.setHasSurface(false);
                            }
                        }
                    } else {
                        removeSurface(surface.getDeviceId());
                    }
                }
                // Empties the list so addSurface places the listed videos from the main slot
                // onward.
                surfaces.clear();
                for (UserVideosBean userVideos : videos) {
                    if (userVideos.getType().equals("whiteboard")) {
                        continue;
                    }
                    // Entries whose user is not found are skipped.
                    WyUser user = findUser(userVideos.getUserId());
                    if (user != null) {
                        // addSurface returns null after four surfaces, so later entries get no
                        // surface.
                        WySurface mSurface = addSurface(user, userVideos.getVideoDeviceId());
                        if (mSurface != null) {
                            if (MeetingManager.getInstance().isOwnDevice(mSurface.getDeviceId())) {
                                MeetingManager.getInstance().bindVideoSurface(userVideos.getVideoDeviceId(), mSurface);
                            } else {
                                // Outside the isOwnDevice branch the user is cast to RemoteUser,
                                // so that branch must cover the local user.
                                WyStreamBean wyStreamBean = ((RemoteUser) user).getRemoteVideoMap()
                                        .get(userVideos.getVideoDeviceId());
                                if (wyStreamBean != null) {
                                    // The surface is bound only once a remote stream exists.
                                    // hasSurface is set and the video requested either way.
                                    if (wyStreamBean.getRemoteStream() != null) {
                                        MeetingController.getInstance().bindSurface(mSurface, wyStreamBean);
                                    }
                                    wyStreamBean.setHasSurface(true);
                                    MeetingController.getInstance().requestVideo(userVideos.getUserId(), wyStreamBean.getDeviceId());
                                }
                            }
                        }
                    }
                }
                userAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Hidden users cannot change the microphone. true opens it (publishAudio) and false closes it
     * (unpublishAudio).
     */
    protected void setSelfMicrophone(boolean active) {
        if (MeetingController.getInstance().getLocalUser().isHideUser()) {
            return;
        }
        if (active) {
            MeetingController.getInstance().publishAudio();
        } else {
            MeetingController.getInstance().unpublishAudio();
        }
        // Rebinds the list so the local row's audio icon follows the change.
        userAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the surface of each of the user's cameras and the user's row, then updates the
     * count. The leave toast shows only when the user's camera list is not null. No stream is
     * unsubscribed here.
     */
    public void removeUser(RemoteUser user) {
        if (user.getCamerasForName() != null) {
            for (CameraBean cameraBean : user.getCamerasForName()) {
                removeSurface(cameraBean.getVideoDeviceId());
            }
            ToastUtil.show(getString(StringIds.leave_meeting, user.getNickName()));
        }
        userAdapter.removeItem(user);
        if (userCountView != null) {
            userCountView.setText(String.valueOf(userAdapter.getDataSize()));
        }
    }

    /**
     * Takes the surface with this device id out of surfaces and off the screen. No match does
     * nothing. If it was the main surface, the first thumbnail moves into the main slot. For
     * example, removing A from [A, B, C] makes B the main view and leaves C at thumbnail 0.
     * Callers stop the video themselves.
     */
    public void removeSurface(String deviceId) {
        WySurface removeSurface;
        int removeIndex = -1;
        for (int i = 0; i < surfaces.size(); i++) {
            if (deviceId.equals(surfaces.get(i).getDeviceId())) {
                removeIndex = i;
                break;
            }
        }
        if (removeIndex == 0) {
            removeSurface = surfaces.get(0);
            surfaces.remove(removeSurface);
            surfaceRoot.removeView(removeSurface);
            if (surfaces.size() > 0) {
                WySurface mSurface = surfaces.get(0);
                childContainer.removeView(mSurface);
                addMainSurface(mSurface);
            } else if (!panelVisible) {
                panelVisible = true;
                CommonUtils.animateVisibility(groupLayout, DisplayHelper.dpToPx(35.0F), panelVisible, 300);
            }
            if (floatWindow != null) {
                // The float window drops the surface only if it is the one being shown.
                floatWindow.removeSurfaceIfCurrent(removeSurface);
            }
        } else if (removeIndex > 0) {
            removeSurface = surfaces.get(removeIndex);
            surfaces.remove(removeSurface);
            childContainer.removeView(removeSurface);
            if (floatWindow != null) {
                floatWindow.removeSurfaceIfCurrent(removeSurface);
            }
        }
    }

    /**
     * Toggles a remote user's first camera from the list. The local user is ignored, and the
     * action is blocked while isChairmanLimited() is true. hasSurface is set only when addSurface actually
     * returns a surface.
     */
    public void notifyUserPublish(final RemoteUser user) {
        if (selfUserId.equals(user.getUserId())) {
            return;
        }
        AppLogger.logInfo(tag, "sendNotifyToPubStream:" + user.toString());
        if (MeetingController.getInstance().isChairmanLimited()) {
            ToastUtil.show(getActivity().getString(StringIds.chairman_limit), Toast.LENGTH_SHORT);
            return;
        }
        // This toast shows before the camera check, so it also appears for a user with no cameras.
        Toast.makeText(getContext().getApplicationContext(),"通知对方推流", Toast.LENGTH_SHORT).show();
        List<CameraBean> videoList = user.getCamerasForName();
        if (videoList == null || videoList.size() == 0) {
            return;
        }
        // The first camera must have an entry in the remote video map, because the bean is used
        // without a null check.
        WyStreamBean streamBean = user.getRemoteVideoMap().get(user.getCamerasForName().get(0).getVideoDeviceId());
        // hasSurface decides the direction. false adds and binds a surface, and true removes it
        // and calls unsubscribeVideo.
        if (!streamBean.hasSurface()) {
            WySurface surface = addSurface(user, streamBean.getDeviceId());
            if (surface != null) {
                streamBean.setHasSurface(true);
                MeetingController.getInstance().requestVideo(user.getUserId(), streamBean.getDeviceId());
                MeetingController.getInstance().bindSurface(surface, streamBean);
            }
        } else {
            removeSurface(streamBean.getDeviceId());
            MeetingController.getInstance().unsubscribeVideo(streamBean);
            streamBean.setHasSurface(false);
        }
    }

    @Override
    public void onJoinFailed(String content) {

    }

    @Override
    public void onJoined() {
        // Setup runs on the UI thread, since notices may arrive on another thread. It sets the
        // title, wires the buttons, starts the local camera and preview, sets the audio callback,
        // starts the stats timer and finally runs syncState.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleView.setText(((RoomActivity)getActivity()).getMeeting().getMeetingname());
                // A hidden user gets no camera switch button.
                cameraSwitchButton.setVisibility(MeetingController.getInstance().getLocalUser().isHideUser()
                        ? View.GONE : View.VISIBLE);
                cameraSwitchButton.setOnClickListener(v -> {
                    MeetingController.getInstance().switchCamera(cameraSwitchListener);
                });
                userListButton.setOnClickListener(view -> {
                    userListButton.setSelected(true);
                    userListPopup.showAsDropDown(userListButton);
                });
                quitButton.setOnClickListener(view -> {
                    // Set before clearSession and finish, so onDestroy skips its own clearSession.
                    leftMeeting = true;
                    MeetingController.getInstance().clearSession();
                    getActivity().finish();
                });
                publishButton.setOnClickListener(view -> {
                    toggleSelfPublish();
                });
                WyUser selfUser = MeetingController.getInstance().getLocalUser();
                // The camera starts only when the device has one and the user is not hidden. The
                // publish button is then shown as selected.
                if (MeetingManager.getInstance().hasCamera() && !selfUser.isHideUser()) {
                    MeetingController.getInstance().startCamera(selfDeviceId, resolution[0] ,
                            resolution[1], resolution[2]);
                    if (!MeetingController.getInstance().isGlobalSynchronized() && !MeetingController.getInstance().isManualSynchronized()) {
                        WySurface selSurface = addSurface(selfUser, selfDeviceId);
                        if (selSurface != null) {
                            MeetingManager.getInstance().bindVideoSurface(selfDeviceId, selSurface);
                        }
                    }
                    publishButton.setSelected(true);
                } else {
                    publishButton.setSelected(false);
                }
                audioButton.setSelected(false);
                MeetingController.getInstance().setAudioCallback(new ResultListener<Boolean>() {
                    @Override
                    public void onFailure(RequestError t) {

                    }

                    @Override
                    public void onSuccess(final Boolean value) {
                        // The audio result can arrive off the UI thread, so the button update
                        // is posted.
                        audioButton.post(new Runnable() {
                            @Override
                            public void run() {
                                audioButton.setSelected(value);
                            }
                        });
                    }
                });
                // Toggles based on isAudioActive(). The button's look is updated by the audio
                // callback above, not here.
                audioButton.setOnClickListener(view -> {
                    boolean isActive = MeetingController.getInstance().isAudioActive();
                    setSelfMicrophone(!isActive);
                });
                if (MeetingController.getInstance().isStatsEnabled()) {
                    // The first poll runs at once, then every 2000 ms. updateStats divides by 2000
                    // and by 2 to match this period.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            updateAllStats();
                        }
                    }, 0, 2000);
                }
                floatButton.setOnClickListener(view -> {
                    openFloatWindow();
                });
                syncState();
            }
        });
    }

    /**
     * Result of switchCamera, handled on the UI thread. It flips the switch button and sets the
     * mirror flag of the first mirrored surface to the result value.
     */
    ResultListener<Boolean> cameraSwitchListener = new ResultListener<Boolean>() {
        @Override
        public void onFailure(RequestError t) {
        }

        @Override
        public void onSuccess(final Boolean value) {
            cameraSwitchButton.post(new Runnable() {
                @Override
                public void run() {
                    cameraSwitchButton.setSelected(!cameraSwitchButton.isSelected());
                    for (WySurface surface : surfaces) {
                        if (surface.isMirror()) {
                            surface.setMirror(value);
                            break;
                        }
                    }
                }
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.fragment_video, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            selfUserId = bundle.getString("USERID");
            selfDeviceId = bundle.getString("DEVICEID");
            bundle.getString("role");
        }
        // initViews registers for notices, and initUserPopup creates userAdapter, which onJoined
        // and the toggles use.
        initViews();
        initUserPopup();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Clears the session only when the quit button has not already done so.
        if (!leftMeeting) {
            MeetingController.getInstance().clearSession();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Stops notices to this fragment after it is gone.
        MeetingController.getInstance().removeNoticeListener(this);
        if (floatWindow != null) {
            // Takes the float view off the window so it does not outlive the fragment.
            floatWindow.removeFromWindow();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the capture format from resolution again each time the screen resumes.
        MeetingController.getInstance().changeCaptureFormat(resolution[0], resolution[1], resolution[2]);
        // A float window still attached is closed, since the full screen is back.
        if (floatWindow != null && floatWindow.isAttachedToWindow()) {
            floatWindow.closeFloat(false);
        }
    }
}
