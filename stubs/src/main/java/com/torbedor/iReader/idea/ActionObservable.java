package com.torbedor.iReader.idea;

import android.content.BroadcastReceiver;

/**
 * Stand-in for the host app's action hub (the host is not in this repository): its receivers are
 * registered through ActionManager.
 */
public class ActionObservable {

    /** A receiver of the host's actions. */
    public abstract static class ActionReceiver extends BroadcastReceiver {
    }
}
