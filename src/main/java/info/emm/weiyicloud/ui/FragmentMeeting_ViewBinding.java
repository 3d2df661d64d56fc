/*
 * Wires click listeners for FragmentMeeting's four buttons to onViewClicked without binding any
 * fields. Each view is kept so unbind can remove its listener.
 */
package info.emm.weiyicloud.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.emm.weiyicloudnew.R;

public class FragmentMeeting_ViewBinding implements Unbinder {
  private FragmentMeeting target;

  /**
   * Only these stored view references are used during cleanup, because the fragment itself holds
   * no bound fields.
   */
  private View meetingMineView;

  private View meetingRangeView;

  private View meetingJoinView;

  private View rightButtonView;

  /**
   * Each findRequiredView throws if its id is absent from the fragment's layout. Debounced
   * listeners drop further clicks that arrive before the first one is handled.
   */
  public FragmentMeeting_ViewBinding(final FragmentMeeting target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.meeting_mine, "method 'onViewClicked'");
    meetingMineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.meeting_range, "method 'onViewClicked'");
    meetingRangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.meeting_join, "method 'onViewClicked'");
    meetingJoinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_button_iv, "method 'onViewClicked'");
    rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Because no fields were bound, unbind only drops the target and removes the four listeners. It
   * throws if called a second time.
   */
  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    meetingMineView.setOnClickListener(null);
    meetingMineView = null;
    meetingRangeView.setOnClickListener(null);
    meetingRangeView = null;
    meetingJoinView.setOnClickListener(null);
    meetingJoinView = null;
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
  }
}
