// Part of the stand-in for the conference SDK (a small working replacement, with the in-process server in ConferenceServer): a user in the room, with the properties the user joined with.
package i.b;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Participant {
    public interface LeaveListener {
        void onLeave(String participantId);
    }

    public final String userId;
    /** A JSON object as text. */
    public volatile String properties;
    private final List<LeaveListener> leaveListeners = new CopyOnWriteArrayList<>();

    Participant(String userId, String properties) {
        this.userId = userId;
        this.properties = properties;
    }

    public void addLeaveListener(LeaveListener listener) {
        leaveListeners.add(listener);
    }

    public void removeLeaveListener(LeaveListener listener) {
        leaveListeners.remove(listener);
    }

    void left() {
        for (LeaveListener listener : leaveListeners) {
            listener.onLeave(userId);
        }
    }
}
