/*
 * Attaches ActivitySwitchLogin's five annotated fields to views in its layout and sends every one
 * of their clicks to onViewClicked. Each view is also kept in a field of this binder so unbind can
 * detach its listener after the activity's fields are nulled. unbind may run only once.
 */
package info.emm.weiyicloud.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.emm.commonlib.widget.ZoomButton;
import info.emm.weiyicloudnew.R;

public class ActivitySwitchLogin_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are live; unbind sets it to null.
   */
  private ActivitySwitchLogin target;

  /**
   * These view references are separate from the activity's fields, so listeners can still be
   * removed after those fields are cleared.
   */
  private View btnCompanyView;

  private View joinmeetingView;

  private View privateLoginView;

  private View privateServiceSettingView;

  private View switchLoginSettingView;

  public ActivitySwitchLogin_ViewBinding(final ActivitySwitchLogin target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and the description text is
    // used in that error. castView throws if the view is not a ZoomButton.
    view = Utils.findRequiredView(source, R.id.joinmeeting, "field 'joinmeeting' and method 'onViewClicked'");
    target.joinmeeting = Utils.castView(view, R.id.joinmeeting, "field 'joinmeeting'", ZoomButton.class);
    joinmeetingView = view;
    // DebouncingOnClickListener drops further clicks that arrive before the first one has been
    // handled, which stops a double tap from opening two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_company, "field 'btnCompany' and method 'onViewClicked'");
    target.btnCompany = Utils.castView(view, R.id.btn_company, "field 'btnCompany'", ZoomButton.class);
    btnCompanyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.private_login, "field 'login' and method 'onViewClicked'");
    target.login = Utils.castView(view, R.id.private_login, "field 'login'", ZoomButton.class);
    privateLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_login_setting, "field 'setting' and method 'onViewClicked'");
    target.setting = Utils.castView(view, R.id.switch_login_setting, "field 'setting'", ImageView.class);
    switchLoginSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.private_service_setting, "field 'privateSetting' and method 'onViewClicked'");
    // privateSetting is declared as a plain View, so no cast is needed.
    target.privateSetting = view;
    privateServiceSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ActivitySwitchLogin target = this.target;
    // A second unbind fails here rather than hitting null view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.joinmeeting = null;
    target.btnCompany = null;
    target.login = null;
    target.setting = null;
    target.privateSetting = null;

    joinmeetingView.setOnClickListener(null);
    joinmeetingView = null;
    btnCompanyView.setOnClickListener(null);
    btnCompanyView = null;
    privateLoginView.setOnClickListener(null);
    privateLoginView = null;
    switchLoginSettingView.setOnClickListener(null);
    switchLoginSettingView = null;
    privateServiceSettingView.setOnClickListener(null);
    privateServiceSettingView = null;
  }
}
