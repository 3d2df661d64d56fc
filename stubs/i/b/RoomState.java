// Part of the stand-in for the conference SDK (a small working replacement, with the in-process server in ConferenceServer): the room as a client finds it on joining.
package i.b;

import java.util.List;

public class RoomState {
    private final List<Participant> participants;
    private final List<StreamInfo> streams;
    private final String status;

    RoomState(List<Participant> participants, List<StreamInfo> streams, String status) {
        this.participants = participants;
        this.streams = streams;
        this.status = status;
    }

    public Iterable<Participant> getParticipants() {
        return participants;
    }

    public Iterable<StreamInfo> getStreams() {
        return streams;
    }

    /** A JSON array of the room's status entries, each {"name": ..., "body": {...}}. */
    public String getStatus() {
        return status;
    }
}
