package info.emm.weiyicloud;

import static org.junit.Assert.assertEquals;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import i.b.ConferenceClient;
import info.emm.weiyicloud.ids.ViewIds;

/** The dialog a tap on a row of the user list opens. */
@RunWith(RobolectricTestRunner.class)
public class UserDialogTest extends RoomFixture {

    private static Dialog openUserDialog(Meeting room, int row) {
        MeetingVideoFragment page = videoPage(room);
        room.findViewById(ViewIds.user_iv).performClick();
        RecyclerView list = page.userListPopup.getContentView().findViewById(ViewIds.pop_meeting_user_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 800);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        return ShadowDialog.getLatestDialog();
    }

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
        assertEquals(View.VISIBLE, own.findViewById(ViewIds.audio_button).getVisibility());
        assertEquals(View.GONE, own.findViewById(ViewIds.leave_out_button).getVisibility());
        own.findViewById(ViewIds.audio_button).performClick();
        assertTrue(waitFor(() -> room.findViewById(ViewIds.audio_iv).isSelected()));

        // once another participant asks for the camera, it is published and the dialog stops its preview
        ConferenceClient viewer = peer(serial, "1001", "Alice", "presenter", new ArrayList<>());
        send(viewer, "publishUserVideo", "1002", new JSONObject().put("videoDeviceId", videoPage(room).selfDeviceId));
        assertTrue(waitFor(() -> MeetingController.getInstance().isUserOnline(videoPage(room).selfDeviceId)));
        own = openUserDialog(room, 0);
        TextView camera = own.findViewById(ViewIds.video_button);
        assertEquals(room.getString(R.string.stop_video), camera.getText().toString());
        camera.performClick();
        assertEquals(0, videoPage(room).surfaces.size());
    }

    @Test
    public void chairmanActsOnAnotherUser() throws Exception {
        String serial = createMeeting("", "");
        Meeting room = join(serial, null, "chairman");
        List<JSONObject> seen = new CopyOnWriteArrayList<>();
        peer(serial, "1001", "Alice", "presenter", seen,
                new JSONArray().put(new JSONObject().put("videoDeviceId", "alice-cam").put("cameraName", "Alice")));
        assertTrue(waitFor(() -> "2".equals(((TextView) room.findViewById(ViewIds.user_num_tv)).getText().toString())));

        int[] buttons = {ViewIds.exchange_chairman_button, ViewIds.mainspeaker_button, ViewIds.audio_button, ViewIds.video_button, ViewIds.leave_out_button};
        String[] sent = {"applyPermission", "applyPermission", "audioPublishOrUnpublish", "publishUserVideo", "forceLeave"};
        for (int i = 0; i < buttons.length; i++) {
            seen.clear();
            Dialog dialog = openUserDialog(room, 1);
            assertEquals("Alice", ((TextView) dialog.findViewById(ViewIds.item_user_nickname)).getText().toString());
            dialog.findViewById(buttons[i]).performClick();
            String name = sent[i];
            assertTrue(name, waitFor(() -> named(seen, name) != null));
        }
        assertTrue(named(seen, "forceLeave").contains("\"toID\":\"1001\""));
    }
}
