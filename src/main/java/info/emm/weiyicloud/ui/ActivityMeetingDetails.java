/*
 * Shows one meeting's details, read from a MeetingBean parcel in the launching intent, and lets
 * the user start the meeting or, if they created it, delete it. onCreate fills the text views and
 * decides what is visible. onViewClicked dispatches taps on the header back image, start and
 * delete. Deleting posts a JSON request through the shared client API; the screen finishes only
 * when the server reports success and shows the failure message otherwise.
 */
package info.emm.weiyicloud.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.common.lib.http.rx.RxUtils;
import lib.common.support.util.ToastUtil;

import info.emm.commonlib.http.bean.UserToken;
import info.emm.commonlib.widget.ZoomButton;
import info.emm.weiyicloud.WeiyiApplication;
import info.emm.weiyicloud.network.ErrorHandlingSubscriber;
import info.emm.weiyicloud.model.MeetingBean;
import info.emm.weiyicloud.model.UpdateRespose;
import info.emm.weiyicloud.prefs.AppUtils;
import info.emm.weiyicloud.widget.datepicker.DateUtils;
import info.emm.weiyicloudnew.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMeetingDetails extends BaseActivity {


    @BindView(R.id.commom_head_title)
    TextView headTitle;
    @BindView(R.id.meeting_delete)
    ZoomButton deleteButton;
    @BindView(R.id.meeting_details_starttime)
    TextView starttime;
    @BindView(R.id.meeting_details_title)
    TextView meetingTitle;
    @BindView(R.id.meeting_details_number)
    TextView meetingNumber;
    @BindView(R.id.meeting_details_duration)
    TextView meetingDuration;
    @BindView(R.id.meeting_chairmanpwd_ll)
    LinearLayout chairmanpwd_ll;
    @BindView(R.id.meeting_details_chairmanpwd)
    TextView meetingChairmanpwd;
    @BindView(R.id.meeting_start)
    TextView meetingStart;
    @BindView(R.id.meeting_details_pwdgroup)
    LinearLayout pwdgroup;
    @BindView(R.id.meeting_details_pwd)
    TextView meetingPwd;

    /**
     * Null when the intent carries no extras or no MeetingBean; onCreate then disables start and
     * hides delete.
     */
    private MeetingBean meetingBean;


    // asks the server to delete this meeting (act 3) and closes the screen on success
    private void deleteMeeting() {
        // A JSONException from put is only printed, so the request is still sent with whatever
        // fields were added before it.
        JSONObject json = new JSONObject();
        try {
            json.put("act", 3);
            json.put("serial", meetingBean.getSerial());
            json.put("userid", UserToken.getInstance().getUserID());
            json.put("version", UserToken.getInstance().getVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // httpTransformer is applied before subscribing, and ErrorHandlingSubscriber, built with
        // this activity, delivers the outcome to onSuccess or onFailure.
        WeiyiApplication.clientApi.updateMeeting(json.toString()).compose(RxUtils.httpTransformer()).subscribe(new ErrorHandlingSubscriber<UpdateRespose>(this) {
            @Override
            protected void onSuccess(UpdateRespose updateRespose) {
                // Closes the details screen; no result is set for the caller.
                ActivityMeetingDetails.this.finish();
            }

            @Override
            protected void onFailure(String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_details);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The key must match the one the launching screen used when it put the meeting into
            // the extras.
            meetingBean = bundle.getParcelable("MeetingBean");
        }
        headTitle.setText(getString(R.string.meeting_details));

        if (meetingBean == null) {
            // With no meeting there is nothing to start or delete, so both controls are disabled
            // and delete is also hidden.
            deleteButton.setEnabled(false);
            meetingStart.setEnabled(false);
            deleteButton.setVisibility(View.GONE);
        } else {
            // only the meeting's creator may delete it and see the chairman password
            if (UserToken.getInstance().getUserID() != null && UserToken.getInstance().getUserID().equals(meetingBean.getUserid())) {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setText(getString(R.string.delete));
                chairmanpwd_ll.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
                chairmanpwd_ll.setVisibility(View.GONE);
            }
            // DateUtils.formatTime turns the numeric start time into display text.
            starttime.setText(DateUtils.formatTime(meetingBean.getStarttime()));

            meetingTitle.setText(meetingBean.getMeetingname());
            meetingNumber.setText(meetingBean.getSerial());

            // TextUtils.isEmpty treats null and "" alike, so either shows the longtime string,
            // while a value such as "60" is shown as is.
            meetingDuration.setText(TextUtils.isEmpty(meetingBean.getDuration()) ?
                    getString(R.string.longtime) : meetingBean.getDuration());
            meetingChairmanpwd.setText(meetingBean.getChairmanpwd());
            // The attendee password row appears only when a password is set; an empty or null
            // value hides the whole group.
            if (TextUtils.isEmpty(meetingBean.getConfuserpwd())) {
                pwdgroup.setVisibility(View.GONE);
            } else {
                pwdgroup.setVisibility(View.VISIBLE);
                meetingPwd.setText(meetingBean.getConfuserpwd());
            }
        }
    }

    /**
     * Handles the three ids wired by the view binding: the header back image, start and delete.
     */
    @OnClick({R.id.meeting_delete, R.id.meeting_start, R.id.commom_head_left_image})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.commom_head_left_image: {
                finish();
                break;
            }
            case R.id.meeting_start: {
                // Start requires a non-empty room id, but the session is opened with the user's
                // account and the meeting serial, not with the room id.
                if (!TextUtils.isEmpty(meetingBean.getRoomid())) {
                    AppUtils.openSession(this,UserToken.getInstance().getAccount(),meetingBean.getSerial());
                } else {
                    ToastUtil.show(getString(R.string.meeting_id_not_found));
                }
                break;
            }
            case R.id.meeting_delete: {
                // Delete can only be reached while the button is shown, which onCreate limits to
                // the meeting's creator.
                deleteMeeting();
                break;
            }
        }
    }
}
