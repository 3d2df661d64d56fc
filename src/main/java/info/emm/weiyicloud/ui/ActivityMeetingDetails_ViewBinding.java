/*
 * Binds ActivityMeetingDetails' header title, meeting fields, password rows and buttons from a
 * source view tree into the activity's fields, and sends clicks on delete, start and the header's
 * left image to its onViewClicked. Each lookup fails right away if the view is missing or has the
 * wrong type. The three clickable views are also stored here, so unbind can detach their listeners
 * after clearing the activity's fields. The left image is wired only for clicks and has no
 * activity field.
 */
package info.emm.weiyicloud.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.emm.commonlib.widget.ZoomButton;
import info.emm.weiyicloudnew.R;

public class ActivityMeetingDetails_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value means the bindings were already
     * cleared.
     */
    private ActivityMeetingDetails target;

    private View viewDelete;

    private View viewLeftImage;

    private View viewStart;

    public ActivityMeetingDetails_ViewBinding(final ActivityMeetingDetails target, View source) {
        this.target = target;

        View view;
        target.headTitle = Utils.findRequiredViewAsType(source, R.id.commom_head_title, "field 'headTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.meeting_delete, "field 'deleteButton' and method 'onViewClicked'");
        target.deleteButton = Utils.castView(view, R.id.meeting_delete, "field 'deleteButton'", ZoomButton.class);
        viewDelete = view;
        // The debouncing listener ignores clicks that arrive before it re-enables itself, so a
        // fast double tap on delete reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.starttime = Utils.findRequiredViewAsType(source, R.id.meeting_details_starttime, "field 'starttime'", TextView.class);
        target.meetingTitle = Utils.findRequiredViewAsType(source, R.id.meeting_details_title, "field 'meetingTitle'", TextView.class);
        target.meetingNumber = Utils.findRequiredViewAsType(source, R.id.meeting_details_number, "field 'meetingNumber'", TextView.class);
        target.meetingDuration = Utils.findRequiredViewAsType(source, R.id.meeting_details_duration, "field 'meetingDuration'", TextView.class);
        target.meetingChairmanpwd = Utils.findRequiredViewAsType(source, R.id.meeting_details_chairmanpwd, "field 'meetingChairmanpwd'", TextView.class);
        target.chairmanpwd_ll = Utils.findRequiredViewAsType(source, R.id.meeting_chairmanpwd_ll, "field 'chairmanpwd_ll'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.meeting_start, "field 'meetingStart' and method 'onViewClicked'");
        target.meetingStart = Utils.castView(view, R.id.meeting_start, "field 'meetingStart'", TextView.class);
        viewStart = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.meetingPwd = Utils.findRequiredViewAsType(source, R.id.meeting_details_pwd, "field 'meetingPwd'", TextView.class);
        target.pwdgroup = Utils.findRequiredViewAsType(source, R.id.meeting_details_pwdgroup, "field 'pwdgroup'", LinearLayout.class);
        // Looked up only for its click, so it is not cast and the activity keeps no reference to
        // it.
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
        ActivityMeetingDetails target = this.target;
        // Calling unbind twice throws instead of acting on a cleared binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headTitle = null;
        target.deleteButton = null;
        target.starttime = null;
        target.meetingTitle = null;
        target.meetingNumber = null;
        target.meetingDuration = null;
        target.meetingChairmanpwd = null;
        target.chairmanpwd_ll = null;
        target.meetingStart = null;
        target.meetingPwd = null;
        target.pwdgroup = null;

        // Listeners are removed through the saved views, because the activity's own fields were
        // just nulled and the left image never had one.
        viewDelete.setOnClickListener(null);
        viewDelete = null;
        viewStart.setOnClickListener(null);
        viewStart = null;
        viewLeftImage.setOnClickListener(null);
        viewLeftImage = null;
    }
}
