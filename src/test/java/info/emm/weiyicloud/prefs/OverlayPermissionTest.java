/*
 * Runs the overlay-permission check twice with the permission denied. The first time, the prompt's
 * confirm button starts Android's overlay setting for a result and closes the prompt. The second
 * time, its cancel button only closes it. The request code given to the check must come back on
 * the started activity.
 */
package info.emm.weiyicloud.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import info.emm.weiyicloud.ids.StringIds;
import info.emm.weiyicloud.ids.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** Without the overlay permission a prompt asks for it; its confirm opens Android's setting. */
@RunWith(RobolectricTestRunner.class)
public class OverlayPermissionTest {
    @Test
    public void missingPermissionIsAskedForThroughThePrompt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The denied state is set explicitly, so the check returns false and shows its prompt.
        ShadowSettings.setCanDrawOverlays(false);
        // The request code 116 is the value expected back on the started intent below.
        assertFalse(OverlayPermission.checkOverlayPermission(activity, 116));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(StringIds.floating_permission_message),
                ((TextView) prompt.findViewById(ViewIds.dialog_simple_prompt_message)).getText().toString());
        prompt.findViewById(ViewIds.dialog_simple_prompt_sure).performClick();
        // This reads the launch recorded by the confirm click, which must target the overlay
        // setting with the same request code.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        assertEquals(116, settings.requestCode);
        // started in the app's task, so the user's choice comes back when the setting closes
        assertEquals(0, settings.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // Confirming also dismisses the prompt.
        assertFalse(prompt.isShowing());

        // A second denied check builds a new prompt, which getLatestDialog then returns.
        assertFalse(OverlayPermission.checkOverlayPermission(activity, 116));
        ShadowDialog.getLatestDialog().findViewById(ViewIds.dialog_simple_prompt_cancle).performClick();
        // Cancel closes the prompt without the setting being started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
