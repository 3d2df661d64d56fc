/*
 * Binds ActivityHttpSetting to its layout. The title, host and port views are found by id and cast
 * into the activity's fields. The back icon and the setting_finished view get listeners that call
 * onViewClicked. unbind reverses this once and throws if called again.
 */
package info.emm.weiyicloud.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.emm.weiyicloudnew.R;

public class ActivityHttpSetting_ViewBinding implements Unbinder {
  private ActivityHttpSetting target;

  private View viewHeadLeftImage;

  private View viewSettingFinished;

  /**
   * Each lookup throws if its id is absent from the layout, so a mismatch fails here at
   * construction instead of on first use.
   */
  public ActivityHttpSetting_ViewBinding(final ActivityHttpSetting target, View source) {
    this.target = target;

    View view;
    target.headTitle = Utils.findRequiredViewAsType(source, R.id.commom_head_title, "field 'headTitle'", TextView.class);
    target.settingHost = Utils.findRequiredViewAsType(source, R.id.setting_host, "field 'settingHost'", EditText.class);
    target.settingPort = Utils.findRequiredViewAsType(source, R.id.setting_port, "field 'settingPort'", EditText.class);
    view = Utils.findRequiredView(source, R.id.commom_head_left_image, "method 'onViewClicked'");
    viewHeadLeftImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The confirm view has no field in the activity; it is kept here only so unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.setting_finished, "method 'onViewClicked'");
    viewSettingFinished = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * After this runs, the activity's view fields are null, so onViewClicked must not run after
   * unbind.
   */
  @Override
  public void unbind() {
    ActivityHttpSetting target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headTitle = null;
    target.settingHost = null;
    target.settingPort = null;

    viewHeadLeftImage.setOnClickListener(null);
    viewHeadLeftImage = null;
    viewSettingFinished.setOnClickListener(null);
    viewSettingFinished = null;
  }
}
