// Part of the stand-in for the conference SDK (a small working replacement, with the in-process server in i.b.ConferenceServer): the audio processing asked of the microphone stream.
package i.a;

public class AudioConstraints {
    public boolean echoCancellation = true;
    public boolean autoGainControl = true;
    public boolean noiseSuppression = true;
}
