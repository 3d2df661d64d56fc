/*
 * Read-only holder of one user id; the field is filled when the command's data is parsed.
 */
package info.emm.weiyicloud.model;

/**
 * Data of the console's "changeChairman" command: the user to hand the chairman role to.
 */
public class CCChangeChairmanBody {
    private String userId;

    public String getUserId() {
        return userId;
    }
}
