// Stand-in for app.common.task.executor.TaskExecutor (a task helper of unknown origin, not served): runs tasks on the main looper.
package app.common.task.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    /** Runs the task on the main thread after the delay. */
    public void schedule(Runnable task, long delay, TimeUnit unit) {
        mainHandler.postDelayed(task, unit.toMillis(delay));
    }
}
