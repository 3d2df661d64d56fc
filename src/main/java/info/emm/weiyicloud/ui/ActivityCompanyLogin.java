/*
 * Signs a user in with company, account and password. It runs as a company login, or as a personal
 * login with the company field hidden when type is 1. The password is hashed on the device before
 * checkUserPassword is called. On success the login is stored, an optional callback is told, the
 * main screen opens and this screen closes. Failures show a toast, with three specific server
 * messages replaced by a generic wrong-credentials text.
 */
package info.emm.weiyicloud.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.common.lib.http.rx.RxUtils;
import lib.common.support.util.ToastUtil;

import info.emm.commonlib.widget.ZoomText;
import info.emm.weiyicloud.WeiyiApplication;
import info.emm.weiyicloud.model.LoginRespose;
import info.emm.weiyicloud.network.ErrorHandlingSubscriber;
import info.emm.weiyicloud.prefs.AppUtils;
import info.emm.weiyicloud.prefs.PreferenceStore;
import info.emm.weiyicloudnew.R;

/** 登录
 */

public class ActivityCompanyLogin extends BaseActivity {
    @BindView(R.id.edt_domain)
    EditText edtDomain;
    @BindView(R.id.edt_account)
    EditText edtAccount;
    @BindView(R.id.edt_pwd)
    EditText edtPwd;
    @BindView(R.id.commom_head_title)
    TextView headTitle;
    @BindView(R.id.ll)
    LinearLayout ll;
    @BindView(R.id.txt_login)
    ZoomText txtLogin;
    @BindView(R.id.conpany_line)
    View companyLine;

    /**
     * type travels as the "type" int extra and is read back in onCreate. There, 1 selects the
     * personal layout and any other value keeps the company layout.
     */
    public static void start(BaseActivity activity, int type) {
        final Intent intent = new Intent(activity, ActivityCompanyLogin.class);

        intent.putExtra("type", type);

        activity.startActivity(intent);
    }

    private void login() {
        final String company = edtDomain.getText().toString().trim();
        final String username = edtAccount.getText().toString().trim();
        String password = edtPwd.getText().toString().trim();

        // All three inputs are trimmed first, so surrounding spaces do not change the hashes sent.
        // The server receives only the hex of md5(md5(password) + md5(username)), not the typed
        // password.
        String pwdMd5 = AppUtils.md5Hex(password);
        String userNameMd5 = AppUtils.md5Hex(username);
        String pwdMd52 =AppUtils.md5Hex(pwdMd5+userNameMd5);//密码加密，第一运算，密码md5+账号md5后再md5混淆处理
        // In personal mode, company is whatever the hidden field holds: possibly text prefilled
        // from preferences, or empty.
        WeiyiApplication.clientApi.checkUserPassword(company, username, pwdMd52)
                .compose(RxUtils.httpTransformer())
                .subscribe(new ErrorHandlingSubscriber<LoginRespose>(this) {
                    @Override
                    protected void onSuccess(LoginRespose respose) {
                        // The login is stored first, so the saved values exist by the time the
                        // callback and ActivityMain run.
                        WeiyiApplication.getInstance().saveLoginInfo(company, respose);
                        if (loginCallback != null) {
                            loginCallback.onLoginSuccess(respose);
                        }
                        openActivity(ActivityMain.class);
                        finish();
                    }

                    @Override
                    protected void onFailure(String message) {
                        // Only the exact messages "5", "6" and "7" are swapped for the
                        // account_or_password_incorrect string. Any other message is shown as
                        // received.
                        ToastUtil.show("5".equals(message) || "6".equals(message) || "7".equals(message)
                                ? getString(R.string.account_or_password_incorrect)
                                : message);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_login);
        setFullScreen(true);
        ButterKnife.bind(this);

        headTitle.setText(R.string.str_company);
        String company = PreferenceStore.getCompany(this);
        String username = PreferenceStore.getUsername(this);
        // Without an intent, type becomes 1 only when no login is stored. With an intent, a
        // missing extra defaults to 0, the company layout.
        int type = 0;
        if(getIntent()==null){
            if(!PreferenceStore.isLogin(this)){
                type=1;
            }
        }else{
            type=getIntent().getIntExtra("type", 0);
        }
        if (type == 1) {//type==1为个人登录
            edtDomain.setVisibility(View.GONE);
            headTitle.setText(R.string.str_personal);
            companyLine.setVisibility(View.GONE);
        }
        // Both fields are prefilled only when a company was stored. A null stored username then
        // leaves the account field empty.
        if (company != null) {
            edtDomain.setText(company);
            edtAccount.setText(username);
        }
    }

    /**
     * The header back icon only finishes the screen, with no request made. The login button starts
     * the request.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.commom_head_left_image, R.id.txt_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.commom_head_left_image:
                finish();
                break;
            case R.id.txt_login:
                login();
                break;
            default:break;
        }
    }
}
