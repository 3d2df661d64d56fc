/*
 * "Mine" tab: shows the account name and entries for About, User Agreement, Privacy, Feedback and
 * logout. The three text entries open the in-app browser, titled with their own label text. Logout
 * clears the login state, returns to the login chooser and closes the hosting activity.
 */
package info.emm.weiyicloud.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import info.emm.commonlib.http.bean.UserToken;
import info.emm.weiyicloud.prefs.AppUtils;
import info.emm.weiyicloud.prefs.PreferenceStore;
import info.emm.weiyicloudnew.R;

public class FragmentMine extends BaseFragment {

    private View rootView;

    @BindView(R.id.user_image)
    ImageView userImage;
    @BindView(R.id.user_nickname)
    TextView userNickname;
    @BindView(R.id.mine_content)
    LinearLayout mineContent;
    @BindView(R.id.setting_about)
    TextView settingAbout;
    @BindView(R.id.setting_user_agreement)
    TextView settingUserAgreement;
    @BindView(R.id.setting_privacy)
    TextView settingPrivacy;
    @BindView(R.id.setting_feedback)
    TextView settingFeedback;

    /**
     * For the About, Privacy and User Agreement entries, the label text becomes the browser's
     * header, so header and entry always match.
     */
    @OnClick
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.setting_about:
                ActivityWeb.launch(getActivity(), settingAbout.getText().toString(), "https://www.cloudmeet.example");
                return;
            case R.id.setting_feedback:
                openActivity(ActivityFeedback.class);
                return;
            case R.id.setting_privacy:
                ActivityWeb.launch(getActivity(), settingPrivacy.getText().toString(), "https://www.cloudmeet.example/PrivacyProtection.html");
                return;
            case R.id.setting_user_agreement:
                ActivityWeb.launch(getActivity(), settingUserAgreement.getText().toString(), "https://www.cloudmeet.example/ServiceAgreement.html");
                return;
            case R.id.login_out:
                logout();
                return;
        }
    }

    /**
     * Clears the saved login flag and the token's session and user ids. It then opens the login
     * chooser and finishes the hosting activity, so Back cannot return to the logged-in screens.
     */
    private void logout() {
        PreferenceStore.setLogin(getContext(), false);
        UserToken.getInstance().setSid(null);
        UserToken.getInstance().setUserID(null);
        openActivity(ActivitySwitchLogin.class);
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // The account comes from the UserToken singleton, which logout does not clear.
        userNickname.setText(UserToken.getInstance().getAccount());
        // The mine_content block is hidden whenever AppUtils.isAlwaysTrue returns false.
        if (!AppUtils.isAlwaysTrue()) {
            mineContent.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * Created in onCreateView and released in onDestroyView, which must come after the bind.
     */
    Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
