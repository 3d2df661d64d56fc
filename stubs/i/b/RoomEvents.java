// Part of the stand-in for the conference SDK (a small working replacement, with the in-process server in ConferenceServer): what the room tells a client.
package i.b;

public final class RoomEvents {
    public interface Listener {
        void onParticipantJoined(Participant participant);

        void onStreamAdded(StreamInfo stream);

        void onMessageReceived(String message, String fromUserId, String toId);

        /** The connection to the server is gone. */
        void onServerDisconnected();
    }

    private RoomEvents() {
    }
}
