/*
 * Joins a meeting by room number and nickname, and remembers up to ten recently joined rooms in
 * preferences as a dropdown history. The screen registers itself as a NoticeListener before
 * opening a session. When onJoined arrives, it moves the room number to the front of the history
 * on the UI thread. Logged-out users also get a scan button; its result, under request code 1011,
 * goes to AppUtils.handleScanResult. Pressing back finishes the meeting in MeetingController.
 */
package info.emm.weiyicloud.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import lib.common.support.util.ToastUtil;

import info.emm.commonlib.http.bean.UserToken;
import info.emm.commonlib.widget.ZoomImageButton;
import info.emm.weiyicloud.MeetingController;
import info.emm.weiyicloud.listener.NoticeListener;
import info.emm.weiyicloud.prefs.AppUtils;
import info.emm.weiyicloud.prefs.PreferenceStore;
import info.emm.weiyicloudnew.R;

import java.util.List;

/**
 * onCreate->setContentView->initHeader->initViews
 */

public class ActivityJoinMeeting extends BaseActivity implements NoticeListener {

    @BindView(R.id.commom_head_left_image)
    ImageView imgLeft;
    @BindView(R.id.commom_head_item)
    RelativeLayout commomHeadItem;
    @BindView(R.id.commom_head_right_button_iv)
    ZoomImageButton rightScan;
    @BindView(R.id.login_text_img)
    ImageView textLogo;
    @BindView(R.id.commom_head_title)
    TextView commomHeadTitle;
    /**
     * Ordered most recent first. The same list instance is shown by historyAdapter and written
     * back with setSerials.
     */
    private List<String> roomHistory;
    private ArrayAdapter<String> historyAdapter;
    private AutoCompleteTextView roomIdInput;

    /**
     * 初始页面化
     */
    private void initHeader() {
        imgLeft.setImageResource(R.mipmap.icon_common_head_back_black);
        commomHeadItem.setBackgroundColor(getResources().getColor(R.color.white));
        // The scan shortcut is shown only when no login is stored.
        if (!PreferenceStore.isLogin(this)) {
            rightScan.setImageResource(R.mipmap.ic_scan);//右侧扫码
            rightScan.setVisibility(View.VISIBLE);
        } else {
            rightScan.setVisibility(View.GONE);
        }
    }

    /**
     * 控件设置
     */
    private void initViews() {
        roomIdInput = findViewById(R.id.room_id_input);
        View joinButton = findViewById(R.id.join_room);
        // The most recent room, at index 0, is prefilled with the cursor at its end. An empty
        // history leaves the field blank.
        roomHistory = PreferenceStore.getSerials();
        if (roomHistory.size() > 0) {
            roomIdInput.setText(roomHistory.get(0));
            roomIdInput.setSelection(roomHistory.get(0).length());
        }
        // initViews runs after initHeader, so this transparent background replaces the white one
        // set there. Swapping the two calls changes the header's look.
        commomHeadTitle.setVisibility(View.GONE);
        commomHeadItem.setBackgroundColor(getResources().getColor(R.color.transparent));
        // The adapter is given roomHistory itself, so the edits made in onJoined appear once
        // notifyDataSetChanged is called.
        historyAdapter = new ArrayAdapter<>(ActivityJoinMeeting.this, R.layout.simple_dropdown_item_line, R.id.simple_item_text, roomHistory);
        roomIdInput.setAdapter(historyAdapter);
        roomIdInput.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                roomIdInput.setText(roomHistory.get(position));
                roomIdInput.setSelection(roomHistory.get(position).length());
                roomIdInput.dismissDropDown();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Tapping the field opens the history dropdown even before anything is typed.
        roomIdInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                roomIdInput.showDropDown();
            }
        });

        TextView username = findViewById(R.id.room_nickname);
        // The nickname defaults to the UserToken account, or to the device model when no account
        // is set.
        String defaultName = UserToken.getInstance().getAccount() == null ? Build.MODEL : UserToken.getInstance().getAccount();
        username.setText(defaultName);//昵称--默认用户账号

        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String roomNum = roomIdInput.getText().toString().trim();
                // Both inputs are trimmed. An empty room number or nickname shows a toast, and
                // nothing is joined.
                if (TextUtils.isEmpty(roomNum)) {
                    ToastUtil.show(getString(R.string.pls_enter_roomnum));
                    return;
                }
               final String nickname = username.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtil.show(getString(R.string.pls_enter_nickname));
                    return;
                }
                // The listener is registered before openSession so that onJoined and onJoinFailed
                // reach this screen. The last two openSession arguments are passed as null.
                MeetingController.getInstance().addNoticeListener(ActivityJoinMeeting.this);
                AppUtils.openSession(ActivityJoinMeeting.this, nickname, roomNum, null, null);

            }
        });
    }

    @Override
    public void onJoinFailed(String message) {

    }

    @Override
    public void onJoined() {
        // Posted to the UI thread because it edits the adapter's list and reads the input view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: with ten rooms [A..J], joining K drops J and gives [K, A..I]. Rejoining
                // C first removes C, leaving nine, so nothing else is dropped and C moves to the
                // front. The serial is read from the input when the callback runs, not when the
                // join started.
                final String serial = roomIdInput.getText().toString().trim();
                if (roomHistory.contains(serial)) {
                    roomHistory.remove(serial);
                }
                if (roomHistory.size() >= 10) {
                    roomHistory.remove(roomHistory.size() - 1);
                }
                roomHistory.add(0, serial);
                PreferenceStore.setSerials(roomHistory);
                historyAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1011, the scan started in onViewClicked, is
        // handled.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case 1011:
                    AppUtils.handleScanResult(this, data.getStringExtra("SCAN_RESULT"));
                    break;
                default:break;
            }
    }

    @Override
    public void onBackPressed() {
        // The meeting is finished before the default back handling closes the screen. The header
        // back icon calls finish() instead and skips this step.
        MeetingController.getInstance().finishMeeting();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_meeting);
        setFullScreen(false);
        ButterKnife.bind(this);
        initHeader();
        // The logo stays visible only when AppUtils.isAlwaysTrue returns true.
        if(!AppUtils.isAlwaysTrue()){
            textLogo.setVisibility(View.GONE);
        }
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.commom_head_right_button_iv, R.id.commom_head_left_image})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.commom_head_left_image:
                finish();
                break;
            case R.id.commom_head_right_button_iv:
                // The request code 1011 must match the case in onActivityResult, or the scan
                // result is ignored.
                startActivityForResult(new Intent(this, ActivityScan.class), 1011);
                break;
            default: break;

        }
    }
}
