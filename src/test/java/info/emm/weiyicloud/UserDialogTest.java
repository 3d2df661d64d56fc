/*
 * Tests the dialog and list rows of the room's user popup. It covers the user's own mic and camera
 * controls, asking for another user's cameras from list rows with a four-surface limit, and the
 * chairman's actions that send messages to a peer. userRow opens the popup by clicking the user
 * icon and returns a row of its RecyclerView; openUserDialog clicks that row and returns the
 * latest dialog. Position 0 is the joined user and position 1 is the peer. Messages the peer
 * receives go into a CopyOnWriteArrayList because they arrive off the test thread while assertions
 * read them.
 */
package info.emm.weiyicloud;

import static info.emm.weiyicloud.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import i.b.ConferenceClient;
import info.emm.weiyicloud.ids.ViewIds;

/** The dialog a tap on a row of the user list opens. */
@RunWith(RobolectricTestRunner.class)
public class UserDialogTest extends RoomFixture {
    private static View userRow(Meeting room, int position) {
        // Clicks the user icon on every call, so the popup is opened again before the row is
        // looked up.
        room.findViewById(ViewIds.user_iv).performClick();
        return row(videoPage(room).userListPopup.getContentView().findViewById(ViewIds.pop_meeting_user_rv), position);
    }

    private static Dialog openUserDialog(Meeting room, int position) {
        userRow(room, position).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the first seen message whose "name" equals the given one, as JSON text, or null when
     * none has arrived yet. waitFor retries it until it is not null.
     */
    private static String named(List<JSONObject> seen, String name) {
        for (JSONObject m : seen) {
            if (name.equals(m.optString("name"))) return m.toString();
        }
        return null;
    }

    @Test
    public void ownMicAndCamera() throws Exception {
        String serial = createMeeting("", "");
        Meeting room = join(serial, null, "chairman");
        Dialog own = openUserDialog(room, 0);
        // On the user's own entry the mic button shows and the leave-out button is hidden.
        assertEquals(View.VISIBLE, own.findViewById(ViewIds.audio_button).getVisibility());
        assertEquals(View.GONE, own.findViewById(ViewIds.leave_out_button).getVisibility());
        own.findViewById(ViewIds.audio_button).performClick();
        waitFor(() -> room.findViewById(ViewIds.audio_iv).isSelected());

        // once another participant asks for the camera, it is published and the dialog stops its preview
        ConferenceClient viewer = peer(serial, "1001", "Alice", "presenter", new ArrayList<>());
        // The presenter peer asks to see this user's camera by its device id; "1002" is the joined
        // user's id in this room.
        send(viewer, "publishUserVideo", "1002", new JSONObject().put("videoDeviceId", videoPage(room).selfDeviceId));
        waitFor(() -> MeetingController.getInstance().isVideoPublished(videoPage(room).selfDeviceId));
        own = openUserDialog(room, 0);
        TextView camera = own.findViewById(ViewIds.video_button);
        assertEquals(room.getString(R.string.stop_video), camera.getText().toString());
        camera.performClick();
        // Stopping the camera from the dialog leaves no surface on the page.
        assertEquals(0, videoPage(room).surfaces.size());
    }

    @Test
    public void listRowsAskForAnotherUsersCameras() throws Exception {
        String serial = createMeeting("", "");
        Meeting room = join(serial, null);
        List<JSONObject> seen = new CopyOnWriteArrayList<>();
        // The peer announces four cameras. The first shows on its main row and the other three as
        // child rows, which is why the child adapter counts 3.
        peer(serial, "1001", "Alice", "chairman", seen, new JSONArray()
                .put(new JSONObject().put("videoDeviceId", "alice-cam").put("cameraName", "Alice"))
                .put(new JSONObject().put("videoDeviceId", "alice-doc").put("cameraName", "Document"))
                .put(new JSONObject().put("videoDeviceId", "alice-desk").put("cameraName", "Desk"))
                .put(new JSONObject().put("videoDeviceId", "alice-door").put("cameraName", "Door")));
        // The count reaches 2 once the peer's join is seen, which puts the peer at list position
        // 1.
        waitFor(() -> "2".equals(((TextView) room.findViewById(ViewIds.user_num_tv)).getText().toString()));
        View alice = userRow(room, 1);
        assertEquals("Alice", ((TextView) alice.findViewById(ViewIds.user_name)).getText().toString());
        alice.findViewById(ViewIds.user_video).performClick();
        // Clicking the row's video button sends a request naming that camera, which the peer
        // records in seen.
        waitFor(() -> seen.toString().contains("\"videoDeviceId\":\"alice-cam\""));
        assertTrue(videoPage(room).findSurface("alice-cam") != null);

        RecyclerView extra = alice.findViewById(ViewIds.camera_childs);
        assertEquals(3, extra.getAdapter().getItemCount());
        View document = row(extra, 0);
        assertEquals("Document", ((TextView) document.findViewById(ViewIds.camera_name)).getText().toString());
        document.findViewById(ViewIds.camera_video).performClick();
        waitFor(() -> seen.toString().contains("\"videoDeviceId\":\"alice-doc\""));
        assertTrue(videoPage(room).findSurface("alice-doc") != null);

        // with four surfaces shown, one more camera is refused and not asked for
        row(extra, 1).findViewById(ViewIds.camera_video).performClick();
        // The own camera plus alice-cam, alice-doc and alice-desk make four surfaces, the limit.
        assertEquals(4, videoPage(room).surfaces.size());
        row(extra, 2).findViewById(ViewIds.camera_video).performClick();
        assertEquals(room.getString(R.string.exceed_the_limit), ShadowToast.getTextOfLatestToast());
        // Serves as a marker message. Once it reaches the peer, any request for alice-door sent
        // before it would already be in seen, assuming messages arrive in order, so its absence
        // shows none was sent.
        MeetingController.getInstance().sendChatMessage("after the refused camera", null);
        waitFor(() -> seen.toString().contains("after the refused camera"));
        assertFalse(seen.toString().contains("alice-door"));
    }

    @Test
    public void chairmanActsOnAnotherUser() throws Exception {
        String serial = createMeeting("", "");
        Meeting room = join(serial, null, "chairman");
        List<JSONObject> seen = new CopyOnWriteArrayList<>();
        peer(serial, "1001", "Alice", "presenter", seen,
                new JSONArray().put(new JSONObject().put("videoDeviceId", "alice-cam").put("cameraName", "Alice")));
        waitFor(() -> "2".equals(((TextView) room.findViewById(ViewIds.user_num_tv)).getText().toString()));

        // buttons[i] and sent[i] pair each dialog button with the message name the peer must
        // receive. The chairman-exchange and main-speaker buttons both send applyPermission.
        int[] buttons = {ViewIds.exchange_chairman_button, ViewIds.mainspeaker_button, ViewIds.audio_button, ViewIds.video_button, ViewIds.leave_out_button};
        String[] sent = {"applyPermission", "applyPermission", "audioPublishOrUnpublish", "publishUserVideo", "forceLeave"};
        for (int i = 0; i < buttons.length; i++) {
            // seen is cleared each round so that a message from an earlier button cannot satisfy
            // this round's wait, and a fresh dialog is opened each time.
            seen.clear();
            Dialog dialog = openUserDialog(room, 1);
            assertEquals("Alice", ((TextView) dialog.findViewById(ViewIds.item_user_nickname)).getText().toString());
            dialog.findViewById(buttons[i]).performClick();
            // Copied to a local so the lambda captures an effectively final value.
            String name = sent[i];
            waitFor(() -> named(seen, name) != null);
        }
        // After the loop, seen holds only the last round's messages, so the forceLeave request is
        // checked for Alice's id.
        assertTrue(named(seen, "forceLeave").contains("\"toID\":\"1001\""));
    }
}
