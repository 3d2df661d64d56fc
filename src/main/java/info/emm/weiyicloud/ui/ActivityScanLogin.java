/*
 * Answers a scan-to-login request identified by the lgToken extra. onCreate first checks the token
 * with checkScanLogin. Only on success does showAnswerButtons reveal the allow and refuse
 * controls; a failure shows a toast and closes. submitLogin sends confirmScanLogin with the user's
 * sid to allow or null to refuse, then closes either way, and onDestroy sends the refusal when the
 * screen finishes without an answer.
 */
package info.emm.weiyicloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.emm.weiyicloud.network.ErrorHandlingSubscriber;
import app.common.lib.http.rx.RxUtils;
import lib.common.support.util.ToastUtil;

import info.emm.commonlib.http.bean.UserToken;
import info.emm.weiyicloud.WeiyiApplication;
import info.emm.weiyicloud.model.BaseResponse;
import info.emm.weiyicloudnew.R;

public class ActivityScanLogin extends BaseActivity implements View.OnClickListener {

    /**
     * Taken from the lgToken extra and passed unchanged to every request.
     */
    private String loginToken;
    /**
     * Set once the user allows or refuses. Leaving without answering (the back arrow) leaves it
     * false, and onDestroy then sends the refusal.
     */
    private boolean answered = false;//已拒绝登录时，onDestroy中不再重复提交

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_login);
        if (getIntent() == null) {
            finish();
            return;
        }
        // start puts the token under this same key.
        loginToken = getIntent().getStringExtra("lgToken");
        TextView headTitle = findViewById(R.id.commom_head_title);
        //取消登录
        findViewById(R.id.commom_head_left_image).setOnClickListener(this);
        headTitle.setText(getString(R.string.scan_login));
        checkToken();
    }

    private void checkToken() {
        // The loading indicator stays until checkScanLogin answers; both outcomes hide it.
        showLoading();
        WeiyiApplication.clientApi.checkScanLogin(loginToken)
                .compose(RxUtils.httpTransformer())
                .subscribe(new ErrorHandlingSubscriber<BaseResponse>(this) {
                    @Override
                    protected void onSuccess(BaseResponse body) {
                        hideLoading();
                        // The allow and refuse listeners are attached only here, after the token
                        // checks out, so neither can fire for an unchecked token.
                        showAnswerButtons();
                    }

                    @Override
                    protected void onFailure(String errorMessage) {
                        ToastUtil.show(errorMessage);
                        hideLoading();
                        // answered is still false when closing here, so onDestroy also sends a
                        // refusal on this path.
                        finish();
                    }
                });
    }


    private void showAnswerButtons() {
        ViewGroup scanLogin = findViewById(R.id.scan_login);
        findViewById(R.id.scan_login_allow).setOnClickListener(this);
        findViewById(R.id.scan_login_cancle).setOnClickListener(this);
        scanLogin.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scan_login_allow:
                submitLogin(true);
                break;
            case R.id.scan_login_cancle:
                submitLogin(false);
                break;
            case R.id.commom_head_left_image:
                finish();
                break;
        }
    }

    private void submitLogin(boolean allow) {
        // This is set before the request so onDestroy sends no refusal after the user's answer.
        answered = true;
        // Allowing sends the current sid; refusing sends null, the same form onDestroy uses.
        WeiyiApplication.clientApi.confirmScanLogin(loginToken, allow ? UserToken.getInstance().getSid() : null)
                .compose(RxUtils.httpTransformer())
                .subscribe(new ErrorHandlingSubscriber<BaseResponse>(this) {
                    @Override
                    protected void onSuccess(BaseResponse body) {
                        // The screen closes on both outcomes; only failure shows a message.
                        finish();
                    }

                    @Override
                    protected void onFailure(String errorMessage) {
                        ToastUtil.show(errorMessage);
                        finish();
                    }
                });
    }

    /**
     * Entry point for opening this screen; onCreate reads the token from the lgToken extra set
     * here.
     */
    public static void start(Activity activity, String loginToken) {
        Intent intent = new Intent(activity, ActivityScanLogin.class);
        intent.putExtra("lgToken", loginToken);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // When the user left without answering, confirmScanLogin is sent with a null sid as the
        // screen closes (not when it is only recreated); its answer is not shown.
        if (!answered && isFinishing()) {
            WeiyiApplication.clientApi.confirmScanLogin(loginToken, null)
                    .compose(RxUtils.httpTransformer())
                    .subscribe(body -> { }, error -> { });
        }
        super.onDestroy();
    }
}
