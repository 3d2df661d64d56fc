// Part of the stand-in for the conference SDK (a small working replacement, with the in-process server in ConferenceServer): how a stream is published.
package i.b;

import java.util.ArrayList;
import java.util.List;

import i.a.AudioCodec;
import i.a.VideoCodec;

public class PublicationSettings {
    public final List<AudioSettings> audio = new ArrayList<>();
    public final List<VideoSettings> video = new ArrayList<>();

    public static class AudioSettings {
        public final AudioCodec codec;

        AudioSettings(AudioCodec codec) {
            this.codec = codec;
        }
    }

    public static class VideoSettings {
        public final VideoCodec codec;
        public final int width;
        public final int height;
        public final int frameRate;

        VideoSettings(VideoCodec codec, int width, int height, int frameRate) {
            this.codec = codec;
            this.width = width;
            this.height = height;
            this.frameRate = frameRate;
        }

        @Override
        public String toString() {
            return codec + " " + width + "x" + height + "@" + frameRate;
        }
    }
}
