package info.emm.weiyicloud.model;

/**
 *Entity class to represent the meeting response data
 */
public class MeetingResponse {
    /**
     * Holds a single meeting next to the result string; the meeting can be null if it was never
     * set.
     */
    private MeetingBean meeting;
    private String result;

    public MeetingBean getMeeting() {
        return meeting;
    }

    public String getResult() {
        return result;
    }

    public void setMeeting(MeetingBean meeting) {
        this.meeting = meeting;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * The meeting is embedded through its own toString, so a null meeting prints as bare null.
     */
    @Override
    public String toString() {
        return "{" +
                "\"meeting\":" + meeting +
                ", \"result\":'" + result + '\'' +
                '}';
    }
}
