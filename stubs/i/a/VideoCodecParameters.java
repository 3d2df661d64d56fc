// Part of the stand-in for the conference SDK (a small working replacement, with the in-process server in i.b.ConferenceServer): a video codec with its parameters.
package i.a;

public class VideoCodecParameters {
    public final VideoCodec codec;

    public VideoCodecParameters(VideoCodec codec) {
        this.codec = codec;
    }
}
