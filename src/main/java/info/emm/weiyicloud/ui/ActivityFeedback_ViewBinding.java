/*
 * Connects ActivityFeedback to its layout. Required views are found by id and cast into the
 * activity's fields, and the header's right button and back icon get click listeners that call
 * onViewClicked. The clickable views are kept so unbind can remove their listeners. unbind may run
 * only once.
 */
package info.emm.weiyicloud.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.emm.commonlib.widget.ZoomButton;
import info.emm.weiyicloudnew.R;

public class ActivityFeedback_ViewBinding implements Unbinder {
  private ActivityFeedback target;

  private View viewHeadRightButton;

  private View viewHeadLeftImage;

  public ActivityFeedback_ViewBinding(final ActivityFeedback target, View source) {
    this.target = target;

    View view;
    target.headTitle = Utils.findRequiredViewAsType(source, R.id.commom_head_title, "field 'headTitle'", TextView.class);
    // The submit button is both a field and a click source, so a single lookup is cast for the
    // field and also given the listener.
    view = Utils.findRequiredView(source, R.id.commom_head_right_button, "field 'headRightButton' and method 'onViewClicked'");
    target.headRightButton = Utils.castView(view, R.id.commom_head_right_button, "field 'headRightButton'", ZoomButton.class);
    viewHeadRightButton = view;
    // Debouncing drops repeat taps until the listener re-enables itself, so a quick double tap
    // does not call submitFeedback twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.feedbackContent = Utils.findRequiredViewAsType(source, R.id.feedback_content, "field 'feedbackContent'", AppCompatEditText.class);
    target.feedbackContact = Utils.findRequiredViewAsType(source, R.id.feedback_contact, "field 'feedbackContact'", AppCompatEditText.class);
    // The back icon has no field in the activity, so only its view reference is kept here, for
    // unbind.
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
   * A second call fails with IllegalStateException because target is cleared first. Afterwards the
   * activity's view fields are null and must not be used.
   */
  @Override
  public void unbind() {
    ActivityFeedback target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headTitle = null;
    target.headRightButton = null;
    target.feedbackContent = null;
    target.feedbackContact = null;

    viewHeadRightButton.setOnClickListener(null);
    viewHeadRightButton = null;
    viewHeadLeftImage.setOnClickListener(null);
    viewHeadLeftImage = null;
  }
}
