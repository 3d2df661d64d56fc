/*
 * Exercises the main screen with an account signed in by the LoggedIn rule. It covers tab and
 * pager syncing, the double back press, the buttons of the meeting and mine tabs, logout, and the
 * feedback screen. A fresh ActivityMain is built before each test, after the rule's setup has run.
 * click and started wrap the common tap and check-next-intent steps.
 */
package info.emm.weiyicloud.ui;

import static info.emm.weiyicloud.AppUnderTest.app;
import static info.emm.weiyicloud.AppUnderTest.nextStarted;
import static info.emm.weiyicloud.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import info.emm.commonlib.http.bean.UserToken;
import info.emm.weiyicloud.prefs.PreferenceStore;
import info.emm.weiyicloudnew.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The main screen's tabs and what they open, signed in against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    /**
     * JUnit applies the rule around each test, including its Before methods, so the server and
     * sign-in exist before openMain builds the screen.
     */
    @Rule
    public final LoggedIn loggedIn = new LoggedIn();
    private ActivityMain main;

    @Before
    public void openMain() {
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    private void click(int id) {
        LoggedIn.click(main.findViewById(id));
    }

    private String started() {
        // Consumes the next started intent, so successive calls check successive launches in
        // order.
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void tabsAndPagerStayInStepAndDoubleBackGoesHome() {
        ViewPager pager = main.findViewById(R.id.activity_main_fragment_vp);
        // Tabs and pager are kept in step both ways. Checking the setting tab moves the pager to
        // page 1, and moving the pager back to 0 checks the meeting tab.
        click(R.id.activity_main_radiobutton_setting);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertTrue(((RadioButton) main.findViewById(R.id.activity_main_radiobutton_meeting)).isChecked());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and only shows the exit toast, starting nothing. The
        // second starts the home screen instead of finishing the activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(app().getString(R.string.exit_system), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    @Test
    public void meetingTabButtonsOpenTheirScreens() {
        click(R.id.meeting_mine);
        assertEquals(ActivityMyMeetings.class.getName(), started());
        click(R.id.meeting_range);
        assertEquals(ActivityRangeMeeting.class.getName(), started());
        click(R.id.meeting_join);
        assertEquals(ActivityJoinMeeting.class.getName(), started());
        click(R.id.right_button_iv);
        // The header's right button starts an activity for result with request code 1012;
        // ScanScreensTest feeds scan results back through this same button.
        assertEquals(1012, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void mineTabShowsTheAccountOpensItsPagesAndLogsOut() {
        // The mine tab shows the signed-in user's nickname. The about entry opens the web screen
        // on the public base URL, titled with the entry's own text, and the agreement and privacy
        // entries open pages under that base.
        assertEquals("alice", ((TextView) main.findViewById(R.id.user_nickname)).getText().toString());
        click(R.id.setting_about);
        Intent about = nextStarted();
        assertEquals(ActivityWeb.class.getName(), about.getComponent().getClassName());
        assertEquals("https://www.cloudmeet.example", about.getStringExtra("url"));
        assertEquals(((TextView) main.findViewById(R.id.setting_about)).getText().toString(), about.getStringExtra("title"));
        click(R.id.setting_user_agreement);
        assertEquals("https://www.cloudmeet.example/ServiceAgreement.html", nextStarted().getStringExtra("url"));
        click(R.id.setting_privacy);
        assertEquals("https://www.cloudmeet.example/PrivacyProtection.html", nextStarted().getStringExtra("url"));
        click(R.id.setting_feedback);
        assertEquals(ActivityFeedback.class.getName(), started());

        // Logging out returns to the login choice, finishes main, and clears the login flag and
        // session id. The user name is kept for the next sign-in.
        click(R.id.login_out);
        assertEquals(ActivitySwitchLogin.class.getName(), started());
        assertTrue(main.isFinishing());
        assertFalse(PreferenceStore.isLogin(app()));
        assertNull(UserToken.getInstance().getSid());
        assertEquals("alice", PreferenceStore.getUsername(app()));
    }

    @Test
    public void feedbackNeedsBothFieldsAndIsSent() {
        ActivityFeedback feedback = Robolectric.buildActivity(ActivityFeedback.class).setup().get();
        EditText content = feedback.findViewById(R.id.feedback_content);
        EditText contact = feedback.findViewById(R.id.feedback_contact);
        View submit = feedback.findViewById(R.id.commom_head_right_button);
        assertEquals(View.VISIBLE, submit.getVisibility());
        // With only the content filled, the tap is handled once the looper drains, and the toast
        // asks for both fields.
        content.setText("The sound drops");
        submit.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app().getString(R.string.pls_enter_content_and_contact), ShadowToast.getTextOfLatestToast());

        contact.setText("alice@example.org");
        submit.performClick();
        // With both fields filled, the feedback goes to the server, so the test waits for the
        // screen to finish before checking the success toast.
        waitFor(feedback::isFinishing);
        assertEquals(app().getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
    }
}
