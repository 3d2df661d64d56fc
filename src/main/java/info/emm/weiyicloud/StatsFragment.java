/*
 * Shows a screen-share surface with an overlay of WebRTC video statistics, plus a button that
 * forwards clicks to the hosting RoomActivity's clickMore. When MeetingController reports stats
 * enabled, initViews starts a Timer that calls pollStats every 2000 ms on the timer's thread.
 * pollStats asks the surface user's screen subscription for an RTCStatsReport, and
 * updateStatsOverlay turns the report into text posted to the surface on the UI thread. The byte
 * total from the previous poll is kept on the surface, so each overlay shows the change over one
 * period, and onDestroyView cancels the timer.
 */
package info.emm.weiyicloud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import i.a.RequestError;
import i.a.RequestCallback;
import i.b.Subscription;

import info.emm.weiyicloud.ids.LayoutRes;
import info.emm.weiyicloud.ids.ViewIds;
import info.emm.weiyicloud.user.RemoteUser;
import info.emm.weiyicloud.user.WyStreamBean;
import info.emm.weiyicloud.widget.WySurface;

import java.math.BigInteger;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;
import org.webrtc.RendererCommon;

/**
 * WebRTC stats via RTCStatsReport API.
 */
public class StatsFragment extends BaseFragment {
    /**
     * One timer per view. Once cancelled it cannot be scheduled again, so it is nulled in
     * onDestroyView and made anew by initViews.
     */
    private Timer statsTimer;
    /**
     * Inflated in onCreateView before initViews looks up the surface and the button in it.
     */
    private View rootView;
    protected WySurface surface;
    protected View moreButton;

    /**
     * Runs on the Timer thread. It returns quietly when the surface, its user or the screen
     * subscription is missing, and a failed stats request leaves the overlay unchanged. The user
     * is cast to RemoteUser, so any other user type throws ClassCastException.
     */
    private void pollStats() {
        // Subscribe WebRTC stats using RTCStatsReport API.
        if (surface == null || surface.getUser() == null) return;
        Subscription subscription = ((RemoteUser) surface.getUser()).getScreenSubscription();
        if (subscription == null) return;
        subscription.getStats(new RequestCallback<RTCStatsReport>() {

            @Override
            public void onFailure(RequestError error) {
            }

            @Override
            public void onSuccess(RTCStatsReport report) {
                updateStatsOverlay(surface, report, false, null);
            }
        });
    }

    /**
     * isLocal picks outbound-rtp counters (bytesSent, framesEncoded) or inbound-rtp ones
     * (bytesReceived, framesDecoded), and only entries whose mediaType is video count. Resolution
     * comes from a video track entry and the codec from the entry named by codecId. If several
     * video rtp entries match, the last one iterated sets the values, and each of them updates
     * lastBytes.
     */
    private void updateStatsOverlay(WySurface surface, RTCStatsReport report, boolean isLocal, WyStreamBean streamBean) {
        // Update stats overlay.
        long bandwidth = 0;
        String codec = "";
        long width = 0;
        long height = 0;
        long frameRate = 0;
        String codecKey = null;
        for (RTCStats stats : report.getStatsMap().values()) {
            if (stats.getType().equals(isLocal ? "outbound-rtp" : "inbound-rtp")) {
                Map<String, Object> members = stats.getMembers();
                if (members != null && members.get("mediaType").equals("video")) {
                    codecKey = (String) members.get("codecId");
                    if (isLocal) {
                        BigInteger bytes = (BigInteger) members.get("bytesSent");
                        // Bandwidth is the byte change since the previous poll: a stored 1,000,000
                        // and a current 1,400,000 give 400,000. A missing counter yields 0 and
                        // resets the stored total to 0.
                        bandwidth = bytes != null ? bytes.longValue() - surface.getLastBytes().longValue() : 0;
                        if (bytes == null) {
                            bytes = BigInteger.valueOf(0);
                        }
                        surface.setLastBytes(bytes);
                        long frameSent = (long) members.get("framesEncoded");
                        long packetsSent = (long) members.get("packetsSent");
                        frameRate = surface.frameDelta(frameSent);
                    } else {
                        BigInteger bytes = (BigInteger) members.get("bytesReceived");
                        bandwidth = bytes != null ? bytes.longValue() - surface.getLastBytes().longValue() : 0;
                        if (bytes == null) {
                            bytes = BigInteger.valueOf(0);
                        }
                        surface.setLastBytes(bytes);
                        long frameSent = (long) members.get("framesDecoded");
                        long packetsSent = (long) members.get("packetsReceived");
                        frameRate = surface.frameDelta(frameSent);
                    }
                }
            }
            if (stats.getType().equals("track")) {
                Map<String, Object> members = stats.getMembers();
                if (members != null && "video".equals(members.get("kind"))) {
                    // Width and height stay 0 unless a video track reports both.
                    if (members.get("frameWidth") != null && members.get("frameHeight") != null) {
                        width = (long) members.get("frameWidth");
                        height = (long) members.get("frameHeight");
                    }
                }
            }
        }
        // codec stays empty when no video rtp entry named a codec.
        if (codecKey != null) {
            RTCStats codecStats = report.getStatsMap().get(codecKey);
            codec = (String) codecStats.getMembers().get("mimeType");
        }
        // A negative change, as when the counter is below the stored total, shows as 0.
        if (bandwidth < 0) bandwidth = 0;
        // Both rates cover one 2000 ms poll: 400,000 bytes / 2000 shows 200 KB/s, and a frameDelta
        // result of 30 shows 15 frames.
        String statsText = "\u89c6\u9891\u7f16\u7801: " + codec
                + "\n\u5206\u8fa8\u7387: " + width + "x" + height
                + "\n\u5e27\u7387: " + frameRate / 2
                + "\n" + (isLocal ? "\u4e0a\u884c: " : "\u4e0b\u884c: ")
                + bandwidth / 2000 + "KB/s";
        // The text is built on the timer or callback thread, so it is set through View.post on the
        // UI thread.
        surface.post(new Runnable() {
            @Override
            public void run() {
                surface.setNotice(statsText);
            }
        });
    }

    /**
     * Called from onCreateView after rootView is inflated. It expects the layout to hold both
     * views and the host activity to be a RoomActivity.
     */
    private void initViews() {
        surface = rootView.findViewById(ViewIds.screen_surface);
        surface.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        moreButton = rootView.findViewById(ViewIds.meeting_more);
        moreButton.setEnabled(true);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RoomActivity) getActivity()).clickMore(v);
            }
        });
        // Stats are polled only when isStatsEnabled is true, starting at once and then every 2000 ms.
        if (MeetingController.getInstance().isStatsEnabled()) {
            statsTimer = new Timer();
            statsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    pollStats();
                }
            }, 0, 2000);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(LayoutRes.fragment_screen, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops further polls, but a poll already running may still post its text once.
        if (statsTimer != null) {
            statsTimer.cancel();
            statsTimer = null;
        }
        super.onDestroyView();
    }
}
