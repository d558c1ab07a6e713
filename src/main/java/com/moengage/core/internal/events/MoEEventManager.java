/*
 * Shared event entry point that wraps incoming events in TrackEventTask instances on the task
 * manager queue and writes events to the DAO on request. It also triggers an immediate interaction
 * sync for event names listed in the remote config. It holds a plain integer counter that classes
 * in this package can read and increment.
 */
package com.moengage.core.internal.events;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import com.moe.pushlibrary.MoEHelper;
import com.moe.pushlibrary.PayloadBuilder;
import com.moe.pushlibrary.models.Event;
import com.moengage.core.Logger;
import com.moengage.core.MoEDAO;
import com.moengage.core.RemoteConfig;
import com.moengage.core.executor.TaskManager;

import java.util.Set;

public class MoEEventManager {

    private static MoEEventManager instance;
    EventHandler eventHandler;
    /**
     * Plain int with no locking, read through getCounter and overwritten through setCounter.
     */
    private int counter = 0;
    private Context context;

    private MoEEventManager(Context context) {
        this.context = context;
        this.eventHandler = new EventHandler();
    }

    /**
     * The context from the first call is kept for the singleton's lifetime, and arguments to later
     * calls are ignored.
     */
    public static MoEEventManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MoEEventManager.class) {
                if (instance == null)
                    instance = new MoEEventManager(context);
            }
        }
        return instance;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @WorkerThread
    public void persistEvent(Event event) {
        MoEDAO.getInstance(context).addEvent(event);
    }

    void incrementCounter() {
        counter++;
    }

    public void queueEvent(Event event) {
        // When remote config disables the app, events are dropped without being queued.
        if (!RemoteConfig.getConfig().isAppEnabled) {
            return;
        }
        TaskManager.getInstance().addTaskToQueue(new TrackEventTask(context, event));
    }

    int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    /**
     * @param action     Name of the event to be tracked
     * @param properties {@link PayloadBuilder} to be used in tracking events
     */
    @Deprecated
    public void trackEvent(String action, PayloadBuilder properties) {
        queueEvent(new Event(action, properties.build()));
    }

    /**
     * A null flush list means that no event triggers a flush.
     */
    private boolean shouldFlushOnEvent(String event) {
        Set<String> flushEvents = RemoteConfig.getConfig().flushEvents;
        return flushEvents != null && flushEvents.contains(event);
    }

    void flushIfRequired(@NonNull Event event) {
        // For example, with flush events {"PURCHASE"}, an event named PURCHASE triggers a sync,
        // while a null name or any other name does not.
        if (event.eventName != null && shouldFlushOnEvent(event.eventName)) {
            Logger.d("Core_MoEEventManager flushIfRequired() flush event : " + event.eventName);
            MoEHelper.getInstance(context).syncInteractionDataNow();
        }
    }
}
