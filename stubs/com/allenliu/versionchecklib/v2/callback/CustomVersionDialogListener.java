package com.allenliu.versionchecklib.v2.callback;

import android.app.Dialog;
import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.UIData;

/**
 * Stand-in for the update library's custom-dialog hook (the library is not served by a registry):
 * the app hands in its own dialog, whose views carry the ids versionchecklib_version_dialog_commit
 * and versionchecklib_version_dialog_cancel.
 */
public interface CustomVersionDialogListener {
    Dialog getCustomVersionDialog(Context context, UIData versionBundle);
}
