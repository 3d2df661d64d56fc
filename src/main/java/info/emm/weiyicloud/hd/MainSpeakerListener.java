/*
 * Asks the panel to flip the selected user's main-speaker role through toggleSpeaker, then closes
 * the panel's dialog.
 */
package info.emm.weiyicloud.hd;

import android.view.View;

class MainSpeakerListener implements View.OnClickListener {
    final UserActionDialog dialog;

    MainSpeakerListener(UserActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.panel.toggleSpeaker(this.dialog.user.getUserId());
        this.dialog.panel.dialog.dismiss();
    }
}
