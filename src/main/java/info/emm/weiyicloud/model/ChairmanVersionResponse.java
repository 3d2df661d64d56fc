/*
 * Read-only for result and chairmanData, which are filled when the answer is parsed.
 */
package info.emm.weiyicloud.model;

/**
 * Answer of getMeetingChairmanVersion: the chairman settings and the version an update must name.
 */
public class ChairmanVersionResponse {
    private String result;
    private String chairmanVersion;
    private ChairmanDataBean chairmanData;

    public String getResult() {
        return result;
    }

    public String getChairmanVersion() {
        return chairmanVersion;
    }

    /**
     * The one writable field, so code can change the version this answer holds.
     */
    public void setChairmanVersion(String chairmanVersion) {
        this.chairmanVersion = chairmanVersion;
    }

    public ChairmanDataBean getChairmanData() {
        return chairmanData;
    }
}
