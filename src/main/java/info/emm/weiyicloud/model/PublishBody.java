/*
 * Holds the one camera device id that a publish or unpublish request names; it can be both read
 * and set.
 */
package info.emm.weiyicloud.model;

/**
 * Body of "publishUserVideo" and "unPublishUserVideo": the camera asked for.
 */
public class PublishBody {
    private String videoDeviceId;

    public String getVideoDeviceId() {
        return videoDeviceId;
    }

    public void setVideoDeviceId(String videoDeviceId) {
        this.videoDeviceId = videoDeviceId;
    }
}
