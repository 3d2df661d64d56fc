/*
 * Adds a remote participant's media handles to the shared WyUser properties: the audio,
 * screen-share and mark stream infos, the subscriptions to the screen and mark streams, the mark
 * stream's device id and a map of per-camera stream entries. It only stores and returns them, with
 * no checks or side effects.
 */
package info.emm.weiyicloud.user;

import i.b.StreamInfo;
import i.b.Subscription;

import java.util.HashMap;
import java.util.Map;

public class RemoteUser extends WyUser {

    // 远端流
    private transient StreamInfo remoteAudioStream;
    // 远端桌面流
    private transient StreamInfo remoteScreenStream;
    // 远端标注流
    private transient StreamInfo remoteMarkStream;
    // 订阅的标注流
    private transient Subscription markSubscription;
    // 订阅的屏幕共享流
    private transient Subscription screenSubscription;
    // 标注流的设备ID
    private transient String markDeviceId;

    /**
     * Created once and never replaced; the getter hands out this map itself, so callers add and
     * remove entries in place. Like every field here it is transient, so serialisers that honour
     * the modifier skip it.
     */
    private transient Map<String, WyStreamBean> remoteVideoMap = new HashMap<String, WyStreamBean>();

    public String getMarkDeviceId() {
        return markDeviceId;
    }

    public Subscription getMarkSubscription() {
        return markSubscription;
    }

    public StreamInfo getRemoteAudioStream() { return remoteAudioStream; }

    public StreamInfo getRemoteMarkStream() {
        return remoteMarkStream;
    }

    public StreamInfo getRemoteScreenStream() { return remoteScreenStream; }

    public Map<String, WyStreamBean> getRemoteVideoMap() {
        return remoteVideoMap;
    }

    public Subscription getScreenSubscription() {
        return screenSubscription;
    }

    public void setMarkDeviceId(String markDeviceId) {
        this.markDeviceId = markDeviceId;
    }

    public void setMarkSubscription(Subscription markSubscription) {
        this.markSubscription = markSubscription;
    }

    public void setRemoteAudioStream(StreamInfo remoteAudioStream) {
        this.remoteAudioStream = remoteAudioStream;
    }

    public void setRemoteMarkStream(StreamInfo remoteMarkStream) {
        this.remoteMarkStream = remoteMarkStream;
    }

    public void setRemoteScreenStream(StreamInfo remoteScreenStream) {
        this.remoteScreenStream = remoteScreenStream;
    }

    public void setScreenSubscription(Subscription screenSubscription) {
        this.screenSubscription = screenSubscription;
    }
}
