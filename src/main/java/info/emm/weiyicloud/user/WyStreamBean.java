/*
 * Tracks one remote video stream of a user: its stream info, the subscription that plays it,
 * whether a render surface is attached and the resolution wanted for it. A video state code is
 * read and written under the object's lock through the VideoStates methods; setSubscription sets
 * it and stop depends on it.
 */
package info.emm.weiyicloud.user;

import i.b.StreamInfo;
import i.b.Subscription;

public class WyStreamBean implements VideoStates {
    private final static String TAG = "WyStreamBean";
    private final String userId;
    // 远端流
    private StreamInfo remoteStream;
    // 远端流对应的设备ID
    private final String videoDeviceId;
    // 订阅摄像头
    private Subscription subscription;
    // 是否附着视频
    private boolean hasSurface = false;
    /**
     * Set in this class to 2 with a subscription and 0 without one; other values arrive only
     * through onVideoState.
     */
    private int videoState = 0;

    private Subscription.Options videoOptions;
    private ResolutionSize targetResolution = new ResolutionSize(0, 0);

    public boolean attachedRemoteVideo() {
        return subscription != null;
    }

    @Override
    public synchronized boolean checkVideo(int expected) {
        return videoState == expected;
    }

    public String getDeviceId() {
        return videoDeviceId;
    }

    public StreamInfo getRemoteStream() {
        return remoteStream;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public ResolutionSize getTargetResolution() {
        return targetResolution;
    }

    public String getUserId() {
        return userId;
    }

    public WyStreamBean(String userId, String videoDeviceId) {
        this.userId = userId;
        this.videoDeviceId = videoDeviceId;
    }

    public boolean hasSurface() {
        return hasSurface;
    }

    @Override
    public synchronized void onVideoState(int state) {
        videoState = state;
    }

    public void setHasSurface(boolean hasSurface) {
        this.hasSurface = hasSurface;
    }

    public void setRemoteStream(StreamInfo remoteStream) {
        this.remoteStream = remoteStream;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
        // For example, passing null sets the state to 0, so a later stop returns false and does
        // nothing.
        onVideoState((this.subscription == null) ? 0 : 2);
    }

    public void setTargetResolution(int width, int height) {
        targetResolution = new ResolutionSize(width, height);
    }

    public boolean stop() {
        // 检查是否关闭摄像头
        if (!checkVideo(2)) {
            return false;
        }

        if (subscription != null) {
            subscription.stop();
            subscription = null;
            onVideoState(0);
        }

        targetResolution = new ResolutionSize(0, 0);

        return true;
    }

    @Override
    public String toString() {
        return "{\"deviceId\":'" + getDeviceId() + "'}";
    }

    public class ResolutionSize {

        /**
         * Private constructor: only WyStreamBean creates sizes, and setTargetResolution swaps in a
         * new object, so a size fetched earlier keeps its old values.
         */
        private ResolutionSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int width;
        public int height;
    }
}
