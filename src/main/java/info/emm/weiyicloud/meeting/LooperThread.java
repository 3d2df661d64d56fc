/*
 * Runs a thread with its own Looper and hands Runnables to it through a Handler created on that
 * thread. The constructor starts the thread at once. post and postDelayed block the caller on lock
 * until run has built the Handler and notified.
 */
package info.emm.weiyicloud.meeting;

import android.os.Handler;
import android.os.Looper;

public class LooperThread extends Thread {
    public Handler handler;
    private final Object lock = new Object();

    public LooperThread(String name) {
        setName(name);
        start();
    }

    public void post(Runnable action) {
        postDelayed(action, 0);
    }


    /**
     * A delay of zero or less posts without delay. If the wait throws, the action is dropped while
     * handler is still null.
     */
    public void postDelayed(Runnable action, int delay) {
        if (handler == null) {
            try {
                synchronized (lock) {
                    // 等待线程创建 Handler
                    while (handler == null) {
                        lock.wait();
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        if (handler != null) {
            if (delay <= 0) {
                handler.post(action);
            } else {
                handler.postDelayed(action, delay);
            }
        }

    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler();
        synchronized (lock) {
            lock.notifyAll();
        }
        Looper.loop();
    }
}
