/*
 * Supplies the version-check library with its own update dialog, an UpdateDialog built around the
 * given UIData. That dialog reads response and currentVersionCode from this listener to decide
 * whether cancelling is allowed.
 */
package info.emm.weiyicloud;

import android.app.Dialog;
import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;

import base.common.ui.dialog.CustomDialog;

import info.emm.weiyicloud.model.AppUpdateResponse;
import info.emm.weiyicloudnew.R;

class UpdateDialogListener implements CustomVersionDialogListener {
    final AppUpdateResponse response;
    final int currentVersionCode;

    UpdateDialogListener(VersionCheckCallback versionCheckCallback, AppUpdateResponse response, int currentVersionCode) {
        this.response = response;
        this.currentVersionCode = currentVersionCode;
    }

    @Override
    public Dialog getCustomVersionDialog(Context context, UIData versionBundle) {
        CustomDialog customDialog = new UpdateDialog(this,
                context,
                R.layout.dialog_update,
                versionBundle);
        customDialog.setCancelable(false);
        // setCancelable is applied before the inner dialog field is handed to the library to show.
        return customDialog.dialog;
    }
}
