package com.moogle.gameworks_payment_java;

/**
 * Stand-in for the Gameworks payment SDK's payment callback.
 */
public interface IPaymentCallback {
    void OnProcessPurchaseCallback(String data);

    void OnPurchaseFailedCallback(String data);

    void OnRestoreCallback(String data);

    void OnRequestPurchaseCallback(String data);

    void OnPriceGetCallback(String data);
}
