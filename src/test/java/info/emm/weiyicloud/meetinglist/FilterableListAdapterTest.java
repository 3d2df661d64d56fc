package info.emm.weiyicloud.meetinglist;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import info.emm.weiyicloud.model.MeetingBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The meeting list filter: the serial is matched first, then the meeting name, ignoring case. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FilterableListAdapterTest {
    private static MeetingBean meeting(String serial, String name) {
        MeetingBean bean = new MeetingBean();
        bean.setSerial(serial);
        bean.setMeetingname(name);
        return bean;
    }

    private static List<String> serials(FilterableListAdapter<MeetingBean, ?> adapter) {
        List<String> serials = new ArrayList<>();
        for (MeetingBean bean : adapter.getDisplayItems()) {
            serials.add(bean.getSerial());
        }
        return serials;
    }

    @Test
    public void filtersBySerialThenByNameAndEmptyTextRestoresAll() {
        List<MeetingBean> meetings = new ArrayList<>();
        meetings.add(meeting("123456", "Weekly Sales"));
        meetings.add(meeting("654321", "Design review"));
        meetings.add(meeting("777001", "sales kickoff"));
        FilterableListAdapter<MeetingBean, RecyclerView.ViewHolder> adapter =
                new FilterableListAdapter<MeetingBean, RecyclerView.ViewHolder>(null, meetings) {
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        return null;
                    }

                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    }
                };

        adapter.getFilter().filter("6543");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("654321"), serials(adapter));

        adapter.getFilter().filter("SALES");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("123456", "777001"), serials(adapter));

        adapter.getFilter().filter("");
        ShadowLooper.idleMainLooper();
        assertEquals(3, adapter.getItemCount());
    }
}
