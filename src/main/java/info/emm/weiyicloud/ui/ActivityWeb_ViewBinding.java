/*
 * Attaches ActivityWeb's header title field and sends clicks on both header buttons to
 * onViewClicked. unbind clears the field and the listeners once.
 */
package info.emm.weiyicloud.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.emm.weiyicloudnew.R;

public class ActivityWeb_ViewBinding implements Unbinder {
  private ActivityWeb target;

  private View headLeftImageView;

  private View headRightButtonView;

  public ActivityWeb_ViewBinding(final ActivityWeb target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds the view and casts it to TextView in one step, throwing if
    // either step fails.
    target.commomHeadTitle = Utils.findRequiredViewAsType(source, R.id.commom_head_title, "field 'commomHeadTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.commom_head_left_image, "method 'onViewClicked'");
    headLeftImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The right button is wired to the same handler as the left one.
    view = Utils.findRequiredView(source, R.id.commom_head_right_button, "method 'onViewClicked'");
    headRightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ActivityWeb target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commomHeadTitle = null;

    headLeftImageView.setOnClickListener(null);
    headLeftImageView = null;
    headRightButtonView.setOnClickListener(null);
    headRightButtonView = null;
  }
}
