// Part of the stand-in for the conference SDK (a small working replacement, with the in-process server in i.b.ConferenceServer): audio codecs.
package i.a;

public enum AudioCodec { OPUS, PCMU, AAC }
