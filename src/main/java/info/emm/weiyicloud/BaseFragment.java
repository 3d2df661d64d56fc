/*
 * Common fragment parent, extended by StatsFragment; its onCreate only defers to Fragment.
 */
package info.emm.weiyicloud;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
