/*
 * Drives the my-meetings list against meetings created through LoggedIn.schedule: empty state,
 * ordering, pull to refresh, text filtering and opening a row. shown reads the names the adapter
 * is displaying, and pull fakes a downward drag that refreshes the list. Waits are used throughout
 * because loading is asynchronous.
 */
package info.emm.weiyicloud.ui;

import static info.emm.weiyicloud.AppUnderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import info.emm.commonlib.widget.recycleview.HeaderFooterAdapter;
import info.emm.commonlib.widget.recycleview.IRecyclerView;
import info.emm.weiyicloud.Meeting;
import info.emm.weiyicloud.meetinglist.MeetingListAdapter;
import info.emm.weiyicloud.model.MeetingBean;
import info.emm.weiyicloudnew.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyMeetingsTest {
    @Rule
    public final LoggedIn loggedIn = new LoggedIn();

    private static List<String> shown(IRecyclerView list) {
        List<String> names = new ArrayList<>();
        // The list's adapter wraps the meeting adapter with header and footer rows, so the wrapped
        // one holds the displayed, filtered items.
        for (MeetingBean bean : ((MeetingListAdapter) ((HeaderFooterAdapter) list.getAdapter()).getWrappedAdapter()).getDisplayItems()) {
            names.add(bean.getMeetingname());
        }
        return names;
    }

    private static void pull(View view) {
        // The gesture is a down at y 10, moves every 40 pixels from 30 to 430, and an up at 430,
        // all at x 100. Event times are offset by the y value, so it reads as a steady 420-pixel
        // drag.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 430; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 430, 0));
    }

    @Test
    public void listsNewestFirstRefreshesAndFiltersByTypedText() {
        ActivityMyMeetings screen = Robolectric.buildActivity(ActivityMyMeetings.class).setup().get();
        View noMeeting = screen.findViewById(R.id.no_meeting_tv);
        // With no meetings yet, the empty-state text appears once loading is done.
        waitFor(() -> noMeeting.getVisibility() == View.VISIBLE);

        loggedIn.schedule("Design review", 1700000000);
        loggedIn.schedule("Weekly sales", 1700090000);
        EditText search = screen.findViewById(R.id.input_edit_search);
        // The search action reloads the list, picking up the two meetings scheduled after the
        // screen opened.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        IRecyclerView list = screen.findViewById(R.id.list_item_recycleview);
        waitFor(() -> list.getVisibility() == View.VISIBLE && shown(list).size() == 2);
        // Later start times come first: 1700090000 before 1700000000.
        assertEquals(List.of("Weekly sales", "Design review"), shown(list));

        String serial = loggedIn.schedule("Sales kickoff", 1700050000).getSerial();
        // The third meeting's start time falls between the other two, and after the pull it is
        // shown between them.
        pull(list);
        waitFor(() -> shown(list).size() == 3);
        assertEquals(List.of("Weekly sales", "Sales kickoff", "Design review"), shown(list));

        // Filtering ignores case, so SALES matches two names. A serial with its first two
        // characters dropped matches only the meeting that has that serial, so the filter also
        // looks inside serials.
        search.setText("SALES");
        waitFor(() -> shown(list).size() == 2);
        search.setText(serial.substring(2));
        waitFor(() -> shown(list).equals(List.of("Sales kickoff")));
        // The list is measured and laid out by hand so that view holders exist; the remaining row
        // sits at position 2 of the wrapping adapter.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        row.performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(serial, details.<MeetingBean>getParcelableExtra("MeetingBean").getSerial());
        // Tapping the row opens the details with its bean, and the row's start button launches
        // Meeting with the serial.
        row.findViewById(R.id.meeting_start_tv).performClick();
        Intent room = shadowOf(screen).getNextStartedActivity();
        assertEquals(Meeting.class.getName(), room.getComponent().getClassName());
        assertEquals(serial, room.getStringExtra("serial"));
    }
}
