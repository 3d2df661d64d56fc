/*
 * Exercises the phone room's video page through RoomFixture. It covers publishing and withdrawing
 * the own camera, the mic, camera-switch and audio-route toggles, taps that hide the controls and
 * fade them back in, and the user-list popup and quitting. It also covers the floating window and
 * its overlay permission, a tile's render stop, and the stats overlay. Most tests click a view by
 * id and then wait, because the effects arrive later: on the page's surfaces list, on a view's
 * selected state, or in messages a peer records. The floating-window tests move the own WySurface
 * from the page into a WyFloatView and check where it ends up when the float closes.
 */
package info.emm.weiyicloud;

import static info.emm.weiyicloud.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import i.b.Participant;
import info.emm.weiyicloud.ids.ViewIds;
import info.emm.weiyicloud.widget.WyFloatView;
import info.emm.weiyicloud.widget.WySurface;
import info.emm.weiyicloud.widget.WyVideoRenderer;

/** The video page of the phone room. */
@RunWith(RobolectricTestRunner.class)
public class VideoPageTest extends RoomFixture {
    /**
     * The application context, used here to get the system AudioManager.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static void click(Activity room, int id) {
        room.findViewById(id).performClick();
    }

    @Test
    public void ownCameraPublishMicCameraSwitchAndAudioRoute() throws Exception {
        String serial = createMeeting("", "");
        Meeting room = join(serial, null);
        MeetingVideoFragment page = videoPage(room);
        List<JSONObject> seen = new ArrayList<>();
        peer(serial, "1001", "Alice", "presenter", seen);
        View publish = room.findViewById(ViewIds.publish_iv);
        // Joining publishes the own camera, so the button starts selected and the page holds one
        // surface.
        assertTrue(publish.isSelected());
        assertEquals(1, page.surfaces.size());

        click(room, ViewIds.publish_iv); // the camera announced at the join is withdrawn
        assertFalse(publish.isSelected());
        assertEquals(0, page.surfaces.size());
        // The withdrawal reaches the peer as an empty camerasForName list.
        waitFor(() -> seen.toString().contains("\"camerasForName\":[]"));
        seen.clear();
        click(room, ViewIds.publish_iv);
        assertTrue(publish.isSelected());
        assertEquals(1, page.surfaces.size());
        // Publishing again sends a non-empty list, matched by its opening "[{".
        waitFor(() -> seen.toString().contains("\"camerasForName\":[{"));

        View mic = room.findViewById(ViewIds.audio_iv);
        click(room, ViewIds.audio_iv);
        waitFor(mic::isSelected);
        click(room, ViewIds.audio_iv);
        waitFor(() -> !mic.isSelected());

        click(room, ViewIds.camera_switch);
        waitFor(() -> room.findViewById(ViewIds.camera_switch).isSelected());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        click(room, ViewIds.audio_model);
        // The audio-route button toggles the speakerphone: the first click turns it off and the
        // second turns it back on.
        waitFor(() -> !audio.isSpeakerphoneOn());
        click(room, ViewIds.audio_model);
        waitFor(audio::isSpeakerphoneOn);
    }

    @Test
    public void tapOnTheMainVideoHidesTheControlsAndTheNextTapFadesThemIn() throws Exception {
        Meeting room = join(createMeeting("", ""), null);
        WySurface main = videoPage(room).surfaces.get(0);
        View controls = room.findViewById(ViewIds.group_ll);
        tap(main);
        // A single tap is acted on only after the double-tap timeout, so one second of looper time
        // lets it hide the controls.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, controls.getVisibility());
        ShadowChoreographer.setPaused(true); // animation frames follow the clock from here
        tap(main);
        // Advancing just past the double-tap timeout lets the second tap show the controls. The
        // paused choreographer holds the fade part way, so alpha is still below 1.
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertTrue(controls.getAlpha() < 1.0f);
    }

    private static void tap(View view) {
        // Both events share t as their down time. The up event's time is 50 ms later, which keeps
        // the gesture a tap rather than a long press.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void userCountListPopupAndQuit() throws Exception {
        String serial = createMeeting("", "");
        Meeting room = join(serial, null);
        peer(serial, "1001", "Alice", "chairman", new ArrayList<>());
        TextView count = room.findViewById(ViewIds.user_num_tv);
        waitFor(() -> "2".equals(count.getText().toString()));
        click(room, ViewIds.user_iv);
        MeetingVideoFragment page = videoPage(room);
        assertTrue(page.userListPopup.isShowing());
        RecyclerView list = page.userListPopup.getContentView().findViewById(ViewIds.pop_meeting_user_rv);
        // Two rows: the joined user and Alice.
        assertEquals(2, list.getAdapter().getItemCount());

        click(room, ViewIds.quit_room);
        assertTrue(room.isFinishing());
        // A peer joins after the room was left. Its participant list must not contain the own id
        // 1002, which shows that quitting took this user out of the meeting.
        peer(serial, "1003", "Carl", "presenter", new ArrayList<>());
        for (Participant p : peerJoined.getParticipants()) {
            assertFalse("1002".equals(p.userId));
        }
    }

    @Test
    public void floatingWindowAsksForOverlayPermissionFirst() throws Exception {
        Meeting room = join(createMeeting("", ""), null);
        // Without overlay permission, the float button first shows a prompt; confirming it starts
        // the overlay settings screen for a result.
        ShadowSettings.setCanDrawOverlays(false);
        click(room, ViewIds.imv_to_float);
        ShadowDialog.getLatestDialog().findViewById(ViewIds.dialog_simple_prompt_sure).performClick();
        Intent asked = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        // Started for a result without FLAG_ACTIVITY_NEW_TASK, so Android can deliver the result
        // back to the room.
        assertEquals(0, asked.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(room).receiveResult(asked, Activity.RESULT_OK, null);
        // Once permission is granted, the own surface leaves the ViewPager for the float, and the
        // room then sends the user to the home screen.
        waitFor(() -> videoPage(room).surfaces.get(0).getParent() != null
                && !(videoPage(room).surfaces.get(0).getParent().getParent() instanceof androidx.viewpager.widget.ViewPager));
        assertTrue(shadowOf(room).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void floatingWindowTakesNoTileAndGivesBackOneSetTwice() throws Exception {
        Meeting room = join(createMeeting("", ""), null);
        ShadowSettings.setCanDrawOverlays(true);
        WySurface own = videoPage(room).surfaces.get(0);
        ViewParent pageParent = own.getParent();
        click(room, ViewIds.imv_to_float);
        // Three parents up from the surface is the WyFloatView in this layout.
        WyFloatView floating = (WyFloatView) own.getParent().getParent().getParent();
        waitFor(floating::isAttachedToWindow);
        // Clearing the surface shows the float's empty image.
        floating.setSurface(null);
        assertEquals(View.VISIBLE, floating.emptyImage.getVisibility());

        floating.setSurface(own);
        // The same surface is set twice; closeFloat must still return it to its original page
        // parent.
        floating.setSurface(own);
        floating.closeFloat(false);
        assertSame(pageParent, own.getParent());
        assertEquals(View.VISIBLE, floating.emptyImage.getVisibility()); // the tile's video stopped there
        waitFor(() -> !floating.isAttachedToWindow());
    }

    @Test
    public void floatingWindowKeepsAWithdrawnTileOffThePage() throws Exception {
        Meeting room = join(createMeeting("", ""), null);
        ShadowSettings.setCanDrawOverlays(true);
        WySurface own = videoPage(room).surfaces.get(0);
        click(room, ViewIds.imv_to_float);
        WyFloatView floating = (WyFloatView) own.getParent().getParent().getParent();
        waitFor(floating::isAttachedToWindow);
        click(room, ViewIds.publish_iv); // the own camera is withdrawn while the float shows it
        floating.closeFloat(false);
        // A surface withdrawn while it was floating gets no page parent back on close.
        assertNull(own.getParent());
        waitFor(() -> !floating.isAttachedToWindow());
    }

    @Test
    public void tileTakenOffThePageTellsItsVideoStoppedAndTakesAMirrorChange() throws Exception {
        Meeting room = join(createMeeting("", ""), null);
        MeetingVideoFragment page = videoPage(room);
        WySurface own = page.surfaces.get(0);
        WySurface unnamed = new WySurface(room);
        unnamed.setDeviceBean("dev-b"); // its camera id is not known yet
        // A surface made outside the page is not in its list, so indexOf gives -1.
        assertEquals(-1, page.surfaces.indexOf(unnamed));

        List<String> heard = new ArrayList<>();
        own.addListener(new WyVideoRenderer.RenderStateListener() {
            public void onRenderStart() {
                heard.add("start");
            }

            public void onRenderStop() {
                heard.add("stop");
            }
        });
        click(room, ViewIds.publish_iv); // the own camera is withdrawn and its tile leaves the page
        // Taking the tile off the page reports exactly one stop and no start to the listener.
        assertEquals(Arrays.asList("stop"), heard);
        // A mirror change on a tile that is off the page must not throw.
        own.setMirror(false);
    }

    @Test
    public void statsOverlayShowsWhereTheFlagTurnsItOn() throws Exception {
        // The flag is turned on before joining; the test passes once the own surface's state text
        // is filled in.
        MeetingController.getInstance().setStatsEnabled(true);
        Meeting room = join(createMeeting("", ""), null);
        WySurface own = videoPage(room).surfaces.get(0);
        TextView state = own.findViewById(ViewIds.surface_state);
        waitFor(() -> state.getText().length() > 0);
    }
}
