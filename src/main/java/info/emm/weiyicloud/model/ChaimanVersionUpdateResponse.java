/*
 * Read-only answer holding a result code and the new chairmanVersion string, both filled when the
 * answer is parsed; the code sets neither.
 */
package info.emm.weiyicloud.model;

/**
 * Answer of updateMeetingChairmanVersion: the version the stored settings have now.
 */
public class ChaimanVersionUpdateResponse {
    private String result;
    private String chairmanVersion;

    public String getResult() {
        return result;
    }

    public String getChairmanVersion() {
        return chairmanVersion;
    }
}
