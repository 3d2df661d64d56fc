/*
 * Wires ActivityCompanyLogin to its layout. The constructor looks up each required view by id,
 * casts it into the activity's fields and attaches click listeners that forward to onViewClicked.
 * It keeps the clickable views so unbind can detach them. unbind may run only once; a second call
 * throws.
 */
package info.emm.weiyicloud.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.emm.commonlib.widget.ZoomText;
import info.emm.weiyicloudnew.R;

public class ActivityCompanyLogin_ViewBinding implements Unbinder {
  private ActivityCompanyLogin target;

  private View viewTxtLogin;

  private View viewHeadLeftImage;

  /**
   * Any missing id or wrong view type makes the Utils lookups throw, with the field named in the
   * message. Layout ids and field types must therefore stay in step.
   */
  public ActivityCompanyLogin_ViewBinding(final ActivityCompanyLogin target, View source) {
    this.target = target;

    View view;
    target.edtDomain = Utils.findRequiredViewAsType(source, R.id.edt_domain, "field 'edtDomain'", EditText.class);
    target.edtAccount = Utils.findRequiredViewAsType(source, R.id.edt_account, "field 'edtAccount'", EditText.class);
    target.edtPwd = Utils.findRequiredViewAsType(source, R.id.edt_pwd, "field 'edtPwd'", EditText.class);
    target.headTitle = Utils.findRequiredViewAsType(source, R.id.commom_head_title, "field 'headTitle'", TextView.class);
    target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
    // One lookup serves both the txtLogin field and its click handler, so the same view instance
    // is cast and listened to.
    view = Utils.findRequiredView(source, R.id.txt_login, "field 'txtLogin' and method 'onViewClicked'");
    target.txtLogin = Utils.castView(view, R.id.txt_login, "field 'txtLogin'", ZoomText.class);
    viewTxtLogin = view;
    // DebouncingOnClickListener drops repeat clicks until it re-enables itself on a later
    // main-thread pass. This keeps a quick double tap from calling login twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.companyLine = Utils.findRequiredView(source, R.id.conpany_line, "field 'companyLine'");
    view = Utils.findRequiredView(source, R.id.commom_head_left_image, "method 'onViewClicked'");
    viewHeadLeftImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * target is cleared first, so a repeated unbind hits the IllegalStateException. The method then
   * nulls the activity's fields and removes the listeners, whose anonymous classes hold the
   * activity.
   */
  @Override
  public void unbind() {
    ActivityCompanyLogin target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtDomain = null;
    target.edtAccount = null;
    target.edtPwd = null;
    target.headTitle = null;
    target.ll = null;
    target.txtLogin = null;
    target.companyLine = null;

    viewTxtLogin.setOnClickListener(null);
    viewTxtLogin = null;
    viewHeadLeftImage.setOnClickListener(null);
    viewHeadLeftImage = null;
  }
}
