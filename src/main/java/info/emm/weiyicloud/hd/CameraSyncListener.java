/*
 * Handles the manual-sync button: if the dialog's user has at least one camera, it toggles manual
 * sync for the first camera's device, then closes the panel's current dialog whether or not a
 * camera existed.
 */
package info.emm.weiyicloud.hd;

import android.view.View;

class CameraSyncListener implements View.OnClickListener {
    final UserActionDialog dialog;

    CameraSyncListener(UserActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if ( this.dialog.user.getCamerasForName() != null && this.dialog.user.getCamerasForName() .size() > 0) {
            VideoSurfaceManager.getInstance().toggleManual(this.dialog.user.getCamerasForName().get(0).getVideoDeviceId());
        }
        this.dialog.panel.dialog.dismiss();
    }
}
