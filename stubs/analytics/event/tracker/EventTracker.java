// Stand-in for an analytics event tracker (a reporting service): takes the events and sends nothing.
package analytics.event.tracker;

public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void track(String key, String value) {
    }
}
