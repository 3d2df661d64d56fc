// Part of the stand-in for the conference SDK (a small working replacement, with the in-process server in ConferenceServer): the codecs offered when publishing, in order of preference.
package i.b;

import java.util.ArrayList;
import java.util.List;

import i.a.AudioEncodingParameters;
import i.a.VideoEncodingParameters;

public class CodecSettings {
    final List<VideoEncodingParameters> video = new ArrayList<>();
    final List<AudioEncodingParameters> audio = new ArrayList<>();

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final CodecSettings settings = new CodecSettings();

        public Builder add(VideoEncodingParameters parameters) {
            settings.video.add(parameters);
            return this;
        }

        public Builder add(AudioEncodingParameters parameters) {
            settings.audio.add(parameters);
            return this;
        }

        public CodecSettings build() {
            return settings;
        }
    }
}
