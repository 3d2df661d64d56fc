/*
 * Forwards key/value events to a shared EventTracker, gated by CommonUtils.isEnabled(), which as
 * shown returns false, so nothing is tracked. The tracker is fetched together with the singleton,
 * so getInstance() must run before either send method.
 */
package info.emm.weiyicloud.manager;

import analytics.event.tracker.EventTracker;
import info.emm.weiyicloud.prefs.CommonUtils;

public class RemoteControlManager {

    private static EventTracker tracker;
    private static RemoteControlManager instance;


    /**
     * 单例模式
     */
    public static RemoteControlManager getInstance() {
        // Only the first call creates the instance and fetches the tracker under the class lock;
        // later calls return without locking.
        if(instance == null) {
            synchronized (RemoteControlManager.class) {
                if(instance == null){
                    instance = new RemoteControlManager();
                    tracker = EventTracker.getInstance();
                }
                return instance;
            }

        }
        return instance;
    }

    /**
     * 封装事件
     * @param key
     * @param value
     */
    public void sendCommand(String key, String value) {
        if (CommonUtils.isEnabled())
            tracker.track(key, value);
    }

    public void recordRemoteControlRole(boolean direct) {
        if (CommonUtils.isEnabled()) {
            tracker.track("remote-control-role", direct ? "direct" : "indirect");
        }
    }


}
