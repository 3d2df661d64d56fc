/*
 * Collects feedback text and a contact, both required, and sends them with sendFeedback. Sending
 * starts when the header's right button, relabelled as submit, is tapped. A successful reply shows
 * a confirmation and closes the screen. A failure shows the server message and keeps the typed
 * input, so it can be sent again.
 */
package info.emm.weiyicloud.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.common.lib.http.rx.RxUtils;
import lib.common.support.util.ToastUtil;

import info.emm.commonlib.widget.ZoomButton;
import info.emm.weiyicloud.WeiyiApplication;
import info.emm.weiyicloud.model.BaseResponse;
import info.emm.weiyicloud.network.ErrorHandlingSubscriber;
import info.emm.weiyicloudnew.R;

public class ActivityFeedback extends BaseActivity {
    @BindView(R.id.feedback_content)
    AppCompatEditText feedbackContent;
    @BindView(R.id.feedback_contact)
    AppCompatEditText feedbackContact;
    @BindView(R.id.commom_head_title)
    TextView headTitle;
    @BindView(R.id.commom_head_right_button)
    ZoomButton headRightButton;

    /**
     * These local variables shadow the view fields of the same names, so the fields are reached
     * through this. Both values are trimmed, so input of only spaces counts as empty and no
     * request is made.
     */
    private void submitFeedback() {
        String feedbackContent = this.feedbackContent.getText().toString().trim();
        String feedbackContact = this.feedbackContact.getText().toString().trim();
        if (TextUtils.isEmpty(feedbackContent) || TextUtils.isEmpty(feedbackContact)) {
            ToastUtil.show(getString(R.string.pls_enter_content_and_contact), Toast.LENGTH_SHORT);
            return;
        }
        WeiyiApplication.clientApi.sendFeedback(feedbackContent, feedbackContact)
                .compose(RxUtils.httpTransformer())
                .subscribe(new ErrorHandlingSubscriber<BaseResponse>(this) {
                    @Override
                    protected void onSuccess(BaseResponse respose) {
                        ToastUtil.show(getString(R.string.feedback_success), Toast.LENGTH_SHORT);
                        finish();
                    }

                    @Override
                    protected void onFailure(String message) {
                        ToastUtil.show(message, Toast.LENGTH_SHORT);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setFullScreen(true);
        ButterKnife.bind(this);
        // The shared header's right button is made visible and relabelled here because it is the
        // submit control that onViewClicked dispatches.
        headTitle.setText(getString(R.string.feedback));
        headRightButton.setText(getString(R.string.submit));
        headRightButton.setVisibility(View.VISIBLE);
    }

    /**
     * Back finishes without sending anything. The right button runs submitFeedback, which
     * validates the input before any request.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.commom_head_left_image, R.id.commom_head_right_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.commom_head_left_image:
                finish();
                break;
            case R.id.commom_head_right_button:
                submitFeedback();
                break;
            default:
                break;
        }
    }
}
