package com.dradaza;

/**
 * Implemented by activities that receive strings from DradaZaEx.broadcastCommand.
 */
public interface ICommandReciever {
    void onBroadcastRecieved(String command);
}
