// Part of the stand-in for the conference SDK (a small working replacement, with the in-process server in i.b.ConferenceServer): a media stream with its attributes and its video track.
package i.a;

import java.util.HashMap;
import java.util.Map;

import org.webrtc.VideoTrack;

public abstract class AttributedStream {
    protected final Map<String, String> attributes = new HashMap<>();
    protected VideoTrack videoTrack;

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public VideoTrack getVideoTrack() {
        return videoTrack;
    }
}
