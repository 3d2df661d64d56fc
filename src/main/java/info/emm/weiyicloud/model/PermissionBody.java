/*
 * Carries the permission asked for and whether the request is made or withdrawn, plus a local
 * flag.
 */
package info.emm.weiyicloud.model;

/**
 * Body of the permission messages: the permission asked ("applySpeaker", "applyChairman"), and
 * "apply" or "cancel".
 */
public class PermissionBody {
    private String type;
    private String permission;
    /**
     * local has a setter but no getter, so it is never read back here.
     */
    private boolean local;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }
}
