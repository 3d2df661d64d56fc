package info.emm.weiyicloud.hd;

import android.view.View;

import info.emm.weiyicloud.MeetingController;

/**
 * Passes the selected user's id to changeChairman, then closes the panel's current dialog.
 */
class ChairmanExchangeListener implements View.OnClickListener {
    final UserActionDialog dialog;

    ChairmanExchangeListener(UserActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        MeetingController.getInstance().changeChairman(this.dialog.user.getUserId());
        this.dialog.panel.dialog.dismiss();
    }
}
