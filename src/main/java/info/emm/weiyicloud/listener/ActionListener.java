package info.emm.weiyicloud.listener;

import info.emm.weiyicloud.user.RemoteUser;

/**
 * onAllUsers takes no argument, unlike the per-user callbacks that follow.
 */
public interface ActionListener {
    void onEnd();
    void onAllUsers();
    void onUserSelected(RemoteUser target);
    void onUserStateChanged(String operator, RemoteUser target);
    void onUserRemoved(RemoteUser target);
}
