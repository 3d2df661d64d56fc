// Part of the stand-in for the conference SDK (a small working replacement, with the in-process server in i.b.ConferenceServer): an audio codec offered when publishing.
package i.a;

public class AudioEncodingParameters {
    public final AudioCodec codec;

    public AudioEncodingParameters(AudioCodec codec) {
        this.codec = codec;
    }
}
