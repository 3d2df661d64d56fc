/*
 * Row click handler in the user list. It opens MeetingVideoFragment's action dialog for the row's
 * user, reaching the fragment through the adapter.
 */
package info.emm.weiyicloud;

import android.view.View;

import info.emm.weiyicloud.user.RemoteUser;

class ShowUserDialogListener implements View.OnClickListener {
    final UserListAdapter adapter;
    final RemoteUser user;

    ShowUserDialogListener(UserListAdapter adapter, RemoteUser user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.showUserDialog(user);
    }
}
