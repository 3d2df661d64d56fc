/*
 * Shows a view and hides it again after a delay, restarting the countdown on each call to
 * showTemporarily.
 */
package info.emm.weiyicloud.prefs;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class AutoHideView {
	
	private final View targetView;
	private final int hideDelay;
	private Runnable hideTask = new Runnable() {
		@Override
		public void run() {
			handler.obtainMessage(291).sendToTarget();
		}
	};
	/**
	 * Built with the default Handler constructor, so it binds to the looper of the thread that
	 * creates this object, and that thread must have one.
	 */
	private HideHandler handler = new HideHandler();
	
	public AutoHideView(View targetView, int hideDelay) {
		this.targetView = targetView;
		this.hideDelay = hideDelay;
	}
	
	/**
	 * Cancelling first means only the last of several quick calls schedules a hide. A GONE view is
	 * not shown, but it still becomes INVISIBLE when the delay ends.
	 */
	public void showTemporarily() {
		handler.removeCallbacks(hideTask);
		if (targetView.getVisibility() == View.INVISIBLE) {
			targetView.setVisibility(View.VISIBLE);
		}
		handler.postDelayed(hideTask, hideDelay);
	}
	
	public class HideHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 291) {
				targetView.setVisibility(View.INVISIBLE);
			}
		}
	}
}
