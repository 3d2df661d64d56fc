/*
 * Turns presses on six camera controls into start and stop commands sent through the
 * RemoteControlManager singleton, with the same mapping for remote-control keys and for touch. A
 * press sends a move or zoom command once when it begins and a matching stop command when it ends,
 * so the far camera moves only while the control is held. The view id picks the command pair. The
 * four directions share "pantilt-control-cmd" and "set_pantilt_stop", while the two zoom controls
 * use "zoom-control-cmd" and "set_zoom_stop". The class holds no state besides the log tag, so one
 * instance can serve all six views as both key and touch listener.
 */
package info.emm.weiyicloud.widget;

import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import info.emm.weiyicloud.ids.ViewIds;
import info.emm.weiyicloud.manager.RemoteControlManager;
import info.emm.weiyicloud.prefs.LogUtils;

public class PanTiltKeyListener implements View.OnTouchListener, View.OnKeyListener {
    private static final String TAG = PanTiltKeyListener.class.getSimpleName();

    /**
     * Only DPAD_CENTER on one of the six control views is handled and consumed. Any other key or
     * view returns false, so focus navigation with the other D-pad keys still works. A held key
     * delivers repeated ACTION_DOWN events, and the repeat-count check sends the start command
     * only for the first one. For example, holding center on the up control gives downs with
     * repeat 0, 1 and 2 and then an up, which yields exactly one "set_pantilt_up" and one
     * "set_pantilt_stop". The repeated downs still reach the return true, so they are swallowed.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        LogUtils.logInfo(TAG, "keyCode repeat:" + event.getRepeatCount() + "   keyCode=" + keyCode);
        // Every branch below repeats the same down/up pattern; only the channel and start command
        // change with the view id.
        if (v.getId() == ViewIds.hd_camera_up) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    RemoteControlManager.getInstance().sendCommand("pantilt-control-cmd", "set_pantilt_up");
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    RemoteControlManager.getInstance().sendCommand("pantilt-control-cmd", "set_pantilt_stop");
                }
                return true;
            }
        } else if (v.getId() == ViewIds.hd_camera_down) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    RemoteControlManager.getInstance().sendCommand("pantilt-control-cmd", "set_pantilt_down");
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    RemoteControlManager.getInstance().sendCommand("pantilt-control-cmd", "set_pantilt_stop");
                }
                return true;
            }
        } else if (v.getId() == ViewIds.hd_camera_left) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    RemoteControlManager.getInstance().sendCommand("pantilt-control-cmd", "set_pantilt_left");
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    RemoteControlManager.getInstance().sendCommand("pantilt-control-cmd", "set_pantilt_stop");
                }
                return true;
            }
        } else if (v.getId() == ViewIds.hd_camera_right) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    RemoteControlManager.getInstance().sendCommand("pantilt-control-cmd", "set_pantilt_right");
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    RemoteControlManager.getInstance().sendCommand("pantilt-control-cmd", "set_pantilt_stop");
                }
                return true;
            }
        } else if (v.getId() == ViewIds.hd_camera_zoom_in) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    // Zoom has its own channel and its own stop command, so releasing a zoom
                    // control never sends a pan-tilt stop.
                    RemoteControlManager.getInstance().sendCommand("zoom-control-cmd", "set_zoom_tele");
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    RemoteControlManager.getInstance().sendCommand("zoom-control-cmd", "set_zoom_stop");
                }
                return true;
            }
        } else if (v.getId() == ViewIds.hd_camera_zoom_out) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    RemoteControlManager.getInstance().sendCommand("zoom-control-cmd", "set_zoom_wide");
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    RemoteControlManager.getInstance().sendCommand("zoom-control-cmd", "set_zoom_stop");
                }
                return true;
            }
        }
        // Reached for any key other than DPAD_CENTER on a control, or for a view that is none of
        // the six, leaving the event to default handling.
        return false;
    }

    /**
     * Mirrors the key path: ACTION_DOWN sends the start command and ACTION_UP or ACTION_CANCEL
     * sends stop. Handling cancel matters because a gesture taken over by a parent ends with
     * cancel rather than up, and without a stop the camera would keep moving. ACTION_MOVE sends
     * nothing, so sliding a finger off the control does not stop it until the finger lifts.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Log.d(TAG, "ON TOUCH :" + view.getId());
        if (view.getId() == ViewIds.hd_camera_up) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                RemoteControlManager.getInstance().sendCommand("pantilt-control-cmd", "set_pantilt_up");
            }

            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                RemoteControlManager.getInstance().sendCommand("pantilt-control-cmd", "set_pantilt_stop");
            }
        } else if (view.getId() == ViewIds.hd_camera_down) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                RemoteControlManager.getInstance().sendCommand("pantilt-control-cmd", "set_pantilt_down");
            }

            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                RemoteControlManager.getInstance().sendCommand("pantilt-control-cmd", "set_pantilt_stop");
            }
        } else if (view.getId() == ViewIds.hd_camera_left) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                RemoteControlManager.getInstance().sendCommand("pantilt-control-cmd", "set_pantilt_left");
            }

            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                RemoteControlManager.getInstance().sendCommand("pantilt-control-cmd", "set_pantilt_stop");
            }
        } else if (view.getId() == ViewIds.hd_camera_right) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                RemoteControlManager.getInstance().sendCommand("pantilt-control-cmd", "set_pantilt_right");
            }

            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                RemoteControlManager.getInstance().sendCommand("pantilt-control-cmd", "set_pantilt_stop");
            }
        } else if (view.getId() == ViewIds.hd_camera_zoom_in) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                RemoteControlManager.getInstance().sendCommand("zoom-control-cmd", "set_zoom_tele");
            }

            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                RemoteControlManager.getInstance().sendCommand("zoom-control-cmd", "set_zoom_stop");
            }
        } else if (view.getId() == ViewIds.hd_camera_zoom_out) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                RemoteControlManager.getInstance().sendCommand("zoom-control-cmd", "set_zoom_wide");
            }

            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                RemoteControlManager.getInstance().sendCommand("zoom-control-cmd", "set_zoom_stop");
            }
        }
        // Every touch is consumed, even on views matching none of the ids. Returning true on
        // ACTION_DOWN is also what makes the view receive the later UP or CANCEL.
        return true;
    }
}
