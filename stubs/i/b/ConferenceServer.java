// Stand-in for the conference server, in process: one registry of rooms per JVM, keyed by the room named in the
// token that /createToken/ hands out. It keeps each room's participants, streams and status, relays room messages
// and applies the messages addressed to "server".
package i.b;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConferenceServer {
    private static final Map<String, Room> ROOMS = new HashMap<>();

    private ConferenceServer() {
    }

    /** The only place that reads a token: base64 of a JSON object with at least "room" and "user" (optionally "properties"). */
    static JSONObject readToken(String token) throws JSONException {
        return new JSONObject(new String(Base64.getDecoder().decode(token.trim()), StandardCharsets.UTF_8));
    }

    static synchronized Room room(String roomId) {
        Room room = ROOMS.get(roomId);
        if (room == null) {
            room = new Room();
            ROOMS.put(roomId, room);
        }
        return room;
    }

    static final class Room {
        private final List<ConferenceClient> clients = new ArrayList<>();
        private final Map<StreamInfo, ConferenceClient> streams = new HashMap<>();
        private JSONObject meetingStatus = new JSONObject();
        private JSONObject chairmanControlStatus;
        private int streamCount;

        /** Adds the client; an earlier client of the same user is told "kickParticipant" and leaves. */
        RoomState join(ConferenceClient client, Participant participant) {
            List<ConferenceClient> replaced = new ArrayList<>();
            RoomState state;
            synchronized (this) {
                for (ConferenceClient other : clients) {
                    if (other.participant().userId.equals(participant.userId)) {
                        replaced.add(other);
                    }
                }
            }
            for (ConferenceClient other : replaced) {
                String kick;
                try {
                    kick = new JSONObject().put("name", "kickParticipant").put("fromID", "server")
                            .put("toID", participant.userId).put("body", new JSONObject()).toString();
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                other.deliver(listener -> listener.onMessageReceived(kick, "server", participant.userId));
                leave(other);
            }
            synchronized (this) {
                List<Participant> participants = new ArrayList<>();
                for (ConferenceClient other : clients) {
                    Participant view = other.view(participant);
                    other.deliver(listener -> listener.onParticipantJoined(view));
                    participants.add(client.view(other.participant()));
                }
                clients.add(client);
                participants.add(client.view(participant));
                state = new RoomState(participants, new ArrayList<>(streams.keySet()), status());
            }
            return state;
        }

        void leave(ConferenceClient client) {
            List<StreamInfo> ended = new ArrayList<>();
            List<ConferenceClient> others;
            synchronized (this) {
                if (!clients.remove(client)) {
                    return;
                }
                others = new ArrayList<>(clients);
                Iterator<Map.Entry<StreamInfo, ConferenceClient>> it = streams.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<StreamInfo, ConferenceClient> entry = it.next();
                    if (entry.getValue() == client) {
                        ended.add(entry.getKey());
                        it.remove();
                    }
                }
            }
            for (StreamInfo stream : ended) {
                stream.end();
            }
            for (ConferenceClient other : others) {
                other.participantLeft(client.participant().userId);
            }
        }

        synchronized String nextStreamId() {
            return String.valueOf(++streamCount);
        }

        void addStream(ConferenceClient publisher, StreamInfo stream) {
            synchronized (this) {
                if (clients.contains(publisher)) {
                    streams.put(stream, publisher);
                    for (ConferenceClient client : clients) {
                        client.deliver(listener -> listener.onStreamAdded(stream));
                    }
                    return;
                }
            }
            stream.end();
        }

        void removeStream(StreamInfo stream) {
            boolean removed;
            synchronized (this) {
                removed = streams.remove(stream) != null;
            }
            if (removed) {
                stream.end();
            }
        }

        synchronized boolean hasStream(StreamInfo stream) {
            return streams.containsKey(stream);
        }

        /** Relays or applies one message; returns why it could not be sent, or null. */
        synchronized String send(ConferenceClient sender, String text) {
            if (!clients.contains(sender)) {
                return "not in the room";
            }
            JSONObject message;
            try {
                message = new JSONObject(text);
                if (!message.has("fromID")) {
                    message.put("fromID", sender.participant().userId);
                }
            } catch (JSONException e) {
                return "not a JSON message";
            }
            String from = sender.participant().userId;
            String to = message.optString("toID", "");
            String name = message.optString("name", "");
            JSONObject body = message.optJSONObject("body");
            if ("server".equals(to)) {
                if ("changeUserProperties".equals(name) && body != null && body.optJSONObject("properties") != null) {
                    sender.participant().properties = body.optJSONObject("properties").toString();
                } else if ("changeChairmanControlStatus".equals(name) && body != null) {
                    chairmanControlStatus = body;
                } else {
                    return null;
                }
                to = "others";
            } else if (body != null && ("openFile".equals(name) || "openWhiteBoard".equals(name))) {
                try {
                    meetingStatus = new JSONObject(body.toString()).put("fileType", "openFile".equals(name) ? "file" : "whiteboard");
                } catch (JSONException e) {
                    return "bad body";
                }
            }
            List<ConferenceClient> receivers = new ArrayList<>();
            for (ConferenceClient client : clients) {
                boolean self = client == sender;
                if ("all".equals(to) || ("others".equals(to) && !self) || to.equals(client.participant().userId)) {
                    receivers.add(client);
                }
            }
            if (receivers.isEmpty() && !"others".equals(to)) {
                return "no participant " + to;
            }
            String relayed = message.toString();
            String toId = to;
            for (ConferenceClient client : receivers) {
                client.deliver(listener -> listener.onMessageReceived(relayed, from, toId));
            }
            return null;
        }

        private String status() {
            JSONArray status = new JSONArray();
            try {
                status.put(new JSONObject().put("name", "meetingStatus").put("body", meetingStatus));
                if (chairmanControlStatus != null) {
                    status.put(new JSONObject().put("name", "chairmanControlStatus").put("body", chairmanControlStatus));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return status.toString();
        }
    }
}
