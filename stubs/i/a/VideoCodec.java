// Part of the stand-in for the conference SDK (a small working replacement, with the in-process server in i.b.ConferenceServer): video codecs.
package i.a;

public enum VideoCodec { H264, H265, VP8, VP9 }
