/*
 * Subclass of MeetingActivity that adds no members and inherits everything.
 */
package info.emm.weiyicloud.hd;

public class HDMeetig extends MeetingActivity {
}
