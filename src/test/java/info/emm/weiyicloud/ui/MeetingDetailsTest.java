/*
 * Checks the meeting details screen, opened with a MeetingBean extra, for a meeting the signed-in
 * user created and for one owned by another user. The first meeting comes from LoggedIn.schedule,
 * so it exists on the server; the second is built by hand and never sent. open builds the screen
 * from the intent, and text reads one field.
 */
package info.emm.weiyicloud.ui;

import static info.emm.weiyicloud.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import info.emm.weiyicloud.Meeting;
import info.emm.weiyicloud.WeiyiApplication;
import info.emm.weiyicloud.model.MeetingBean;
import info.emm.weiyicloudnew.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeetingDetailsTest {
    @Rule
    public final LoggedIn loggedIn = new LoggedIn();

    private static ActivityMeetingDetails open(MeetingBean meeting) {
        Intent intent = new Intent(WeiyiApplication.getInstance(), ActivityMeetingDetails.class).putExtra("MeetingBean", meeting);
        return Robolectric.buildActivity(ActivityMeetingDetails.class, intent).setup().get();
    }

    private static String text(ActivityMeetingDetails screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void creatorSeesTheMeetingStartsItAndDeletesIt() {
        // The first meeting in the schedule response is the new one. The creator sees the title,
        // serial, long-time duration (from endtime 0) and chairman password 4321, while the
        // attendee password group is hidden.
        MeetingBean meeting = loggedIn.schedule("Weekly", 1700000000).getMeeting().get(0);
        ActivityMeetingDetails screen = open(meeting);
        assertEquals("Weekly", text(screen, R.id.meeting_details_title));
        assertEquals(meeting.getSerial(), text(screen, R.id.meeting_details_number));
        assertEquals(screen.getString(R.string.longtime), text(screen, R.id.meeting_details_duration));
        assertEquals("4321", text(screen, R.id.meeting_details_chairmanpwd));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.meeting_chairmanpwd_ll).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.meeting_details_pwdgroup).getVisibility());

        LoggedIn.click(screen.findViewById(R.id.meeting_start));
        // Starting launches Meeting with the user id 1001, the nickname and the serial as extras.
        Intent room = shadowOf(screen).getNextStartedActivity();
        assertEquals(Meeting.class.getName(), room.getComponent().getClassName());
        assertEquals("1001", room.getStringExtra("USERID"));
        assertEquals("alice", room.getStringExtra("NICKNAME"));
        assertEquals(meeting.getSerial(), room.getStringExtra("serial"));

        // Deleting closes the screen once the server answers. A fresh list query through the
        // client then comes back empty.
        LoggedIn.click(screen.findViewById(R.id.meeting_delete));
        waitFor(screen::isFinishing);
        assertTrue(WeiyiApplication.clientApi.getMeetings(-1, 1).blockingFirst().getMeeting().isEmpty());
    }

    @Test
    public void othersMeetingHidesDeleteAndAMeetingWithoutRoomIsNotStarted() {
        // Owner 1002 is not the signed-in user, so delete and the chairman password are hidden and
        // the attendee password is shown.
        MeetingBean meeting = new MeetingBean();
        meeting.setSerial("12345678");
        meeting.setUserid("1002");
        meeting.setConfuserpwd("9999");
        ActivityMeetingDetails screen = open(meeting);
        assertEquals(View.GONE, screen.findViewById(R.id.meeting_delete).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.meeting_chairmanpwd_ll).getVisibility());
        assertEquals("9999", text(screen, R.id.meeting_details_pwd));

        // This bean sets only serial, owner and attendee password. Starting it launches nothing
        // and shows the meeting-not-found toast.
        LoggedIn.click(screen.findViewById(R.id.meeting_start));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.meeting_id_not_found), ShadowToast.getTextOfLatestToast());
    }
}
