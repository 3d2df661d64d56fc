/*
 * Covers the schedule-meeting screen: its defaults, picking a start date and time through the
 * picker dialogs, choosing duration and repeat from list dialogs, the two toggles, and creating.
 * It also covers the required-field checks and a server failure. choose and confirm act on the
 * latest dialog Robolectric recorded, so each must follow the tap that opened that dialog.
 */
package info.emm.weiyicloud.ui;

import static info.emm.weiyicloud.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import info.emm.weiyicloud.model.MeetingBean;
import info.emm.weiyicloud.widget.datepicker.DateUtils;
import info.emm.weiyicloudnew.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RangeMeetingTest {
    @Rule
    public final LoggedIn loggedIn = new LoggedIn();

    private static String text(ActivityRangeMeeting screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the repeat or duration list and taps its entry at the position. */
    private static void choose(ActivityRangeMeeting screen, int field, int position) {
        LoggedIn.click(screen.findViewById(field));
        // The dialog's recycler view gets no layout on its own, so it is measured and laid out
        // tall enough for the wanted position to have a holder. The tap goes to the entry's text
        // view.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recycleview);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_text).performClick();
    }

    private static void confirm(Dialog dialog) {
        // Tapping through LoggedIn.click drains the looper, which lets confirming the date open
        // the time picker that the test reads next.
        LoggedIn.click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void schedulesWithTheChosenTimeDurationAndTogglesThenOpensTheDetails() {
        long now = System.currentTimeMillis() / 1000;
        ActivityRangeMeeting screen = Robolectric.buildActivity(ActivityRangeMeeting.class).setup().get();
        assertEquals("alice's meeting", text(screen, R.id.meeting_input_title));
        // The defaults are a title built from the user name, a four-digit chairman password not
        // starting with 0, a start time within 120 seconds of now, and the long-time duration.
        assertTrue(text(screen, R.id.meeting_chairman_pwd).matches("[1-9][0-9]{3}"));
        assertTrue(Math.abs(DateUtils.parseTime(text(screen, R.id.meeting_starttime)) / 1000 - now) < 120);
        assertEquals(screen.getString(R.string.longtime), text(screen, R.id.meeting_duration));

        LoggedIn.click(screen.findViewById(R.id.meeting_starttime));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Picker months count from 0, so month 4 shows as 05 in the start field.
        date.updateDate(2031, 4, 6);
        confirm(date);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        confirm(time);
        assertEquals("2031-05-06 09:30", text(screen, R.id.meeting_starttime));
        // Duration entry 2 shows as 2 and later gives an end time 7200 seconds after the start;
        // repeat entry 2 shows as Every week.
        choose(screen, R.id.meeting_duration, 2);
        assertEquals("2", text(screen, R.id.meeting_duration));
        choose(screen, R.id.meeting_repeat, 2);
        assertEquals("Every week", text(screen, R.id.meeting_repeat));
        // Each toggle is tapped once. They come back as visiblemeeting 0 and relateMobile 1 in the
        // created meeting.
        LoggedIn.click(screen.findViewById(R.id.meeting_publish));
        LoggedIn.click(screen.findViewById(R.id.meeting_contact_phone));

        LoggedIn.click(screen.findViewById(R.id.meeting_range));
        // Creating is asynchronous, so the test waits until the details screen has been started
        // before reading its extra.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityMeetingDetails.class.getName(), details.getComponent().getClassName());
        MeetingBean meeting = details.getParcelableExtra("MeetingBean");
        // Start is compared in seconds, using the same division by 1000 as for now above.
        long start = DateUtils.parseTime("2031-05-06 09:30") / 1000;
        assertEquals("alice's meeting", meeting.getMeetingname());
        assertEquals(start, meeting.getStarttime());
        assertEquals(start + 7200, meeting.getEndtime());
        assertEquals(text(screen, R.id.meeting_chairman_pwd), meeting.getChairmanpwd());
        assertEquals("0", meeting.getVisiblemeeting());
        assertEquals("1", meeting.getRelateMobile());
    }

    @Test
    public void titleAndChairmanPasswordAreRequiredAndAFailedCreateIsShown() {
        ActivityRangeMeeting screen = Robolectric.buildActivity(ActivityRangeMeeting.class).setup().get();
        ((TextView) screen.findViewById(R.id.meeting_input_title)).setText(" ");
        LoggedIn.click(screen.findViewById(R.id.meeting_range));
        assertEquals(screen.getString(R.string.pls_input_meeting_title), ShadowToast.getTextOfLatestToast());

        ((TextView) screen.findViewById(R.id.meeting_input_title)).setText("Weekly");
        ((TextView) screen.findViewById(R.id.meeting_chairman_pwd)).setText("");
        LoggedIn.click(screen.findViewById(R.id.meeting_range));
        assertEquals(screen.getString(R.string.pls_input_meeting_chairmanPwd), ShadowToast.getTextOfLatestToast());

        ((TextView) screen.findViewById(R.id.meeting_chairman_pwd)).setText("1234");
        // Stopping the server makes the create fail. The screen reports this with the
        // connection-error toast and starts nothing, and the rule's after later calls stop again.
        loggedIn.server.stop();
        LoggedIn.click(screen.findViewById(R.id.meeting_range));
        waitFor(() -> screen.getString(R.string.servers_connection_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
