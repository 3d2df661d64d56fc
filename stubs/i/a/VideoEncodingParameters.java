// Part of the stand-in for the conference SDK (a small working replacement, with the in-process server in i.b.ConferenceServer): a video codec offered when publishing.
package i.a;

public class VideoEncodingParameters {
    public final VideoCodec codec;

    public VideoEncodingParameters(VideoCodecParameters parameters) {
        this.codec = parameters.codec;
    }

    public VideoEncodingParameters(VideoCodec codec) {
        this.codec = codec;
    }
}
