/*
 * When the update prompt is cancelled, resumes the startup flow by calling the splash activity's
 * checkLoginAndNavigate, the same step taken when no update is needed.
 */
package info.emm.weiyicloud;

import com.allenliu.versionchecklib.callback.OnCancelListener;

class UpdateCancelListener implements OnCancelListener {
    final VersionCheckCallback versionCheckCallback;

    UpdateCancelListener(VersionCheckCallback versionCheckCallback) {
        this.versionCheckCallback = versionCheckCallback;
    }

    @Override
    public void onCancel() {
        versionCheckCallback.splashActivity.checkLoginAndNavigate();
    }
}
