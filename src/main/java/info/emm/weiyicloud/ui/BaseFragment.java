/*
 * Base fragment whose helpers start another activity from the host activity, copying an optional
 * bundle into the intent as extras.
 */
package info.emm.weiyicloud.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
  public BaseFragment() {
  }

  public void openActivity(Class<?> pClass) {
    openActivityWithBundle(pClass, null);
  }

  public void openActivityWithBundle(Class<?> pClass, Bundle pBundle) {
    Intent intent = new Intent();
    // Uses the host activity as context, so call this only while the fragment is attached.
    intent.setClass(getActivity(), pClass);
    if (pBundle != null) {
      intent.putExtras(pBundle);
    }
    startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
}
