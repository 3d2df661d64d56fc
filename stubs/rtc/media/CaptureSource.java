// Part of the stand-in for the conference SDK (a small working replacement, with the in-process server in i.b.ConferenceServer): a video capturer with its source type, size and frame rate.
package rtc.media;

import org.webrtc.VideoCapturer;

public interface CaptureSource extends VideoCapturer {
    Media.Video.SourceType getSourceType();

    int getFps();

    int getWidth();

    int getHeight();
}
