/*
 * Drives the join-by-number screen as a logged-in user. The screen pre-fills the newest remembered
 * room number and the user's nickname, then starts Meeting with the user's id, nickname and
 * serial. The meeting records the serial at the front of a history capped at ten. Meetings are
 * scheduled through the LoggedIn rule, and each Meeting activity is destroyed before the next is
 * built. The history is polled with waitFor because the test cannot tell when Meeting writes it.
 */
package info.emm.weiyicloud.ui;

import static info.emm.weiyicloud.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import info.emm.weiyicloud.Meeting;
import info.emm.weiyicloud.prefs.PreferenceStore;
import info.emm.weiyicloudnew.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JoinMeetingTest {
    /**
     * The asserts below rely on this rule's user, nickname alice with id 1001, and on its schedule
     * method to create rooms.
     */
    @Rule
    public final LoggedIn loggedIn = new LoggedIn();

    @Test
    public void joinsByNumberKeepsTheTenNewestNumbersBackClosesTheRoomAndTheNextJoinIsKept() {
        List<String> history = new ArrayList<>();
        // Ten numbers fill the history, with 10000000 first and 10000009 last.
        for (int i = 0; i < 10; i++) {
            history.add(String.valueOf(10000000 + i));
        }
        PreferenceStore.setSerials(history);
        // schedule takes a title and a start time in seconds.
        String serial = loggedIn.schedule("Weekly", System.currentTimeMillis() / 1000).getSerial();
        ActivityJoinMeeting join = Robolectric.buildActivity(ActivityJoinMeeting.class).setup().get();
        TextView roomNumber = join.findViewById(R.id.room_id_input);
        // The input is pre-filled with the first history entry, 10000000.
        assertEquals("10000000", roomNumber.getText().toString());
        assertEquals("alice", ((TextView) join.findViewById(R.id.room_nickname)).getText().toString());

        roomNumber.setText(serial);
        join.findViewById(R.id.join_room).performClick();
        Intent started = shadowOf(join).getNextStartedActivity();
        assertEquals(Meeting.class.getName(), started.getComponent().getClassName());
        assertEquals("1001", started.getStringExtra("USERID"));
        assertEquals("alice", started.getStringExtra("NICKNAME"));
        assertEquals(serial, started.getStringExtra("serial"));
        // Joining by number carries no SIG or role extras.
        assertNull(started.getStringExtra("SIG"));
        assertNull(started.getStringExtra("role"));

        ActivityController<Meeting> room = Robolectric.buildActivity(Meeting.class, started).setup();
        // The serial is not written at once, so the test polls until it appears.
        waitFor(() -> PreferenceStore.getSerials().contains(serial));
        // The new serial goes first and the oldest, 10000009, drops off, leaving ten entries.
        history.add(0, serial);
        assertEquals(history.subList(0, 10), PreferenceStore.getSerials());

        // Pressing back on the join screen must leave the open meeting finishing.
        join.onBackPressed();
        assertTrue(room.get().isFinishing());
        // The first room is torn down before a second Meeting is built.
        room.pause().stop().destroy();

        String second = loggedIn.schedule("Daily", System.currentTimeMillis() / 1000).getSerial();
        roomNumber.setText(second);
        join.findViewById(R.id.join_room).performClick();
        room = Robolectric.buildActivity(Meeting.class, shadowOf(join).getNextStartedActivity()).setup();
        // The second serial moves to the front and pushes the first one to index 1.
        waitFor(() -> second.equals(PreferenceStore.getSerials().get(0)));
        assertEquals(serial, PreferenceStore.getSerials().get(1));
        room.pause().stop().destroy();
    }

    @Test
    public void roomNumberAndNicknameAreRequired() {
        ActivityJoinMeeting join = Robolectric.buildActivity(ActivityJoinMeeting.class).setup().get();
        ((TextView) join.findViewById(R.id.room_id_input)).setText("");
        // An empty room number is rejected with the pls_enter_roomnum toast.
        join.findViewById(R.id.join_room).performClick();
        assertEquals(join.getString(R.string.pls_enter_roomnum), ShadowToast.getTextOfLatestToast());

        ((TextView) join.findViewById(R.id.room_id_input)).setText("12345678");
        ((TextView) join.findViewById(R.id.room_nickname)).setText(" ");
        // A nickname of only a space is rejected as missing.
        join.findViewById(R.id.join_room).performClick();
        assertEquals(join.getString(R.string.pls_enter_nickname), ShadowToast.getTextOfLatestToast());
        // Neither rejected attempt started an activity.
        assertNull(shadowOf(join).getNextStartedActivity());
    }
}
