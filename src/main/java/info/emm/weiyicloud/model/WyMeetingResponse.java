/*
 * Pairs the lookup's result string with the meeting and the two server addresses. Meeting and
 * result can also be set in code, while the servers can only be read. toString prints only meeting
 * and result.
 */
package info.emm.weiyicloud.model;

/**
 *Entity class to represent the meeting response data: the meeting, and the media and document
 * servers that hold its room and its files.
 */
public class WyMeetingResponse {
    /**
     * Holds a single meeting next to the result string; the meeting can be null if it was never
     * set.
     */
    private WyMeetingBean meeting;
    private String result;
    private String mediaServer;
    private String docServer;

    public WyMeetingBean getMeeting() {
        return meeting;
    }

    public String getResult() {
        return result;
    }

    public void setMeeting(WyMeetingBean meeting) {
        this.meeting = meeting;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMediaServer() {
        return mediaServer;
    }

    public String getDocServer() {
        return docServer;
    }

    /**
     * The meeting is embedded through its own toString, so a null meeting prints as bare null.
     */
    @Override
    public String toString() {
        // The result is wrapped in single quotes and the server fields are left out, so a result
        // of "0" ends the text as , "result":'0'}.
        return "{" +
                "\"meeting\":" + meeting +
                ", \"result\":'" + result + '\'' +
                '}';
    }
}
