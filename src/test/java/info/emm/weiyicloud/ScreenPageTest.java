/*
 * Checks that a screen shared by another participant adds a third page to the room's ViewPager and
 * moves to it, and that stopping the share removes that page again. shareScreen publishes a
 * screen-typed Publication through a peer's ConferenceClient and blocks until the publish callback
 * completes a future. The test sets the room up through RoomFixture's createMeeting, join and peer
 * helpers. Page counts go from 2 to 3, back to 2, then to 3 again, so each check depends on the
 * step before it.
 */
package info.emm.weiyicloud;

import static info.emm.weiyicloud.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.capture.ScreenCapturer;
import i.a.Publication;
import i.a.RequestCallback;
import i.a.RequestError;
import i.b.CodecSettings;
import i.b.ConferenceClient;
import i.b.PublishedTrack;
import info.emm.weiyicloud.ids.ViewIds;

/** The page that shows another participant's shared screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreenPageTest extends RoomFixture {

    /** Another participant shares a screen, as the conference SDK publishes one. */
    private static PublishedTrack shareScreen(ConferenceClient client, String userId) throws Exception {
        Publication screen = new Publication(new ScreenCapturer(new Intent(), 1280, 720));
        HashMap<String, String> attributes = new HashMap<>();
        // These attributes mark the publication as a screen and name its owner. The later title
        // checks expect the owner's display name, so userId must match the id given to peer.
        attributes.put("type", "screen");
        attributes.put("userId", userId);
        screen.setAttributes(attributes);
        // The callback can arrive on another thread, so a CompletableFuture hands the track back.
        // A failure completes it with an AssertionError carrying the error message, which get then
        // rethrows wrapped in an ExecutionException.
        CompletableFuture<PublishedTrack> published = new CompletableFuture<>();
        client.publish(screen, CodecSettings.builder().build(), new RequestCallback<PublishedTrack>() {
            public void onSuccess(PublishedTrack track) {
                published.complete(track);
            }

            public void onFailure(RequestError error) {
                published.completeExceptionally(new AssertionError(error.message));
            }
        });
        // Waits at most five seconds; a callback that never comes ends as a TimeoutException and
        // fails the test.
        return published.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void remoteScreenPageAppearsAndGoes() throws Exception {
        MeetingController.getInstance().setStatsEnabled(true); // the stats overlay polls on the page
        String serial = createMeeting("", "");
        Meeting room = join(serial, null);
        ConferenceClient alice = peer(serial, "1001", "Alice", "speaker", new ArrayList<>());
        PublishedTrack track = shareScreen(alice, "1001");

        ViewPager pager = room.findViewById(ViewIds.room_viewpager);
        // The room has two pages before the share. The share adds a third at index 2, and the
        // pager switches to it.
        waitFor(() -> pager.getAdapter().getCount() == 3 && pager.getCurrentItem() == 2);
        assertEquals(room.getString(R.string.share_the_screen, "Alice"), ShadowToast.getTextOfLatestToast());
        // Index 2 of the fragment manager's list is taken to be the screen page; the cast fails if
        // the order differs.
        StatsFragment page = (StatsFragment) room.getSupportFragmentManager().getFragments().get(2);
        assertEquals(room.getString(R.string.user_share_screen, "Alice"), ((android.widget.TextView) page.surface.findViewById(ViewIds.surface_name)).getText().toString());
        // its view can be destroyed and made again, as when it goes to the back stack and returns
        room.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        room.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        // After the view is rebuilt, the fragment's surface field must be the view found in the
        // new layout, not one left over from the old view.
        assertEquals(page.getView().findViewById(ViewIds.screen_surface), page.surface);

        track.stop();
        // Stopping the track removes the page, and the pager falls back to index 1.
        waitFor(() -> pager.getAdapter().getCount() == 2 && pager.getCurrentItem() == 1);

        // the next share gets a page of its own in the place the first one left
        ConferenceClient carl = peer(serial, "1003", "Carl", "speaker", new ArrayList<>());
        shareScreen(carl, "1003");
        waitFor(() -> pager.getAdapter().getCount() == 3 && pager.getCurrentItem() == 2);
        // Read through the adapter at position 2, the slot the first share left, so the check
        // covers the item the pager shows there.
        StatsFragment next = (StatsFragment) ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(2);
        assertEquals(room.getString(R.string.user_share_screen, "Carl"), ((android.widget.TextView) next.surface.findViewById(ViewIds.surface_name)).getText().toString());
    }
}
