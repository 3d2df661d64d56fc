/*
 * Handles the desk button: if the dialog's user has a camera, it passes the user id and the first
 * camera's device id to panel.toggleCamera, which flips desk state and audio together; the panel's
 * dialog is closed either way.
 */
package info.emm.weiyicloud.hd;

import android.view.View;

class CameraSyncToggleListener implements View.OnClickListener {
    final UserActionDialog dialog;

    CameraSyncToggleListener(UserActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if ( this.dialog.user.getCamerasForName() != null && this.dialog.user.getCamerasForName() .size() > 0) {
            this.dialog.panel.toggleCamera( this.dialog.user.getUserId(), this.dialog.user.getCamerasForName().get(0).getVideoDeviceId());
        }
        this.dialog.panel.dialog.dismiss();
    }
}
