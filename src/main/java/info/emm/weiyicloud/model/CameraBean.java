/*
 * Pairs a camera's device id, fixed at construction, with a display name set afterwards.
 */
package info.emm.weiyicloud.model;

/**
 * One camera a user offers: its device id and the name shown for it.
 */
public class CameraBean {
    private final String videoDeviceId;
    /**
     * Stays null until setCameraName is called.
     */
    private String cameraName;

    public CameraBean(String videoDeviceId) {
        this.videoDeviceId = videoDeviceId;
    }

    public String getVideoDeviceId() {
        return videoDeviceId;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }
}
