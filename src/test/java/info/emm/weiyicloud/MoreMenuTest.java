/*
 * Taps the items of the phone room's "more" popup and checks what each one leads to: password
 * prompts, toasts, started activities, dialogs and room messages. Each test creates a meeting as
 * user 1001 and enters the Meeting activity as 1002 through RoomFixture.join. Where the room must
 * talk to someone, 1001 joins as a peer ConferenceClient whose received room messages collect in
 * seen, so sent() can confirm what the room broadcast. control() plays the chairman's side by
 * sending a changeChairmanControlStatus from that peer.
 */
package info.emm.weiyicloud;

import static info.emm.weiyicloud.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import i.b.ConferenceClient;
import info.emm.weiyicloud.ids.ViewIds;

/** The "more" menu of the phone room. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest extends RoomFixture {
    /**
     * The peer's client appends while sent() iterates, which a copy-on-write list allows.
     */
    private final List<JSONObject> seen = new CopyOnWriteArrayList<>();

    private static String text(PopupWindow more, int item) {
        // Reads the current label of one item in the popup's content view.
        return ((TextView) more.getContentView().findViewById(item)).getText().toString();
    }

    private static void answerPrompt(String text) {
        // The prompt must be the most recently shown dialog.
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(ViewIds.dialog_simple_prompt_edit)).setText(text);
        prompt.findViewById(ViewIds.dialog_simple_prompt_sure).performClick();
    }

    /** The chairman (another participant) opens the chairman control with these switches. */
    private static void control(ConferenceClient chairman, int autoSpeaker, int autoRaiseHand) throws Exception {
        // Addressed to "server" as the chairman client does, naming 1001 as chairman; autoAudio is
        // always on here.
        send(chairman, "changeChairmanControlStatus", "server", new JSONObject().put("isOpen", 1).put("chairmanUserId", "1001")
                .put("autoSpeaker", autoSpeaker).put("autoRaiseHand", autoRaiseHand).put("autoAudio", 1));
    }

    @Test
    public void becomeChairmanWithThePassword() throws Exception {
        MeetingController.getInstance().setChairmanEnabled(true); // the setting that shows the chairman item
        // No attendee password, chairman password "1357".
        String serial = createMeeting("", "1357");
        Meeting room = join(serial, null);
        peer(serial, "1001", "Alice", "presenter", seen);
        tapMore(room, ViewIds.wpaid_chainman);
        answerPrompt("0000");
        // A wrong password only shows the pwd_error toast and leaves the user without the chairman
        // role.
        assertEquals(room.getString(R.string.pwd_error), ShadowToast.getTextOfLatestToast());
        assertFalse(MeetingController.getInstance().isChairman());
        answerPrompt("1357");
        assertTrue(MeetingController.getInstance().isChairman());
        // Becoming chairman is announced to the room as applyChairman.
        waitFor(() -> sent(seen, "applyChairman"));
    }

    @Test
    public void applyAndCancelSpeakerRefusedWhenTheChairmanForbids() throws Exception {
        String serial = createMeeting("", "");
        Meeting room = join(serial, null);
        ConferenceClient chairman = peer(serial, "1001", "Alice", "chairman", seen);
        // The same item toggles: the first tap makes us speaker, the second below gives it up.
        tapMore(room, ViewIds.wpaid_apply_speak);
        assertTrue(MeetingController.getInstance().isSpeaker());
        waitFor(() -> sent(seen, "applySpeaker"));
        tapMore(room, ViewIds.wpaid_apply_speak);
        assertFalse(MeetingController.getInstance().isSpeaker());

        control(chairman, 0, 1);
        // The raise-hand item turning visible is the sign that the control status has reached the
        // room.
        waitFor(() -> menu(room).getContentView().findViewById(ViewIds.wpaid_raise_hand).getVisibility() == View.VISIBLE);
        tapMore(room, ViewIds.wpaid_apply_speak);
        // With autoSpeaker 0 the application is refused locally and the
        // chairman_setting_not_allow_speaker toast shows.
        assertFalse(MeetingController.getInstance().isSpeaker());
        assertEquals(room.getString(R.string.chairman_setting_not_allow_speaker), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void raiseHandWhenTheChairmanAllows() throws Exception {
        String serial = createMeeting("", "");
        Meeting room = join(serial, null);
        ConferenceClient chairman = peer(serial, "1001", "Alice", "chairman", seen);
        // The menu is opened directly, so the same popup and item can be watched while the control
        // status arrives.
        room.findViewById(ViewIds.meeting_more).performClick();
        PopupWindow more = menu(room);
        View hand = more.getContentView().findViewById(ViewIds.wpaid_raise_hand);
        // Raise-hand is hidden until a chairman control allows it.
        assertEquals(View.GONE, hand.getVisibility());
        control(chairman, 1, 1);
        waitFor(() -> hand.getVisibility() == View.VISIBLE);
        hand.performClick();
        // After a tap the item is disabled and relabelled hand_up, so a hand cannot be raised
        // twice.
        waitFor(() -> !hand.isEnabled());
        assertEquals(room.getString(R.string.hand_up), text(more, ViewIds.wpaid_raise_hand));
        waitFor(() -> sent(seen, "raiseHand"));
    }

    @Test
    public void inviteDocumentsAndMessages() throws Exception {
        String serial = createMeeting("", "");
        Meeting room = join(serial, null);
        tapMore(room, ViewIds.wpaid_invite);
        Intent chooser = shadowOf(room).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the server URL, the serial and the meeting's sig from a server
        // lookup, joined with "/".
        assertEquals(url + "/" + serial + "/" + meeting(serial).getSig(), share.getStringExtra(Intent.EXTRA_TEXT));

        tapMore(room, ViewIds.wpaid_document);
        assertTrue(whiteboardPage(room).dialog.isShowing());
        // Dismissed so that the message dialog opened next is the latest one.
        whiteboardPage(room).dialog.dismiss();

        tapMore(room, ViewIds.meeting_message);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(ViewIds.dialog_bottom_message_edit) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void uploadPhotoFromTheAlbumAsSpeaker() throws Exception {
        String serial = createMeeting("", "");
        Meeting room = join(serial, null);
        tapMore(room, ViewIds.wpaid_upload_photo);
        // Without the speaker role, uploading only shows the pls_apply_speak_before toast.
        assertEquals(room.getString(R.string.pls_apply_speak_before), ShadowToast.getTextOfLatestToast());

        tapMore(room, ViewIds.wpaid_apply_speak);
        tapMore(room, ViewIds.wpaid_upload_photo);
        // The second option of the chooser dialog opens the album, as the ACTION_PICK check
        // confirms.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.dialog_simple_tv2).performClick();
        Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked content URI is handed to ClipImageActivity for cropping.
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent clip = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(ClipImageActivity.class.getName(), clip.getComponent().getClassName());

        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The crop result is a file path in RESULT_CLIPPED_BITMAP; only the file name is checked
        // afterwards, not its content.
        shadowOf(room).receiveResult(clip, Activity.RESULT_OK, new Intent().putExtra("RESULT_CLIPPED_BITMAP", photo.getPath()));
        waitFor(() -> whiteboardPage(room).fileAdapter.getDataSize() == 1);
        assertEquals(photo.getName(), ((info.emm.weiyicloud.model.FileBean) whiteboardPage(room).fileAdapter.getData().get(0)).getFilename());
    }

    @Test
    public void shareTheScreenAndStopIt() throws Exception {
        String serial = createMeeting("", "");
        Meeting room = join(serial, null);
        peer(serial, "1001", "Alice", "presenter", seen);
        tapMore(room, ViewIds.wpaid_apply_speak);
        // Overlay permission is granted first, so sharing can go on to the capture request and the
        // floating bubble.
        ShadowSettings.setCanDrawOverlays(true);
        tapMore(room, ViewIds.share_screen);
        Intent capture = shadowOf(room).getNextStartedActivityForResult().intent;
        // An OK result from the capture request starts sharing and sends the user to the home
        // screen.
        shadowOf(room).receiveResult(capture, Activity.RESULT_OK, new Intent());
        waitFor(() -> MeetingController.getInstance().isScreenSharing());
        assertTrue(shadowOf(room).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        room.findViewById(ViewIds.meeting_more).performClick();
        assertEquals(room.getString(R.string.cancle_share_screen), text(menu(room), ViewIds.share_screen));
        menu(room).dismiss();

        // a tap on the floating bubble stops sharing and brings the room back
        Field bubble = RoomActivity.class.getDeclaredField("floatView");
        bubble.setAccessible(true);
        View floatView = (View) bubble.get(room);
        assertTrue(floatView.isAttachedToWindow());
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point 20 ms apart form a tap, not a drag; the sleep keeps
        // real time in step with the event times.
        floatView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        Thread.sleep(20);
        floatView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 20, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        waitFor(() -> !MeetingController.getInstance().isScreenSharing());
        // The tap stops sharing, starts the Meeting activity again and detaches the bubble.
        assertEquals(Meeting.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        assertFalse(floatView.isAttachedToWindow());
    }
}
