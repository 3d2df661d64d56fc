/*
 * Builds and submits a form for scheduling a meeting. initForm fills defaults: a title from the
 * account name, the first duration option and a random four-digit chairman password. initPickers
 * builds one list dialog, shared by the repeat and duration rows, and a date-time picker.
 * onViewClicked sets durationSelected before showing the dialog, and that flag decides which row a
 * picked item writes to. publishMeeting reads the rows back, turns start time and duration into
 * epoch seconds, posts JSON through clientApi.updateMeeting, and on success opens the details
 * screen for the meeting whose serial the response names.
 */
package info.emm.weiyicloud.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import d.a.a.recycler.BaseRecyclerAdapter;
import d.a.a.recycler.CommonViewHolder;
import base.common.ui.dialog.CustomDialog;
import base.common.ui.dialog.ViewHolder;
import app.common.lib.http.rx.RxUtils;
import lib.common.support.util.ToastUtil;

import info.emm.commonlib.http.bean.UserToken;
import info.emm.commonlib.widget.ZoomButton;
import info.emm.weiyicloud.WeiyiApplication;
import info.emm.weiyicloud.model.MeetingBean;
import info.emm.weiyicloud.model.UpdateRespose;
import info.emm.weiyicloud.network.ErrorHandlingSubscriber;
import info.emm.weiyicloud.widget.datepicker.DateTimePicker;
import info.emm.weiyicloud.widget.datepicker.DateUtils;
import info.emm.weiyicloudnew.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRangeMeeting extends BaseActivity {
    private static final String logTag = ActivityRangeMeeting.class.getSimpleName();
    @BindView(R.id.commom_head_title)
    TextView headTitle;
    @BindView(R.id.commom_head_right_button)
    ZoomButton rightButton;
    @BindView(R.id.meeting_input_title)
    EditText meetingInputTitle;
    @BindView(R.id.meeting_repeat)
    TextView meetingRepeat;
    @BindView(R.id.meeting_starttime)
    TextView meetingStarttime;
    @BindView(R.id.meeting_duration)
    TextView meetingDuration;
    @BindView(R.id.meeting_chairman_pwd)
    EditText meetingChairmanPwd;
    @BindView(R.id.meeting_password)
    EditText meetingPassword;
    @BindView(R.id.meeting_publish)
    ImageView meetingPublish;
    @BindView(R.id.meeting_contact_phone)
    ImageView meetingContactPhone;

    /**
     * Assigned inside the dialog's bindView, not here; onViewClicked calls setItems on it before
     * every show, so it must exist by the time the repeat or duration row is tapped.
     */
    private BaseRecyclerAdapter<String> adapter;
    private List<String> repeatOptions;
    private List<String> durationOptions;
    private DateTimePicker startTimePicker;
    private CustomDialog optionsDialog;
    /**
     * Chooses which row the shared list dialog writes to: true for meetingDuration, false for
     * meetingRepeat. It is set just before each show, so it reflects the row opened last.
     */
    private boolean durationSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setFullScreen and initForm run after the layout is set, and ButterKnife.bind must run
        // before them because both read the bound views.
        setContentView(R.layout.activity_range_meeting);
        setFullScreen(true);
        ButterKnife.bind(this);
        headTitle.setText(R.string.range_meeting);
        initForm();
        initPickers();
    }

    private void initForm() {
        repeatOptions = Arrays.asList(getResources().getStringArray(R.array.repeat));
        // Index 0 is the open-ended entry (the longtime string), followed by whole hours 1 through
        // 23, so the list holds 24 entries. publishMeeting compares the chosen text with the
        // longtime string to tell the two kinds apart.
        durationOptions = new ArrayList<>();
        durationOptions.add(getString(R.string.longtime));
        for (int i = 1; i < 24; i++) {
            durationOptions.add(String.valueOf(i));
        }

        meetingInputTitle.setText(getString(R.string.s_meeting, UserToken.getInstance().getAccount()));
        meetingPublish.setSelected(true);
        // Defaults to the open-ended entry, which publishMeeting sends as endtime "0".
        meetingDuration.setText(durationOptions.get(0));
        ///生成1000-9999的随机数
        int random = new SecureRandom().nextInt(9000) + 1000;
        // nextInt(9000) returns 0..8999, so adding 1000 always yields four digits: 0 gives 1000,
        // 8999 gives 9999.
        meetingChairmanPwd.setText(random + "");
    }

    private void initPickers() {
        // One dialog serves both lists; only the adapter's items change between the repeat and
        // duration rows.
        optionsDialog = new CustomDialog(ActivityRangeMeeting.this, R.layout.dialog_list) {
            @Override
            public void bindView(final ViewHolder holder) {
                final RecyclerView view = (RecyclerView) holder.getView(R.id.dialog_recycleview);
                adapter = new BaseRecyclerAdapter<String>(holder.getConvertView().getContext(), R.layout.tiem_text) {
                    @Override
                    public void convert(CommonViewHolder holder, final String item, int position) {
                        final TextView itemText = holder.getView(R.id.item_text);
                        itemText.setText(item);
                        itemText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Read at tap time, not when the adapter was built, so the row
                                // that last opened the dialog receives the item.
                                if (durationSelected) {
                                    meetingDuration.setText(item);
                                } else {
                                    meetingRepeat.setText(item);
                                }
                                optionsDialog.dismiss();
                            }
                        });
                    }
                };
                view.setLayoutManager(new LinearLayoutManager(holder.getConvertView().getContext()));
                view.setAdapter(adapter);
            }
        };
        optionsDialog.setupWindow();
        optionsDialog.create();

        // DateUtils.formatTime takes seconds, so currentTimeMillis is divided by 1000. The same
        // text is the row's first value and is also passed to the picker.
        String format = DateUtils.formatTime(System.currentTimeMillis() / 1000);
        meetingStarttime.setText(format);
        // The callback's time is in milliseconds and is divided by 1000 before formatting. The
        // text written back here is what publishMeeting later parses.
        startTimePicker = new DateTimePicker(this, time -> {
            meetingStarttime.setText(DateUtils.formatTime(time / 1000));
        }, format, "2219-01-01 00:00");
        startTimePicker.setShowHour(true);
        startTimePicker.setShowMinute(true);
        startTimePicker.setShowSecond(true);
        startTimePicker.setShowTime(true);
    }

    private void publishMeeting() {
        String meetingTitle = meetingInputTitle.getText().toString().trim();
        // The title is trimmed first, so a title of only spaces is refused here with a toast.
        if (TextUtils.isEmpty(meetingTitle)) {
            ToastUtil.show(getString(R.string.pls_input_meeting_title));
            return;
        }
        long starttime = 0, endtime = 0;
        String begintime = meetingStarttime.getText().toString();
        String duration = meetingDuration.getText().toString();

        // parseTime's result is divided by 1000, so starttime is in seconds, matching the hour
        // arithmetic below.
        starttime = DateUtils.parseTime(begintime) / 1000;
        // The open-ended entry leaves endtime at 0. Any other entry is whole hours, e.g. "3" gives
        // starttime + 3 * 60 * 60 = starttime + 10800.
        if (!duration.equals(getString(R.string.longtime))) {
            endtime = starttime + (Integer.parseInt(duration) * 60 * 60);
        }

        String chairmanPwd = meetingChairmanPwd.getText().toString().trim();
        // Required even though initForm prefills it, because the user can clear the field.
        if (TextUtils.isEmpty(chairmanPwd)) {
            ToastUtil.show(getString(R.string.pls_input_meeting_chairmanPwd));
            return;
        }
        String password = meetingPassword.getText().toString().trim();

        JSONArray sidelineUser = new JSONArray();
        JSONObject createMeetingJSON = new JSONObject();
        try {
            createMeetingJSON.put("act", 1);
            createMeetingJSON.put("userid", UserToken.getInstance().getUserID());
            createMeetingJSON.put("meetingname", meetingTitle);
            createMeetingJSON.put("meetinginfo", meetingTitle);
            createMeetingJSON.put("starttime", starttime);
            // starttime is put as a number, but endtime goes as a string, with the open-ended case
            // sent as "0".
            createMeetingJSON.put("endtime", endtime > 0 ? String.valueOf(endtime) : "0");
            createMeetingJSON.put("chairmanpwd", chairmanPwd);

            // passwordrequired is added only when a password was typed; confuserpwd is sent either
            // way, as an empty string when none was entered.
            if (!TextUtils.isEmpty(password)) {
                createMeetingJSON.put("passwordrequired", "1");
            }
            createMeetingJSON.put("confuserpwd", password);
            createMeetingJSON.put("version", UserToken.getInstance().getVersion());
            createMeetingJSON.put("meetingtype", 0);
            createMeetingJSON.put("duration", "");
            // Both toggles are ImageView selected states flipped in onViewClicked, sent as "1" or
            // "0".
            createMeetingJSON.put("visiblemeeting", meetingPublish.isSelected() ? "1" : "0");
            createMeetingJSON.put("relateMobile", meetingContactPhone.isSelected() ? "1" : "0");
            createMeetingJSON.put("sidelineuserpwd", "");
            createMeetingJSON.put("meetingsubject", "");
            createMeetingJSON.put("begintime", "");
            if (sidelineUser.length() > 0) {
                createMeetingJSON.put("meetinguser", sidelineUser);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON text is the request body; ErrorHandlingSubscriber hands the outcome to
        // onSuccess or onFailure.
        WeiyiApplication.clientApi.updateMeeting(createMeetingJSON.toString())
                .compose(RxUtils.httpTransformer())
                .subscribe(new ErrorHandlingSubscriber<UpdateRespose>(this) {
                    @Override
                    protected void onSuccess(UpdateRespose body) {
                        Log.e(logTag, "_onNext: " + body.toString());
                        String serial = body.getSerial();
                        //创建会议成功后，按会议号找到对应会议并打开详情页
                        List<MeetingBean> meetings = body.getMeeting();
                        // The first meeting whose serial matches opens the details screen. If none
                        // matches, the loop ends without opening anything and this screen stays.
                        for (final MeetingBean m : meetings) {
                            if (serial.equals(m.getSerial())) {
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("MeetingBean", m);
                                openActivityWithBundle(ActivityMeetingDetails.class, bundle);
                                break;
                            }
                        }
                    }

                    @Override
                    protected void onFailure(String errorMessage) {
                        ToastUtil.show(errorMessage);
                    }
                });
    }

    /**
     * One handler serves every bound click. Ids with no case below (the right button, the title
     * and both password fields) do nothing when tapped.
     */
    @OnClick({R.id.commom_head_right_button, R.id.meeting_input_title, R.id.meeting_repeat,
            R.id.meeting_starttime, R.id.meeting_duration, R.id.meeting_chairman_pwd, R.id.meeting_password,
            R.id.meeting_publish, R.id.meeting_contact_phone, R.id.commom_head_left_image, R.id.meeting_range})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.commom_head_left_image:
                finish();
                break;
            case R.id.meeting_repeat:
                // The order is flag, then items, then show, because the item click handler reads
                // the flag to pick its target row.
                durationSelected = false;
                adapter.setItems(repeatOptions);
                optionsDialog.show();
                break;
            case R.id.meeting_starttime:
                // Opens the picker at the row's current text, so reopening starts from the last
                // chosen time.
                startTimePicker.show(meetingStarttime.getText().toString());
                break;
            case R.id.meeting_duration:
                durationSelected = true;
                adapter.setItems(durationOptions);
                optionsDialog.show();
                break;
            case R.id.meeting_publish:
                // Each tap inverts the selected state; publishMeeting reads it as the
                // visible-meeting flag.
                meetingPublish.setSelected(!meetingPublish.isSelected());
                break;
            case R.id.meeting_contact_phone:
                meetingContactPhone.setSelected(!meetingContactPhone.isSelected());
                break;
            case R.id.meeting_range:
                // Validation happens inside publishMeeting, which returns early with a toast on a
                // missing title or chairman password.
                publishMeeting();
                break;
        }
    }
}
