/*
 * Each case creates a meeting on the stub server through RoomFixture, opens the Meeting screen for
 * it, and drives dialogs, toasts and peer clients to check one way of entering or leaving. A join
 * shows as meeting_more becoming enabled or the title showing the meeting name. A refusal shows as
 * the screen finishing with a toast, or as a prompt dialog.
 */
package info.emm.weiyicloud;

import static info.emm.weiyicloud.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;

import i.b.ConferenceClient;
import i.b.Participant;
import info.emm.weiyicloud.ids.ViewIds;
import info.emm.weiyicloud.network.SslHttpClient;

/** Entering the phone room: lookup, passwords, refusals, the room, its notification, leaving. */
@RunWith(RobolectricTestRunner.class)
public class EnterRoomTest extends RoomFixture {
    /**
     * The test application, used to resolve the expected strings and system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Casts without a check, so the id has to name a TextView in that dialog.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void joinedRoomShowsTitleWarningAndNotificationAndBackAsksBeforeLeaving() throws Exception {
        String serial = createMeeting("", "");
        Meeting room = join(serial, null);
        assertEquals("Weekly", ((TextView) room.findViewById(ViewIds.meeting_title)).getText().toString());
        // the whiteboard page's file list may open above it
        Dialog warning = null;
        // Keeps the last shown dialog that has a prompt title, which skips the file list that may
        // be on top.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(ViewIds.dialog_simple_prompt_title) != null) warning = dialog;
        }
        assertEquals("防骗风险提示", text(warning, ViewIds.dialog_simple_prompt_title));
        warning.findViewById(ViewIds.dialog_simple_prompt_sure).performClick();

        // Pausing the screen while in the room posts the running-meeting notification.
        controller.pause();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        // The notification's title holds the meeting serial through the meeting_is_running format.
        assertEquals(app.getString(R.string.meeting_is_running, serial),
                shadowOf(manager).getAllNotifications().get(0).extras.getString(android.app.Notification.EXTRA_TITLE));

        // The back key asks for confirmation before leaving instead of finishing at once.
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.whether_exit_meeting), text(ask, ViewIds.dialog_simple_prompt_message));
        ask.findViewById(ViewIds.dialog_simple_prompt_sure).performClick();
        assertTrue(room.isFinishing());
        close();
        // A fresh peer joins only to read the participant list.
        peer(serial, "1001", "Alice", "presenter", new ArrayList<>());
        for (Participant p : peerJoined.getParticipants()) {
            // User 1002 is the app's own user, as the forceLeave and same_join cases show, so its
            // absence proves that leaving took it out of the room.
            assertTrue(!"1002".equals(p.userId));
        }
    }

    @Test
    public void lookupWithSignatureJoinsAndRefusalsAreShown() throws Exception {
        String serial = createMeeting("", "");
        // The meeting's own signature, as an invitation link carries it, is accepted.
        Meeting room = join(serial, meeting(serial).getSig());
        assertEquals("Weekly", ((TextView) room.findViewById(ViewIds.meeting_title)).getText().toString());

        // A wrong signature finishes the screen and is reported as a password error.
        Meeting wrongSig = enter(serial, "nope", null);
        waitFor(wrongSig::isFinishing);
        assertEquals(app.getString(R.string.join_failed) + "(" + app.getString(R.string.pwd_error) + ")", ShadowToast.getTextOfLatestToast());

        // An unknown serial is refused with meeting_not_found.
        Meeting noMeeting = enter("99", "nope", null);
        waitFor(noMeeting::isFinishing);
        assertEquals(app.getString(R.string.join_failed) + "(" + app.getString(R.string.meeting_not_found) + ")", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void meetingPasswordIsAskedAndAWrongOneRefused() throws Exception {
        // The first argument of createMeeting is the password the test later types.
        Meeting room = enter(createMeeting("2468", ""), null, null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        EditText edit = prompt.findViewById(ViewIds.dialog_simple_prompt_edit);
        edit.setText("1111");
        prompt.findViewById(ViewIds.dialog_simple_prompt_sure).performClick();
        // A wrong password shows pwd_error and keeps the prompt open, so the same edit box is
        // reused.
        assertEquals(app.getString(R.string.pwd_error), ShadowToast.getTextOfLatestToast());
        edit.setText("2468");
        prompt.findViewById(ViewIds.dialog_simple_prompt_sure).performClick();
        // The right password lets the join finish, which enables the more button.
        waitFor(() -> room.findViewById(ViewIds.meeting_more).isEnabled());
    }

    @Test
    public void fullRoomAndEndedMeetingAreRefused() throws Exception {
        String serial = createMeeting("", "");
        String roomId = meeting(serial).getRoomid();
        // Sixteen tokens are taken for the room directly on the server, so the app's own attempt
        // is the one refused as over the limit.
        for (int i = 0; i < 16; i++) {
            SslHttpClient.request(url + "/createToken/", "POST", "{\"role\":\"presenter\",\"userId\":\"u" + i + "\",\"room\":\"" + roomId + "\",\"properties\":{}}", true);
        }
        Meeting full = enter(serial, null, null);
        // The refusal comes as a prompt titled 进入失败 whose message is overlimit, and confirming it
        // closes the screen.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && "进入失败".equals(text(ShadowDialog.getLatestDialog(), ViewIds.dialog_simple_prompt_title)));
        assertEquals(app.getString(R.string.overlimit), text(ShadowDialog.getLatestDialog(), ViewIds.dialog_simple_prompt_message));
        ShadowDialog.getLatestDialog().findViewById(ViewIds.dialog_simple_prompt_sure).performClick();
        assertTrue(full.isFinishing());

        // The extra argument gives a meeting that the app refuses with overdeadLine.
        Meeting ended = enter(createMeeting("", "", "1700000100"), null, null);
        // This case is checked only through the dialog message; the dialog is left open.
        waitFor(() -> app.getString(R.string.overdeadLine).equals(text(ShadowDialog.getLatestDialog(), ViewIds.dialog_simple_prompt_message)));
    }

    @Test
    public void kickedOrJoinedElsewhereShowsWhyAndLeaves() throws Exception {
        String serial = createMeeting("", "");
        Meeting room = join(serial, null);
        ConferenceClient chairman = peer(serial, "1001", "Alice", "chairman", new ArrayList<>());
        // forceLeave addressed to 1002 removes the app's user, which shows force_leave and
        // finishes the screen.
        send(chairman, "forceLeave", "1002", new JSONObject());
        waitFor(room::isFinishing);
        assertEquals(app.getString(R.string.force_leave), ShadowToast.getTextOfLatestToast());

        Meeting again = join(serial, null);
        // Another client joining with the same user id 1002 pushes the app out with same_join.
        peer(serial, "1002", "Bob", "presenter", new ArrayList<>());
        waitFor(again::isFinishing);
        assertEquals(app.getString(R.string.same_join), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverGoneShowsWhyAndLeaves() throws Exception {
        Meeting room = join(createMeeting("", ""), null);
        // the conference client tells its room listener (the engine's RoomManager) that the connection is gone
        Method getInstance = Class.forName("info.emm.weiyicloud.meeting.RoomManager").getDeclaredMethod("getInstance");
        getInstance.setAccessible(true);
        Object roomManager = getInstance.invoke(null);
        Method gone = roomManager.getClass().getMethod("onServerDisconnected");
        gone.setAccessible(true);
        gone.invoke(roomManager);
        // The screen has to finish and show the server_disconnected toast.
        waitFor(room::isFinishing);
        assertEquals(app.getString(R.string.server_disconnected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deepLinkWithSerialOpensTheRoom() throws Exception {
        String serial = createMeeting("", "");
        // A view intent on the app's scheme that carries only the serial.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("weiyicloud://join?serial=" + serial));
        // The manifest has to route the link to Meeting itself.
        assertEquals(Meeting.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // The fixture's current screen is closed before a new controller is built from the link.
        close();
        controller = Robolectric.buildActivity(Meeting.class, link).setup();
        Meeting room = controller.get();
        // The join counts once the more button is enabled and the title shows the meeting name.
        waitFor(() -> room.findViewById(ViewIds.meeting_more).isEnabled());
        waitFor(() -> "Weekly".equals(((TextView) room.findViewById(ViewIds.meeting_title)).getText().toString()));
    }
}
