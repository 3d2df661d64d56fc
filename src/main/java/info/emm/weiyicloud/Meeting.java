/*
 * Subclass of RoomActivity whose start passes every argument unchanged to RoomActivity.start, and
 * which logs its task id each time it resumes.
 */
package info.emm.weiyicloud;

import android.app.Activity;

import info.emm.weiyicloud.meeting.AppLogger;

public class Meeting extends RoomActivity {
    public static void start(Activity activity, String userId, String nickname, String serial, String sig, String role) {
        RoomActivity.start(activity, userId, nickname, serial, sig, role);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.logInfo("Meeting", "task:" + getTaskId());
    }
}
