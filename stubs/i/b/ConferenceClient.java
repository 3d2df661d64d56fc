// Part of the stand-in for the conference SDK (a small working replacement, with the in-process server in ConferenceServer): a client of a room. Answers and room events reach the app on the client's own event thread, in order.
package i.b;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.json.JSONObject;

import i.a.AudioCodec;
import i.a.Publication;
import i.a.RequestCallback;
import i.a.RequestError;
import i.a.VideoCodec;
import rtc.media.CaptureSource;

public class ConferenceClient {
    private final List<RoomEvents.Listener> observers = new CopyOnWriteArrayList<>();
    private final ThreadPoolExecutor events = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), runnable -> {
                Thread thread = new Thread(runnable, "ConferenceClient");
                thread.setDaemon(true);
                return thread;
            });
    private volatile ConferenceServer.Room room;
    private volatile Participant participant;
    private final Map<String, Participant> views = new ConcurrentHashMap<>();

    public ConferenceClient(ClientConfiguration configuration) {
        events.allowCoreThreadTimeOut(true);
    }

    public void addObserver(RoomEvents.Listener listener) {
        observers.add(listener);
    }

    public void removeObserver(RoomEvents.Listener listener) {
        observers.remove(listener);
    }

    /** Joins the room the token names; a token that is no grant (a refusal's text) fails with that text. */
    public void join(String token, RequestCallback<RoomState> callback) {
        if (room != null) {
            fail(callback, "already in a room");
            return;
        }
        ConferenceServer.Room found;
        try {
            JSONObject grant = ConferenceServer.readToken(token);
            found = ConferenceServer.room(grant.getString("room"));
            Object properties = grant.opt("properties");
            participant = new Participant(grant.getString("user"), properties == null ? "{}" : properties.toString());
        } catch (Exception e) {
            fail(callback, token == null || token.isEmpty() ? "no token" : token);
            return;
        }
        room = found;
        succeed(callback, found.join(this, participant));
    }

    /** Sends a room message: {"name", "toID": "all" | "others" | "server" | a user id, "body"}. */
    public void send(String message, RequestCallback<Void> callback) {
        ConferenceServer.Room current = room;
        String error = current == null ? "not in a room" : current.send(this, message);
        if (error == null) {
            succeed(callback, null);
        } else {
            fail(callback, error);
        }
    }

    public void subscribe(StreamInfo stream, PublishOptions options, RequestCallback<Subscription> callback) {
        ConferenceServer.Room current = room;
        if (current == null || stream == null || !current.hasStream(stream)) {
            fail(callback, "stream not found");
            return;
        }
        succeed(callback, new Subscription(this, stream, options == null ? null : options.videoOptions));
    }

    /** Publishes a local stream with the first codec offered; every client is told of the new stream. */
    public void publish(Publication publication, CodecSettings codecs, RequestCallback<PublishedTrack> callback) {
        ConferenceServer.Room current = room;
        if (current == null || publication == null) {
            fail(callback, current == null ? "not in a room" : "nothing to publish");
            return;
        }
        PublicationSettings settings = new PublicationSettings();
        CaptureSource capturer = publication.getCapturer();
        if (capturer != null) {
            VideoCodec codec = codecs.video.isEmpty() ? VideoCodec.VP8 : codecs.video.get(0).codec;
            settings.video.add(new PublicationSettings.VideoSettings(codec, capturer.getWidth(), capturer.getHeight(), capturer.getFps()));
        } else {
            AudioCodec codec = codecs.audio.isEmpty() ? AudioCodec.OPUS : codecs.audio.get(0).codec;
            settings.audio.add(new PublicationSettings.AudioSettings(codec));
        }
        StreamInfo stream = new StreamInfo(current.nextStreamId(), publication.getAttributes(), settings, publication.getVideoTrack());
        succeed(callback, new PublishedTrack(this, stream));
        current.addStream(this, stream);
    }

    public void leave() {
        ConferenceServer.Room current = room;
        room = null;
        views.clear();
        if (current != null) {
            current.leave(this);
        }
    }

    Participant participant() {
        return participant;
    }

    /** This client's own view of a participant: the leave listeners it adds hear only while it is in the room. */
    Participant view(Participant other) {
        Participant view = new Participant(other.userId, other.properties);
        views.put(other.userId, view);
        return view;
    }

    void participantLeft(String userId) {
        events.execute(() -> {
            Participant view = views.remove(userId);
            if (view != null && room != null) {
                view.left();
            }
        });
    }

    void unpublish(StreamInfo stream) {
        ConferenceServer.Room current = room;
        if (current != null) {
            current.removeStream(stream);
        }
    }

    void deliver(Consumer<RoomEvents.Listener> event) {
        events.execute(() -> {
            for (RoomEvents.Listener observer : observers) {
                event.accept(observer);
            }
        });
    }

    <T> void succeed(RequestCallback<T> callback, T result) {
        if (callback != null) {
            events.execute(() -> callback.onSuccess(result));
        }
    }

    void fail(RequestCallback<?> callback, String message) {
        if (callback != null) {
            events.execute(() -> callback.onFailure(new RequestError(message)));
        }
    }
}
