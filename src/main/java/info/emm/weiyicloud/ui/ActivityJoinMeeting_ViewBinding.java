/*
 * Binds an ActivityJoinMeeting's header views and logo from a source view tree into the activity's
 * fields, and sends clicks on the left header image and the right scan button to the activity's
 * onViewClicked. The constructor does every lookup at once and fails if a required view is missing
 * or has the wrong type. unbind then clears those fields and both click listeners. The two
 * clickable views are also kept here, so their listeners can still be removed after the activity's
 * references are nulled.
 */
package info.emm.weiyicloud.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.emm.commonlib.widget.ZoomImageButton;
import info.emm.weiyicloudnew.R;

public class ActivityJoinMeeting_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value afterwards marks the binding as cleared.
   */
  private ActivityJoinMeeting target;

  private View viewLeftImage;

  private View viewRightScan;

  public ActivityJoinMeeting_ViewBinding(final ActivityJoinMeeting target, View source) {
    this.target = target;

    View view;
    target.commomHeadTitle = Utils.findRequiredViewAsType(source, R.id.commom_head_title, "field 'commomHeadTitle'", TextView.class);
    target.commomHeadItem = Utils.findRequiredViewAsType(source, R.id.commom_head_item, "field 'commomHeadItem'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.commom_head_left_image, "field 'imgLeft' and method 'onViewClicked'");
    target.imgLeft = Utils.castView(view, R.id.commom_head_left_image, "field 'imgLeft'", ImageView.class);
    viewLeftImage = view;
    // The debouncing listener ignores further clicks that arrive before it re-enables itself, so a
    // quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.commom_head_right_button_iv, "field 'rightScan' and method 'onViewClicked'");
    target.rightScan = Utils.castView(view, R.id.commom_head_right_button_iv, "field 'rightScan'", ZoomImageButton.class);
    viewRightScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.textLogo = Utils.findRequiredViewAsType(source, R.id.login_text_img, "field 'textLogo'", ImageView.class);
  }

  @Override
  public void unbind() {
    ActivityJoinMeeting target = this.target;
    // A second unbind call throws instead of working on a binding that is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commomHeadTitle = null;
    target.commomHeadItem = null;
    target.imgLeft = null;
    target.rightScan = null;
    target.textLogo = null;

    // Listeners are detached through the saved views, because the activity's imgLeft and rightScan
    // fields were set to null just above.
    viewLeftImage.setOnClickListener(null);
    viewLeftImage = null;
    viewRightScan.setOnClickListener(null);
    viewRightScan = null;
  }
}
