/*
 * Adds only sig to MeetingBean's fields, read-only here, so it stays null unless the object is
 * filled from outside.
 */
package info.emm.weiyicloud.model;

/**
 * The meeting as getmeeting and checkMeetingSig return it: the fields of MeetingBean plus the
 * signature that invitation links carry after the serial. Here starttime is in milliseconds.
 */
public class WyMeetingBean extends MeetingBean {
    private String sig;

    public String getSig() {
        return sig;
    }
}
