/*
 * Write-only holder of two visibility flags and the current layout name; there are no getters, so
 * the values leave this object only when it is serialised.
 */
package info.emm.weiyicloud.model;

/**
 * Data of the "feedback" status sent to the console.
 */
public class CCFeedbackBody {
    private boolean membersShow;
    private boolean msgShow;
    private String currentLayout;

    public void setMembersShow(boolean membersShow) {
        this.membersShow = membersShow;
    }

    public void setMsgShow(boolean msgShow) {
        this.msgShow = msgShow;
    }

    public void setCurrentLayout(String currentLayout) {
        this.currentLayout = currentLayout;
    }
}
