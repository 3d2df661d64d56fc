package info.emm.weiyicloud.hd;

import android.view.View;

import info.emm.weiyicloud.MeetingController;

/**
 * Passes the selected user's id to forceLeave, then closes the panel's current dialog.
 */
class LeaveOutListener implements View.OnClickListener {
    final UserActionDialog dialog;

    LeaveOutListener(UserActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        MeetingController.getInstance().forceLeave(this.dialog.user.getUserId());
        this.dialog.panel.dialog.dismiss();
    }
}
