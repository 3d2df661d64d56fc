package info.emm.weiyicloud.meeting;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A common single working thread
 */

class WorkExecutor {

    private static WorkExecutor instance;
    private static ExecutorService executor;

    /**
     * One lazily created single thread runs all tasks one at a time, in submission order.
     */
    public static synchronized WorkExecutor getInstance() {

        if (instance == null) {
            executor = Executors.newSingleThreadExecutor();
            instance = new WorkExecutor();
        }
        return instance;
    }

    /**
     * The next getInstance call creates a fresh executor and thread; the old thread ends once its
     * queued tasks have run.
     */
    void reset(){
        executor.shutdown();
        instance = null;
        executor = null;
    }

    void execute(Runnable r) {
        // Recreates the executor if reset cleared it.
        WorkExecutor.getInstance();
        executor.execute(r);

    }
}
