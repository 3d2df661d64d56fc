/*
 * Checks each permission, and when some are missing adds a headless fragment to the activity and
 * asks for just those through it. The fragment keeps the callback and the full permission list,
 * removes itself when the answer arrives, and calls back only if every asked permission was
 * granted.
 */
package info.emm.weiyicloud.prefs;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions that are not granted yet and runs the callback once all of them are
 * granted, at once when they already are. When any is refused the callback does not run.
 */
public class PermissionUtils {
    public interface GrantedCallback {
        void onGranted(String[] permissions);
    }

    /**
     * The fragment ignores answers that carry any other request code.
     */
    private static final int REQUEST_CODE = 0x7e11;
    private static final String TAG = "PermissionUtils";

    public static void requestPermissions(FragmentActivity activity, GrantedCallback callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // The callback receives the full list that was passed in, not only the missing
            // permissions.
            callback.onGranted(permissions);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.permissions = permissions;
        // commitNow attaches the fragment synchronously, because a fragment has to be attached to
        // its host before it can request permissions.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /** Receives the answer to one request, then removes itself. */
    public static class RequestFragment extends Fragment {
        GrantedCallback callback;
        String[] permissions;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // The fragment is removed before the results are checked, so it also goes away when a
            // permission is refused.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            // An empty result array runs nothing, and so does a missing callback.
            if (grantResults.length > 0 && callback != null) {
                callback.onGranted(permissions);
            }
        }
    }
}
