package com.allenliu.versionchecklib.callback;

/**
 * Stand-in for the update library's cancel callback (the library is not served by a registry):
 * called when the user declines the update.
 */
public interface OnCancelListener {
    void onCancel();
}
