/*
 * Mutable holder for one layout slot, filled through setters, with type, userId, videoDeviceId and
 * the desk flag readable again. Until they are set, the strings are null, dataIndex is 0 and both
 * flags are false, so a fresh slot reads as not on the desk.
 */
package info.emm.weiyicloud.model;

/**
 * One place of a synchronised layout: a user's camera (type "video") or the whiteboard (type
 * "whiteboard"), its position, and whether it is on the desk or placed by hand.
 */
public class UserVideosBean {
    private String type;
    private String userId;
    private String videoDeviceId;
    private int dataIndex;
    private boolean dataIsOnDesk;
    private boolean dataIsManual;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVideoDeviceId() {
        return videoDeviceId;
    }

    public void setVideoDeviceId(String videoDeviceId) {
        this.videoDeviceId = videoDeviceId;
    }

    public void setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;
    }

    /**
     * Returns the flag as stored, which is false for a slot whose setter was never called.
     */
    public boolean isDataIsOnDesk() {
        return dataIsOnDesk;
    }

    public void setDataIsOnDesk(boolean dataIsOnDesk) {
        this.dataIsOnDesk = dataIsOnDesk;
    }

    public void setDataIsManual(boolean dataIsManual) {
        this.dataIsManual = dataIsManual;
    }
}
