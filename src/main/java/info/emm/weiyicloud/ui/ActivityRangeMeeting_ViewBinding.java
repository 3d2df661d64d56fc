/*
 * Binds ActivityRangeMeeting's views and clicks with ButterKnife. The constructor looks up each
 * view in source, assigns the target's annotated fields, and gives every view in the @OnClick list
 * a debouncing listener that forwards to target.onViewClicked. It keeps its own reference to each
 * clicked view so unbind can detach those listeners after nulling the target's fields. unbind
 * works once; a second call throws IllegalStateException.
 */
package info.emm.weiyicloud.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.emm.commonlib.widget.ZoomButton;
import info.emm.weiyicloudnew.R;

public class ActivityRangeMeeting_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private ActivityRangeMeeting target;

  /**
   * These eleven references exist only so unbind can detach listeners. viewLeftImage and viewRange
   * have no matching field on the target.
   */
  private View viewRightButton;

  private View viewInputTitle;

  private View viewRepeat;

  private View viewStarttime;

  private View viewDuration;

  private View viewChairmanPwd;

  private View viewPassword;

  private View viewPublish;

  private View viewContactPhone;

  private View viewLeftImage;

  private View viewRange;

  public ActivityRangeMeeting_ViewBinding(ActivityRangeMeeting target, View source) {
    this.target = target;

    // Reused for each lookup. findRequiredView throws, naming the quoted field or method, if the
    // id is absent from source.
    View view;
    // The title is bound as a field only and gets no click listener.
    target.headTitle = Utils.findRequiredViewAsType(source, R.id.commom_head_title, "field 'headTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.commom_head_right_button, "field 'rightButton' and method 'onViewClicked'");
    // castView checks the found view's type and names the field in its error if the view is
    // another class.
    target.rightButton = Utils.castView(view, R.id.commom_head_right_button, "field 'rightButton'", ZoomButton.class);
    viewRightButton = view;
    // DebouncingOnClickListener drops a second click that arrives before it re-enables itself, so
    // a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.meeting_input_title, "field 'meetingInputTitle' and method 'onViewClicked'");
    target.meetingInputTitle = Utils.castView(view, R.id.meeting_input_title, "field 'meetingInputTitle'", EditText.class);
    viewInputTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.meeting_repeat, "field 'meetingRepeat' and method 'onViewClicked'");
    target.meetingRepeat = Utils.castView(view, R.id.meeting_repeat, "field 'meetingRepeat'", TextView.class);
    viewRepeat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.meeting_starttime, "field 'meetingStarttime' and method 'onViewClicked'");
    target.meetingStarttime = Utils.castView(view, R.id.meeting_starttime, "field 'meetingStarttime'", TextView.class);
    viewStarttime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.meeting_duration, "field 'meetingDuration' and method 'onViewClicked'");
    target.meetingDuration = Utils.castView(view, R.id.meeting_duration, "field 'meetingDuration'", TextView.class);
    viewDuration = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.meeting_chairman_pwd, "field 'meetingChairmanPwd' and method 'onViewClicked'");
    target.meetingChairmanPwd = Utils.castView(view, R.id.meeting_chairman_pwd, "field 'meetingChairmanPwd'", EditText.class);
    viewChairmanPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.meeting_password, "field 'meetingPassword' and method 'onViewClicked'");
    target.meetingPassword = Utils.castView(view, R.id.meeting_password, "field 'meetingPassword'", EditText.class);
    viewPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.meeting_publish, "field 'meetingPublish' and method 'onViewClicked'");
    target.meetingPublish = Utils.castView(view, R.id.meeting_publish, "field 'meetingPublish'", ImageView.class);
    viewPublish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.meeting_contact_phone, "field 'meetingContactPhone' and method 'onViewClicked'");
    target.meetingContactPhone = Utils.castView(view, R.id.meeting_contact_phone, "field 'meetingContactPhone'", ImageView.class);
    viewContactPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back arrow and the publish control are bound for clicks only, so no target field
    // receives them.
    view = Utils.findRequiredView(source, R.id.commom_head_left_image, "method 'onViewClicked'");
    viewLeftImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.meeting_range, "method 'onViewClicked'");
    viewRange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ActivityRangeMeeting target = this.target;
    // target is nulled just below, so a repeated unbind fails here instead of touching
    // already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the field references lets the views be released with the layout.
    target.headTitle = null;
    target.rightButton = null;
    target.meetingInputTitle = null;
    target.meetingRepeat = null;
    target.meetingStarttime = null;
    target.meetingDuration = null;
    target.meetingChairmanPwd = null;
    target.meetingPassword = null;
    target.meetingPublish = null;
    target.meetingContactPhone = null;

    // Each listener is removed before its reference is cleared, so the views no longer call into
    // the activity.
    viewRightButton.setOnClickListener(null);
    viewRightButton = null;
    viewInputTitle.setOnClickListener(null);
    viewInputTitle = null;
    viewRepeat.setOnClickListener(null);
    viewRepeat = null;
    viewStarttime.setOnClickListener(null);
    viewStarttime = null;
    viewDuration.setOnClickListener(null);
    viewDuration = null;
    viewChairmanPwd.setOnClickListener(null);
    viewChairmanPwd = null;
    viewPassword.setOnClickListener(null);
    viewPassword = null;
    viewPublish.setOnClickListener(null);
    viewPublish = null;
    viewContactPhone.setOnClickListener(null);
    viewContactPhone = null;
    viewLeftImage.setOnClickListener(null);
    viewLeftImage = null;
    viewRange.setOnClickListener(null);
    viewRange = null;
  }
}
