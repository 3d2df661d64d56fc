/*
 * Lists meetings with title, ID and start time, filtered through the inherited
 * FilterableListAdapter. Each row's start button opens a meeting session for the current account
 * when the meeting has a room id. Tapping the row opens ActivityMeetingDetails with the
 * MeetingBean as a parcelable extra.
 */
package info.emm.weiyicloud.meetinglist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import lib.common.support.util.ToastUtil;

import info.emm.commonlib.http.bean.UserToken;
import info.emm.commonlib.widget.ZoomButton;
import info.emm.weiyicloud.model.MeetingBean;
import info.emm.weiyicloud.prefs.AppUtils;
import info.emm.weiyicloud.ui.ActivityMeetingDetails;
import info.emm.weiyicloud.ui.BaseActivity;
import info.emm.weiyicloud.widget.datepicker.DateUtils;
import info.emm.weiyicloudnew.R;

public class MeetingListAdapter extends FilterableListAdapter<MeetingBean, MeetingListAdapter.MeetingViewHolder> {
    private BaseActivity activity;

    public MeetingListAdapter(BaseActivity activity) {
        // Passing null selects the base class's default FuzzyMatcher; items arrive later through
        // setItems.
        super(null);
        this.activity = activity;
    }

    @Override
    public MeetingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_meeting, parent, false);
        return new MeetingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MeetingViewHolder holder, int position) {
        // Reads from the displayed list, so positions refer to the filtered results, not to all
        // items.
        final MeetingBean meeting = getDisplayItems().get(position);
        holder.titleView.setText(meeting.getMeetingname());
        holder.idView.setText("ID:"+meeting.getSerial());
        holder.timeView.setText(DateUtils.formatTime(meeting.getStarttime()));
        // Listeners are set on every bind, replacing those left from the recycled holder's
        // previous meeting, and they capture the final meeting for this position.
        holder.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The room id only gates the call; the session is opened with the account and the
                // meeting serial.
                if(!TextUtils.isEmpty(meeting.getRoomid())){
                    // 直接进入会议
                    AppUtils.openSession(activity, UserToken.getInstance().getAccount(),meeting.getSerial());
                }else {
                    ToastUtil.show("会议id不存在");
                }
            }
        });

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Stored under the key MeetingBean, so the receiving screen must read it with the
                // same key.
                bundle.putParcelable("MeetingBean", meeting);
                activity.openActivityWithBundle(ActivityMeetingDetails.class, bundle);
            }
        });

    }

    class MeetingViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView titleView;
        TextView idView;
        TextView timeView;
        ZoomButton startButton;

        MeetingViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = itemView.findViewById(R.id.meeting_title);
            idView = itemView.findViewById(R.id.meeting_id_tv);
            timeView = itemView.findViewById(R.id.meeting_time_tv);
            startButton = itemView.findViewById(R.id.meeting_start_tv);
        }
    }
}
