// Part of the stand-in for the conference SDK (a small working replacement, with the in-process server in i.b.ConferenceServer): what happens to a remote stream.
package i.a;

public final class StreamEvents {
    public interface Listener {
        void onUpdated();

        void onEnd();
    }

    private StreamEvents() {
    }
}
