package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics SDK (its server can't be had here): each call is recorded as one log
 * line (tag TCAgent) with its values, while LOG_ON is set.
 */
public class TCAgent {

    public static boolean LOG_ON = false;

    /**
     * The context is ignored here and nothing is sent, unlike the analytics SDK, whose init uses
     * the context to start collecting and reporting data.
     */
    public static void init(Context context, String appId, String channelId) {
        record("init appId=" + appId + " channel=" + channelId);
    }

    public static void setReportUncaughtExceptions(boolean enable) {
        record("setReportUncaughtExceptions " + enable);
    }

    public static void onRegister(String accountId, TDAccount.AccountType type, String name) {
        record("onRegister " + accountId + " " + type + " " + name);
    }

    public static void onLogin(String accountId, TDAccount.AccountType type, String name) {
        record("onLogin " + accountId + " " + type + " " + name);
    }

    public static void onPlaceOrder(String accountId, Order order) {
        record("onPlaceOrder " + accountId + " " + order);
    }

    public static void onOrderPaySucc(String accountId, String payType, Order order) {
        record("onOrderPaySucc " + accountId + " " + payType + " " + order);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> params) {
        record("onEvent " + eventId + " " + label + " " + params);
    }

    private static void record(String line) {
        if (LOG_ON) {
            Log.i("TCAgent", line);
        }
    }
}
