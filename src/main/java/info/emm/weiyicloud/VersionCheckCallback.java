/*
 * Handles the update-check response for SplashActivity. A newer server version starts a
 * download-only flow in the version-check library, with a custom dialog and a cancel listener. No
 * newer version, or a failed request, goes straight on to checkLoginAndNavigate.
 */
package info.emm.weiyicloud;

import android.content.Context;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;

import info.emm.weiyicloud.network.ErrorHandlingSubscriber;
import info.emm.weiyicloud.prefs.AppUtils;
import info.emm.weiyicloud.model.AppUpdateResponse;
import info.emm.weiyicloudnew.R;

class VersionCheckCallback extends ErrorHandlingSubscriber<AppUpdateResponse> {
    final SplashActivity splashActivity;

    VersionCheckCallback(SplashActivity activity, Context context) {
        super(context);
        splashActivity = activity;
    }

    @Override
    protected void onSuccess(AppUpdateResponse response) {
        // Both version codes arrive as strings and are parsed here. Server 15 against installed 14
        // takes the update branch, while 14 against 14 skips it. A non-numeric code makes parseInt
        // throw.
        int serverVersionCode = Integer.parseInt(response.getVersionCode());
        int currentVersionCode = AppUtils.getVersionCode(splashActivity);
        if (response != null && serverVersionCode > AppUtils.getVersionCode(splashActivity)) {
            String content = splashActivity.getString(R.string.update_content);
            DownloadBuilder builder = AllenVersionChecker
                    .getInstance()
                    .downloadOnly(
                            UIData.create()
                                    .setTitle(splashActivity.getString(R.string.update_version, response.getVersionName()))
                                    .setContent(content)
                                    .setDownloadUrl("https://www.app.example" + response.getFile())
                    );
            builder.setForceRedownload(true);

            // Passing the response and installed code lets the dialog hide its cancel group for a
            // forced update. Cancelling goes through UpdateCancelListener back to
            // checkLoginAndNavigate.
            builder.setCustomVersionDialogListener(new UpdateDialogListener(this, response, currentVersionCode));
            builder.setOnCancelListener(new UpdateCancelListener(this));
            builder.executeMission(splashActivity);
        } else {
            //不需要升级
            splashActivity.checkLoginAndNavigate();

        }
    }

    @Override
    protected void onFailure(String error) {
        splashActivity.checkLoginAndNavigate();
    }
}
