// Part of the stand-in for the conference SDK (a small working replacement, with the in-process server in ConferenceServer): what a client asks for when it subscribes to a stream.
package i.b;

import i.a.AudioCodec;
import i.a.VideoCodec;

public class PublishOptions {
    VideoOptions videoOptions;

    public static Builder Builder(boolean audio, boolean video) {
        return new Builder(new PublishOptions());
    }

    public static class Builder {
        private final PublishOptions options;

        Builder(PublishOptions options) {
            this.options = options;
        }

        public Builder setAudio(AudioOptions audioOptions) {
            return this;
        }

        public Builder setVideo(VideoOptions videoOptions) {
            options.videoOptions = videoOptions;
            return this;
        }

        public PublishOptions build() {
            return options;
        }
    }

    public static class AudioOptions {
        public static Builder Builder() {
            return new Builder();
        }

        public static class Builder {
            private final AudioOptions options = new AudioOptions();

            public Builder add(AudioCodec codec) {
                return this;
            }

            public AudioOptions build() {
                return options;
            }
        }
    }

    public static class VideoOptions {
        int width;
        int height;
        int frameRate;

        public static Builder Builder() {
            return new Builder();
        }

        public static class Builder {
            private final VideoOptions options = new VideoOptions();

            public Builder add(VideoCodec codec) {
                return this;
            }

            public Builder setResolution(int width, int height) {
                options.width = width;
                options.height = height;
                return this;
            }

            public Builder setFrameRate(int frameRate) {
                options.frameRate = frameRate;
                return this;
            }

            public VideoOptions build() {
                return options;
            }
        }
    }
}
