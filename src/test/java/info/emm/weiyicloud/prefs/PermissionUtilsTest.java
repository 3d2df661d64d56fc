/*
 * Requests the camera and microphone through PermissionUtils, finds the fragment it adds under the
 * tag PermissionUtils, and calls that fragment's onRequestPermissionsResult by hand. This checks
 * that the callback waits for the answer and fires only when every permission is granted.
 */
package info.emm.weiyicloud.prefs;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The join callback runs only once every asked permission is granted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionUtilsTest {
    /**
     * Two permissions are asked for, so that a mixed answer can be tried.
     */
    private static final String[] ASKED = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    /**
     * Each callback run appends one entry, so the list size counts the calls.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Finding the fragment relies on requestPermissions using the tag PermissionUtils.
     */
    private Fragment ask() {
        PermissionUtils.requestPermissions(activity, granted -> calls.add("joined"), ASKED);
        return activity.getSupportFragmentManager().findFragmentByTag("PermissionUtils");
    }

    @Test
    public void callbackWaitsForTheAnswerAndRunsOnlyWhenAllAreGranted() {
        Fragment fragment = ask();
        assertEquals(0, calls.size());
        // The answer is delivered with request code 0x7e11. One denial out of two must not call
        // back.
        fragment.onRequestPermissionsResult(0x7e11, ASKED,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(0, calls.size());

        // A fresh request gets its own fragment, and an all-granted answer then gives exactly one
        // call.
        fragment = ask();
        fragment.onRequestPermissionsResult(0x7e11, ASKED,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, calls.size());
    }
}
