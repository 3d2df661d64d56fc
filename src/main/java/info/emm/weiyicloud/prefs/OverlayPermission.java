/*
 * Checks whether the app may draw over other apps and, when it may not, prompts the user toward
 * the system setting.
 */
package info.emm.weiyicloud.prefs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import base.common.ui.dialog.CustomDialog;

import info.emm.weiyicloud.ids.StringIds;

public class OverlayPermission {

    /**
     * Returns at once, before the user answers: true below API 23 or when overlays are already
     * allowed, false once the prompt is shown. On confirm, the overlay settings screen for this
     * package opens with requestCode, so the outcome reaches the caller's onActivityResult, where
     * it can check again.
     */
    public static boolean checkOverlayPermission(final Activity activity, final int requestCode){
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!Settings.canDrawOverlays(activity)) {
                final CustomDialog dialog = CommonUtils.showPrompt(activity,true, activity.getString(StringIds.floating_permission_message),
                        activity.getString(StringIds.permission_apply),"");
                // The listener is registered after the prompt is created, and both buttons dismiss
                // the prompt.
                CommonUtils.setListener(new CommonUtils.DialogListener() {
                    @Override
                    public void onConfirm(View view, EditText et) {
                        Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivityForResult(i, requestCode);
                        dialog.dismiss();
                    }
                    @Override
                    public void onCancel(View view, EditText et) {
                        dialog.dismiss();
                    }
                });
                result = false;
            }
        }
        return result;
    }
}
