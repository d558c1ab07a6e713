/*
 * Filters ITask submissions by tag, then hands them to the shared TaskProcessor at the queue's
 * end, at its front, or for immediate start. Each of these paths checks the task through
 * isTaskAllowed, which records its tag in a synchronized set. A unique task is therefore refused
 * while any task with the same tag is still recorded. Tags leave the set only through
 * removeTaskFromList, and plain Task objects sent to processTask skip this check entirely.
 */
package com.moengage.core.executor;

import androidx.annotation.NonNull;

import com.moengage.core.Logger;

import java.util.HashSet;
import java.util.Set;

public class TaskManager {

    private static TaskManager instance;
    /**
     * Tags of tasks that were let through and not yet removed; because this is a set, two tasks
     * sharing a tag leave only one entry.
     */
    private Set<String> queuedTags = new HashSet<>();

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    instance = new TaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * Non-unique tasks always pass; unique tasks pass only when no task with the same tag is
     * tracked. A task that passes has its tag recorded.
     */
    private synchronized boolean isTaskAllowed(ITask task) {
        if (task.isUniqueTask() && queuedTags.contains(task.getTag())) {
            return false;
        }
        queuedTags.add(task.getTag());
        return true;
    }

    /**
     * Adds task at first position in the queue
     *
     * @param task to add in the queue
     * @return true if task added successfully false otherwise
     */
    public boolean queueTaskFirst(@NonNull ITask task) {
        // The parameter is marked non-null, but a null still returns false instead of failing on
        // getTag().
        if (task == null) {
            return false;
        }
        Logger.d("Core_TaskManager addTaskToQueueBeginning() Trying to add " + task.getTag() + " to the queue");
        if (isTaskAllowed(task)) {
            Logger.d("Core_TaskManager addTaskToQueueBeginning() " + task.getTag() + " added to beginning of queue");
            TaskProcessor.getInstance().addTaskToFront(task);
            return true;
        }
        Logger.d("Core_TaskManager addTaskToQueueBeginning() : Task is already queued. Cannot add it to queue.");
        return false;
    }

    public boolean startTask(@NonNull ITask task) {
        if (task == null) {
            return false;
        }
        Logger.d("Core_TaskManager startTask() : Try to start task " + task.getTag());
        if (isTaskAllowed(task)) {
            Logger.d("Core_TaskManager Starting task " + task.getTag());
            TaskProcessor.getInstance().startTask(task);
            return true;
        }
        Logger.d("Core_TaskManager startTask() : Cannot start task. Task is already in progress or queued. "
                + task.getTag());
        return false;
    }

    public boolean addTaskToQueue(@NonNull ITask task) {
        if (task == null) {
            return false;
        }
        Logger.d("Core_TaskManager addTaskToQueue() Trying to add " + task.getTag() + " to the queue");
        if (isTaskAllowed(task)) {
            Logger.d(task.getTag() + " added to queue");
            TaskProcessor.getInstance().addTask(task);
            return true;
        }
        Logger.d("Core_TaskManager addTaskToQueue() Task is already queued. Cannot add it to queue. Task : " + task.getTag());
        return false;
    }

    /**
     * Runs a Task through the processor with no tag tracking, so duplicates are never filtered on
     * this path.
     */
    public void processTask(@NonNull Task task) {
        TaskProcessor.getInstance().runTask(task);
    }

    /**
     * Package-private; until a tag is removed here, every later unique task with that tag is
     * refused by all three submission methods.
     */
    synchronized void removeTaskFromList(String tag) {
        Logger.d("Core_TaskManager removeTaskFromList() : Removing tag from list: " + tag);
        queuedTags.remove(tag);
    }

}
