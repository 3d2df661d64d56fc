/*
 * Click handler for the local user's video button in the user list. It forwards to the fragment's
 * toggleSelfCamera.
 */
package info.emm.weiyicloud;

import android.view.View;

class ToggleSelfVideoListener implements View.OnClickListener {
    final UserListAdapter adapter;

    ToggleSelfVideoListener(UserListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.toggleSelfCamera();
    }
}
