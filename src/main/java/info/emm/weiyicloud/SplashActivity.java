/*
 * Runs the startup sequence: fade in the logo, get the user agreement, check for an app update,
 * then log in or open the login screen. When the 1.5 second fade ends, showAgreementDialog either
 * goes on at once because acceptance is stored, or shows the agreement dialog. Acceptance leads to
 * checkForUpdate, and VersionCheckCallback or the update's cancel listener then calls
 * checkLoginAndNavigate. That method logs in with stored credentials, opening the main screen on
 * success and the login screen on failure or when nothing is stored. The animation pauses and
 * resumes with the activity, so the later steps wait while it is in the background.
 */
package info.emm.weiyicloud;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.common.lib.http.rx.RxUtils;

import d.a.a.activity.ActivityStack;
import base.common.ui.dialog.CustomDialog;
import base.common.ui.dialog.ViewHolder;

import info.emm.weiyicloud.network.ErrorHandlingSubscriber;
import info.emm.weiyicloud.prefs.AppUtils;
import info.emm.weiyicloud.prefs.PreferenceStore;
import info.emm.weiyicloud.model.LoginRespose;
import info.emm.weiyicloud.ui.ActivityMain;
import info.emm.weiyicloud.ui.ActivitySwitchLogin;
import info.emm.weiyicloud.ui.ActivityWeb;
import info.emm.weiyicloud.ui.BaseActivity;
import info.emm.weiyicloudnew.R;

public class SplashActivity extends BaseActivity {
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    private AnimatorSet animatorSet;

    private void login(final String company, String userName, String password) {
        // The loading indicator is shown in onStart and hidden in onComplete. The success and
        // failure paths both finish this activity after opening the next screen.
        WeiyiApplication.clientApi.checkUserPassword(company, userName, password)
                .compose(RxUtils.httpTransformer())
                .subscribe(new ErrorHandlingSubscriber<LoginRespose>(this) {
                    @Override
                    public void onStart() {
                        SplashActivity.this.showLoading(SplashActivity.this.getString(R.string.logining));
                    }

                    @Override
                    protected void onSuccess(LoginRespose response) {
                        // Login info is saved before the main screen opens, using the company
                        // passed in rather than a value from the response.
                        WeiyiApplication.getInstance().saveLoginInfo(company, response);
                        SplashActivity.this.openActivity(ActivityMain.class);
                        SplashActivity.this.finish();

                    }

                    @Override
                    protected void onFailure(String message) {
                        SplashActivity.this.openActivity(ActivitySwitchLogin.class);
                        SplashActivity.this.finish();
                    }

                    @Override
                    public void onComplete() {
                        SplashActivity.this.hideLoading();
                    }
                });
    }

    private void startLogoAnimation() {

        // Fades the logo from 0.2 to full opacity over 1500 ms with an accelerating curve. The
        // agreement dialog is triggered only from onAnimationEnd.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.2f, 1);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofPropertyValuesHolder(ivLogo, alpha);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator1);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.setDuration(1500);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                showAgreementDialog();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.start();
    }

    private void onAgreementAccepted() {
        checkForUpdate();
    }

    private void checkForUpdate() {

        WeiyiApplication.clientApi.checkUpdate("android")
                .compose(RxUtils.httpTransformer())
                .subscribe(new VersionCheckCallback(this, this));

    }

    /**
     * 显示用户协议和隐私协议弹框
     */
    private void showAgreementDialog() {
        // Acceptance is read from preferences, so the dialog appears only until the user agrees
        // once.
        if (PreferenceStore.isAgreement(this)) {
            onAgreementAccepted();
        } else {
            CustomDialog customDialog = new CustomDialog(this, R.layout.agreement) {
                @Override
                public void bindView(ViewHolder holder) {
                    TextView textView = (TextView) holder.getView(R.id.agreements);
                    SpannableString spannableString = new SpannableString(textView.getText());
                    ClickableSpan clickableSpan1 = new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(SplashActivity.this.getResources().getColor(R.color.hd_main_color));
                        }

                        @Override
                        public void onClick(View widget) {
                            ActivityWeb.launch(SplashActivity.this, SplashActivity.this.getString(R.string.user_agreement),
                                    "https://www.app.example/ServiceAgreement.html");
                        }
                    };
                    ClickableSpan clickableSpan2 = new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(SplashActivity.this.getResources().getColor(R.color.hd_main_color));
                        }

                        @Override
                        public void onClick(View widget) {
                            ActivityWeb.launch(SplashActivity.this, SplashActivity.this.getString(R.string.privacy_agreement),
                                    "https://www.app.example/PrivacyProtection.html");
                        }
                    };
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(SplashActivity.this.getResources().getColor(R.color.hd_main_color));
                    // The spans use fixed character offsets, 9 to 15 and 16 to 22, into the text
                    // taken from the layout, so editing that text changes which characters are
                    // colored and clickable.
                    spannableString.setSpan(foregroundColorSpan, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(clickableSpan1, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(foregroundColorSpan, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(clickableSpan2, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan
                    // onClick handlers.
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    textView.setText(spannableString);
                    holder.setOnClickListener(R.id.disagree, v -> {
                        //不同意拒绝
                        ActivityStack.getInstance().restartApp(WeiyiApplication.getInstance(), true);
                    });

                    holder.setOnClickListener(R.id.agree, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag is stored first so the next launch skips the dialog.
                            // initClient then runs before onAgreementAccepted starts the update
                            // check.
                            PreferenceStore.setAgreement(SplashActivity.this, true);
                            dismiss();
                            WeiyiApplication.getInstance().initClient();
                            SplashActivity.this.onAgreementAccepted();

                        }
                    });

                }
            };
            customDialog.setCancelable(false);
            customDialog.show();
        }

    }

    /**
     * Called from VersionCheckCallback and UpdateCancelListener once the update step is over. A
     * login is attempted only when the stored user name is non-empty and the login flag is set;
     * otherwise the login screen opens and this activity finishes.
     */
    final void checkLoginAndNavigate() {
        boolean isLogin = PreferenceStore.isLogin(this);
        String userName = PreferenceStore.getUsername(this);
        String companyName = PreferenceStore.getCompany(this);
        String password = PreferenceStore.getPassword(this);
        if (!userName.equals("") && isLogin) {
            login(companyName,userName, password);
        } else {
            openActivity(ActivitySwitchLogin.class);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the root of its task and was started by a launcher MAIN
        // intent, it finishes at once and returns before any layout. The existing task is left as
        // it was instead of running the startup sequence again.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        // When AppUtils.isAlwaysTrue() returns false, the logo is replaced with the launcher icon
        // before the fade starts.
        if (!AppUtils.isAlwaysTrue()) {
            ivLogo.setImageResource(R.mipmap.ic_launcher);
        }
        startLogoAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing keeps the fade from reaching onAnimationEnd while the activity is in the
        // background; onResume resumes only a paused set.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (animatorSet != null && animatorSet.isPaused()) {
            animatorSet.resume();
        }
    }
}
