/*
 * Opens the action menu for the bound user through the panel's showUserMenu when the row is
 * tapped.
 */
package info.emm.weiyicloud.hd;

import android.view.View;

import info.emm.weiyicloud.user.RemoteUser;

class UserClickListener implements View.OnClickListener {
    final UserAdapter adapter;
    final RemoteUser item;

    UserClickListener(UserAdapter adapter, RemoteUser item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.panel.showUserMenu(item);
    }
}
