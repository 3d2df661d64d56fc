/*
 * Lets the user point the app at a private server by host and port. Stored values prefill the
 * form. On confirm, the host must start with "http" and the port must be non-empty. Both are then
 * saved and joined as host:port to rebuild the global clientApi, reinitialize the meeting SDK and
 * set the application's base URL, after which the screen closes.
 */
package info.emm.weiyicloud.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import core.base.net.http.api.ApiServiceFactory;
import lib.common.support.util.ToastUtil;

import info.emm.weiyicloud.MeetingController;
import info.emm.weiyicloud.WeiyiApplication;
import info.emm.weiyicloud.network.AppApi;
import info.emm.weiyicloud.prefs.PreferenceStore;
import info.emm.weiyicloudnew.R;

public class ActivityHttpSetting extends BaseActivity {
    @BindView(R.id.setting_host)
    EditText settingHost;


    @BindView(R.id.setting_port)
    EditText settingPort;
    @BindView(R.id.commom_head_title)
    TextView headTitle;//title

    /**
     * 初始化窗口
     */
    private void initViews() {
        // The fields stay at their layout defaults when nothing is stored. The cursor is moved to
        // the end of the host text so typing appends to it.
        headTitle.setText(getString(R.string.str_setting_url));//标题--设置地址

        String privateAddress = PreferenceStore.getPrivateHost(this);
        if (!TextUtils.isEmpty(privateAddress)) {
            settingHost.setText(privateAddress);
        }

        String privatePort = PreferenceStore.getPrivatePort(this);
        if (!TextUtils.isEmpty(privatePort)) {
            settingPort.setText(privatePort);
        }
        settingHost.setSelection(settingHost.getText().toString().trim().length());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_https_setting);
        ButterKnife.bind(this);
        initViews();
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.commom_head_left_image, R.id.setting_finished})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.commom_head_left_image:
                finish();
                break;
            case R.id.setting_finished:
                final String httpAddress = settingHost.getText().toString().trim();
                final String httpPort = settingPort.getText().toString().trim();
                if (!httpAddress.startsWith("http")) {
                    ToastUtil.show(getString(R.string.server_address_format_is_incorrect));
                    return;
                }
                // The port is not checked for digits or range; only an empty one is refused.
                if (TextUtils.isEmpty(httpPort)) {
                    ToastUtil.show(getString(R.string.pls_enter_the_port_number_default_80));
                    return;
                }
                // The values are stored before anything is rebuilt, so they remain saved even if
                // the catch below runs.
                PreferenceStore.setPrivateHost(this,httpAddress);
                PreferenceStore.setPrivatePort(this,httpPort);
                final String httpAndPort=httpAddress+":"+httpPort;
                try {
                    // clientApi is replaced first. If initMeetingSdk or setBaseUrl then throws,
                    // the new client stays in place, the toast reports a bad address and the
                    // screen stays open.
                    WeiyiApplication.clientApi = ApiServiceFactory.getInstance().create(AppApi.class, httpAndPort + "/ClientAPI/", true);
                    MeetingController.getInstance().initMeetingSdk(getApplication(),httpAndPort);
                    WeiyiApplication.getInstance().setBaseUrl(httpAndPort);
                    finish();
                } catch (Exception e) {
                    ToastUtil.show(getString(R.string.server_address_format_is_incorrect));
                }
                break;
            default:break;
        }
    }
}
