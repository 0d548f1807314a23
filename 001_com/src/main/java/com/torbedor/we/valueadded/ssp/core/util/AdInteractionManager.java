package com.torbedor.we.valueadded.ssp.core.util;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Remembers which listener a container is bound to now, so that callbacks of an ad that was bound
 * to the same container before can be told apart and dropped.
 */
public class AdInteractionManager {

    private static final AdInteractionManager instance = new AdInteractionManager();

    private final Map<View, Object> interactions = new WeakHashMap<>();
    private final Map<View, Object> ttValues = new WeakHashMap<>();

    public static AdInteractionManager getInstance() {
        return instance;
    }

    public synchronized void putInteractionValue(View container, Object value) {
        interactions.put(container, value);
    }

    public synchronized Object getInteractionValue(View container) {
        return interactions.get(container);
    }

    public synchronized void putTTValue(View container, Object value) {
        ttValues.put(container, value);
    }

    public synchronized void removeMapElement(View container) {
        interactions.remove(container);
        ttValues.remove(container);
    }
}
