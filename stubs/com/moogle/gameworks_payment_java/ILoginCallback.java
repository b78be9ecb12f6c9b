package com.moogle.gameworks_payment_java;

/**
 * Stand-in for the Gameworks payment SDK's login callback.
 */
public interface ILoginCallback {
    void onComplete(String data);

    void onFailed(String message);
}
