/*
 * Audio button on another user's menu: toggleUserAudio turns that user's audio off if its remote
 * stream is active and on otherwise, then the dialog closes.
 */
package info.emm.weiyicloud.hd;

import android.view.View;

class SpeakingToggleListener implements View.OnClickListener {
    final UserActionDialog dialog;

    SpeakingToggleListener(UserActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.panel.toggleUserAudio(this.dialog.user.getUserId());
        this.dialog.panel.dialog.dismiss();
    }
}
