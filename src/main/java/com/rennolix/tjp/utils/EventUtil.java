/*
 * Thin static wrappers over EventBus's default instance; a sticky post is kept per event class and
 * delivered to subscribers registered later, until removeStickyEvent drops it.
 */
package com.rennolix.tjp.utils;

import org.greenrobot.eventbus.EventBus;

public class EventUtil {

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void postSticky(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    public static void removeStickyEvent(Object event) {
        EventBus.getDefault().removeStickyEvent(event);
    }
}
