/*
 * Lazily creates one shared instance, which owns one PaymentController.
 */
package com.moogle.gameworks_payment_java;

/**
 * Stand-in for the Gameworks payment SDK's channel store.
 */
public class ChannelStoreManager {

    public final String CHANNEL_NAME = "gameworks";

    private static ChannelStoreManager instance;
    private final PaymentController paymentController = new PaymentController();

    public static ChannelStoreManager GetInstance() {
        if (instance == null) {
            instance = new ChannelStoreManager();
        }
        return instance;
    }

    public PaymentController GetPaymentController() {
        return paymentController;
    }
}
