/*
 * Looks up the main activity's pager and tab group in the source view tree and stores them in its
 * fields, failing if either is missing or has the wrong type. unbind sets them back to null and
 * may be called only once.
 */
package info.emm.weiyicloud.ui;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import info.emm.commonlib.widget.ScrollViewPager;
import info.emm.weiyicloudnew.R;

public class ActivityMain_ViewBinding implements Unbinder {
  private ActivityMain target;

  public ActivityMain_ViewBinding(ActivityMain target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.activity_main_fragment_vp, "field 'viewPager'", ScrollViewPager.class);
    target.radiogroup = Utils.findRequiredViewAsType(source, R.id.activity_main_radiogroup, "field 'radiogroup'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    ActivityMain target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.radiogroup = null;
  }
}
