/*
 * Forwards a command string to the given activity if it is alive and implements ICommandReciever;
 * otherwise the string is dropped.
 */
package com.dradaza;

import android.app.Activity;

public class DradaZaEx {

    public static void broadcastCommand(Activity activity, String data) {
        if (activity == null || activity.isDestroyed() || !(activity instanceof ICommandReciever))
            return;

        ((ICommandReciever) activity).onBroadcastRecieved(data);
    }
}
