package info.emm.weiyicloud.listener;

import info.emm.weiyicloud.user.RemoteUser;

/**
 * onServerDisconnected takes no argument, unlike the per-user callbacks that follow.
 */
public interface ActionListener {
    void onKicked();
    void onServerDisconnected();
    void onUserPresent(RemoteUser target);
    void onUserStateChanged(String event, RemoteUser target);
    void onUserRemoved(RemoteUser target);
}
