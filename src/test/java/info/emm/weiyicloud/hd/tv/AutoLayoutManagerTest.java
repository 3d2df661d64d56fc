/*
 * Checks, under Robolectric, that the layout manager the files dialog's list is inflated with
 * keeps D-pad focus inside the grid. It asserts that moves past an edge return the position
 * unchanged rather than wrapping or leaving the grid.
 */
package info.emm.weiyicloud.hd.tv;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import d.a.a.recycler.BaseRecyclerAdapter;
import d.a.a.recycler.CommonViewHolder;

import info.emm.weiyicloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** D-pad focus in the TV files dialog's grid of four columns. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoLayoutManagerTest {
    @Test
    public void focusStopsAtTheEdgesOfTheGrid() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The cast below works only if hd_dialog_file attaches an AutoLayoutManager to this list.
        // Inflating with no root is enough, since only the list is used.
        RecyclerView files = LayoutInflater.from(activity).inflate(R.layout.hd_dialog_file, null).findViewById(R.id.hd_dialog_file_list);
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(activity, R.layout.hd_item_file) {
            @Override
            public void convert(CommonViewHolder holder, String file, int position) {
            }
        };
        // Twelve items in four columns fill exactly three rows (0–3, 4–7 and 8–11), so every edge
        // of the grid is a full row.
        for (int i = 0; i < 12; i++) {
            adapter.addItem("file" + i);
        }
        files.setAdapter(adapter);
        AutoLayoutManager grid = (AutoLayoutManager) files.getLayoutManager();

        // Position 3 ends the first row, so RIGHT stays at 3 instead of wrapping to 4. Position 4
        // starts the second row, so LEFT keeps it.
        assertEquals(3, grid.findNextPosition(3, View.FOCUS_RIGHT));
        assertEquals(4, grid.findNextPosition(4, View.FOCUS_LEFT));
        assertEquals(5, grid.findNextPosition(4, View.FOCUS_RIGHT));
        // DOWN moves one row of four, 6 + 4 = 10. From 10 in the last row there is no row below,
        // so it stays.
        assertEquals(10, grid.findNextPosition(6, View.FOCUS_DOWN));
        assertEquals(10, grid.findNextPosition(10, View.FOCUS_DOWN));
        // Position 2 is in the top row, so UP returns it unchanged.
        assertEquals(2, grid.findNextPosition(2, View.FOCUS_UP));
    }
}
