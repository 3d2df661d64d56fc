/*
 * Carries one update result: a version and time as ints, a result and a serial as text, and lists
 * of departments, users and meetings. Its toString nests each list's own toString, so the meeting
 * and user entries print through their beans' JSON-like formats.
 */
package info.emm.weiyicloud.model;

import java.util.List;

public class UpdateRespose {

    private int version;
    private int time;
    private String result;
    private String serial;
    private List<DepartmentBean> department;
    private List<UserBean> user;
    private List<MeetingBean> meeting;

    public List<DepartmentBean> getDepartment() {
        return department;
    }

    public List<MeetingBean> getMeeting() {
        return meeting;
    }

    public String getResult() {
        return result;
    }

    public String getSerial() {
        return serial;
    }

    public int getTime() {
        return time;
    }

    public List<UserBean> getUser() {
        return user;
    }

    public int getVersion() {
        return version;
    }

    public void setDepartment(List<DepartmentBean> department) {
        this.department = department;
    }

    public void setMeeting(List<MeetingBean> meeting) {
        this.meeting = meeting;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setUser(List<UserBean> user) {
        this.user = user;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // A list that was never set prints as null rather than as an empty list.
        return "{" +
                "\"version\":" + version +
                ", \"time\":" + time +
                ", \"result\":'" + result + '\'' +
                ", \"serial\":'" + serial + '\'' +
                ", \"department\":" + department +
                ", \"user\":" + user +
                ", \"meeting\":" + meeting +
                '}';
    }
}
