/*
 * Drives the room's chat dialog end to end. The test opens the dialog from the more menu, checks
 * the empty-send toast, fills the text from the first quick reply and sends it to a second
 * participant. That participant then sends a message back, and the test checks the list rows and
 * the ticker.
 */
package info.emm.weiyicloud;

import static info.emm.weiyicloud.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import i.b.ConferenceClient;
import info.emm.weiyicloud.ids.ViewIds;

/** Room chat: quick replies, sending, the list of sent and received messages, the ticker. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends RoomFixture {
    @Test
    public void quickReplySendReceiveAndTicker() throws Exception {
        String serial = createMeeting("", "");
        Meeting room = join(serial, null);
        // The peer's callbacks write to this list while the test reads it, hence a concurrent
        // list.
        List<JSONObject> seen = new CopyOnWriteArrayList<>();
        ConferenceClient alice = peer(serial, "1001", "Alice", "presenter", seen);
        tapMore(room, ViewIds.meeting_message);
        Dialog chat = ShadowDialog.getLatestDialog();
        EditText edit = chat.findViewById(ViewIds.dialog_bottom_message_edit);
        View send = chat.findViewById(ViewIds.dialog_bottom_message_send);

        // Sending with an empty text box shows the empty-message toast.
        send.performClick();
        assertEquals(room.getString(R.string.message_is_none), ShadowToast.getTextOfLatestToast());

        RecyclerView replies = chat.findViewById(ViewIds.meeting_bottom_reply_list);
        String reply = room.getResources().getStringArray(R.array.reply_list)[0];
        // Tapping the first quick-reply row copies its text into the edit box.
        row(replies, 0).findViewById(ViewIds.item_reply_text).performClick();
        assertEquals(reply, edit.getText().toString());
        send.performClick();
        // Passes once Alice's client has received a payload containing the reply text.
        waitFor(() -> seen.toString().contains(reply));
        // The box is cleared after a send goes out.
        waitFor(() -> edit.getText().length() == 0);

        RecyclerView messages = chat.findViewById(ViewIds.meeting_bottom_message_list);
        waitFor(() -> messages.getAdapter().getItemCount() >= 1);
        // The newest row is last, so your own message sits at itemCount - 1.
        View mine = row(messages, messages.getAdapter().getItemCount() - 1);
        assertEquals(reply, ((TextView) mine.findViewById(ViewIds.msg_text)).getText().toString());
        // Your own messages are labelled with the hd_me string at the start of the time text.
        assertTrue(((TextView) mine.findViewById(ViewIds.time_text)).getText().toString().startsWith(room.getString(R.string.hd_me)));

        // The dialog is closed before Alice writes; its list is still read afterwards, and the
        // ticker on the room screen shows the incoming text.
        chat.dismiss();
        int before = messages.getAdapter().getItemCount();
        // Alice sends a text chat message addressed to others, which is how Bob receives it.
        send(alice, "chat", "others", new JSONObject().put("type", "Txt").put("message", "hi Bob"));
        waitFor(() -> messages.getAdapter().getItemCount() == before + 1);
        View theirs = row(messages, before);
        assertEquals("hi Bob", ((TextView) theirs.findViewById(ViewIds.msg_text)).getText().toString());
        // Received messages carry the sender's name followed by a space.
        assertTrue(((TextView) theirs.findViewById(ViewIds.time_text)).getText().toString().startsWith("Alice "));
        TextSwitcher ticker = room.findViewById(ViewIds.meeting_msg_switcher);
        // The ticker is visible and shows the latest received message.
        assertEquals(View.VISIBLE, ticker.getVisibility());
        assertEquals("hi Bob", ((TextView) ticker.getCurrentView()).getText().toString());
    }
}
