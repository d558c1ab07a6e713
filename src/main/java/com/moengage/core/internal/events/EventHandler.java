/*
 * Decides whether an event name may be tracked, using either an allow list or a block list.
 */
package com.moengage.core.internal.events;

import androidx.annotation.Nullable;

import java.util.Set;

class EventHandler {

    boolean shouldTrackEvent(boolean isAllowList,
                             @Nullable Set<String> allowListedEvents,
                             @Nullable Set<String> blockedEvents,
                             String eventName) {
        // A null list counts as empty, so in allow-list mode nothing passes and in block-list mode
        // everything passes; for example, allow mode with {"A"} accepts "A" and rejects "B".
        if (isAllowList) {
            if (allowListedEvents == null)
                return false;
            else
                return allowListedEvents.contains(eventName);
        } else {
            if (blockedEvents == null)
                return true;
            else
                return !blockedEvents.contains(eventName);
        }
    }

}
