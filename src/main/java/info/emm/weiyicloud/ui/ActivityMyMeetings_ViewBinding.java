/*
 * Binds ActivityMyMeetings' title, meeting list, empty-list message and search box from a source
 * view tree into its fields, and sends clicks on the header's left image to onViewClicked. Each
 * lookup fails at once on a missing view or one of the wrong type. unbind, allowed once, clears
 * the four fields and detaches the click listener through the view saved in viewLeftImage, because
 * the activity keeps no field for that view.
 */
package info.emm.weiyicloud.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.emm.commonlib.widget.recycleview.IRecyclerView;
import info.emm.weiyicloudnew.R;

public class ActivityMyMeetings_ViewBinding implements Unbinder {
  private ActivityMyMeetings target;

  private View viewLeftImage;

  public ActivityMyMeetings_ViewBinding(final ActivityMyMeetings target, View source) {
    this.target = target;

    View view;
    target.headTitle = Utils.findRequiredViewAsType(source, R.id.commom_head_title, "field 'headTitle'", TextView.class);
    target.recycleview = Utils.findRequiredViewAsType(source, R.id.list_item_recycleview, "field 'recycleview'", IRecyclerView.class);
    target.noMeetingTv = Utils.findRequiredViewAsType(source, R.id.no_meeting_tv, "field 'noMeetingTv'", TextView.class);
    target.inputSearch = Utils.findRequiredViewAsType(source, R.id.input_edit_search, "field 'inputSearch'", EditText.class);
    // Fetched only for its click, so it is neither cast nor assigned to the activity.
    view = Utils.findRequiredView(source, R.id.commom_head_left_image, "method 'onViewClicked'");
    viewLeftImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ActivityMyMeetings target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headTitle = null;
    target.recycleview = null;
    target.noMeetingTv = null;
    target.inputSearch = null;

    viewLeftImage.setOnClickListener(null);
    viewLeftImage = null;
  }
}
