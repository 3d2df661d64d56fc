package info.emm.weiyicloud;

import android.app.Activity;

import info.emm.weiyicloud.meeting.AppLogger;

/**
 * Behaves as RoomActivity, and also logs the task id on every resume.
 */
public class Meeting extends RoomActivity {
    public static void start(Activity activity, String conferenceId, String nickname, String role, String pwd, String residual_minutes) {
        RoomActivity.start(activity, conferenceId, nickname, role, pwd, residual_minutes);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.logInfo("Meeting", "task:" + getTaskId());
    }
}
