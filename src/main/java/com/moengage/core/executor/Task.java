/*
 * Unit of work whose single method runs on a worker thread.
 */
package com.moengage.core.executor;

import androidx.annotation.WorkerThread;

public interface Task {

    @WorkerThread
    void execute();
}
