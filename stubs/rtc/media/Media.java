// Part of the stand-in for the conference SDK (a small working replacement, with the in-process server in i.b.ConferenceServer): media kinds.
package rtc.media;

public final class Media {
    public static final class Video {
        public enum SourceType { CAMERA, SCREEN_CAST }

        private Video() {
        }
    }

    private Media() {
    }
}
