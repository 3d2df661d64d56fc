/*
 * Audio button on the local user's own menu: toggleUserAudio flips publishing of local audio, then
 * the panel's dialog closes.
 */
package info.emm.weiyicloud.hd;

import android.view.View;

class SelfAudioListener implements View.OnClickListener {
    final UserActionDialog dialog;

    SelfAudioListener(UserActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.panel.toggleUserAudio(this.dialog.user.getUserId());
        this.dialog.panel.dialog.dismiss();
    }
}
