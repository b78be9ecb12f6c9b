/*
 * Connects a channel payment SDK to the game. It initializes the SDK, registers one payment
 * callback object, and turns the SDK's comma-separated or JSON strings into calls on IAPListener,
 * the price listener and the analytics extension. A purchase starts in purchase(), which opens a
 * trade in IapInventory and stores its id in currentInstanceId. The SDK's request callback then
 * fills in that trade, and the success callback reports it to analytics and marks it consumed. SDK
 * calls that open UI go through runOnUiThread, and activity lifecycle events are passed on to the
 * SDK.
 */
package com.dradaza.extensions;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.dradaza.GameExtManager;
import com.moogle.gameworks_payment_java.ChannelStoreManager;
import com.moogle.gameworks_payment_java.Elysium;
import com.moogle.gameworks_payment_java.ILoginCallback;
import com.moogle.gameworks_payment_java.IPaymentCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ChannelExtensionFragment implements IExtensionFragment {

    public static final String TAG = "ChannelExtensionFragment";

    private Activity currentActivity;
    private GameExtManager parent;
    private IAPListener m_IAPListener = null;
    private IapInventory m_Inventory = null;

    /**
     * Set by loadProductPrices() and cleared by the next price callback, so only that one callback
     * answers the price listener; later price callbacks reach only IAPListener.
     */
    private boolean isReqRemotePrices = false;
    private IProductPricesLoadListener m_ProductPricesLoadListener = null;
    /**
     * Id of the trade opened by the latest purchase(), or 0 before any purchase. Every payment
     * callback reads it, so only the newest purchase is tracked, and starting another purchase
     * replaces it.
     */
    private long currentInstanceId = 0L;

    @Override
    public void bind(GameExtManager parent, Activity activity) {
        this.parent = parent;
        currentActivity = activity;
        // The inventory reads the product config through the activity, so bind() must run before
        // initialize(), which also uses currentActivity.
        m_Inventory = new IapInventory(activity, activity.getApplicationInfo().packageName);
    }

    @Override
    public void initialize() {
        try {
            // Any exception from SDK setup is only printed; the caller gets no failure signal and
            // the payment callback may stay unregistered.
            doInitialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doInitialize() {
        //初始化SDK
        Elysium.Initalize(currentActivity);
        // Normally already built in bind(); it is rebuilt here only if it is still null.
        if (m_Inventory == null) {
            m_Inventory = new IapInventory(currentActivity, currentActivity.getApplicationInfo().packageName);
        }
        //设置支付回调
        ChannelStoreManager.GetInstance().GetPaymentController().Initalize(new IPaymentCallback() {
            @Override
            public void OnProcessPurchaseCallback(String s) {
                if (!TextUtils.isEmpty(s)) {
                    // Success data is "tradeNo,productID,price". For example "T1,gem_10,6" reports
                    // trade T1 with price 6. Fewer than three fields reports a failure against the
                    // SDK's current purchase ID.
                    String[] dataArray = s.split(",");
                    if (dataArray.length >= 3) {
                        String tradeNo = dataArray[0];
                        String productID = dataArray[1];
                        String price = dataArray[2];
                        if (m_IAPListener != null) {
                            // The listener's second argument receives the price string.
                            m_IAPListener.onPurchaseSuccess(tradeNo, price);
                        }
                        // With no open trade for currentInstanceId, analytics and consumption are
                        // skipped, even though the listener was already told of success.
                        IapTradeData tradeData = m_Inventory.getTrade(currentInstanceId);
                        if (tradeData != null) {
                            parent.getAnalyticsExtensionFragment().onPaymentChargeSuccess(
                                    currentInstanceId,
                                    tradeNo,
                                    tradeData.getPaymentMethod(),
                                    price
                            );
                            m_Inventory.consumePurchase(currentInstanceId);
                        }
                    } else {
                        if (m_IAPListener != null) {
                            m_IAPListener.onPurchaseFailure(ChannelStoreManager.GetInstance().GetPaymentController().getCurrentPurchaseID(), "支付数据不匹配");
                        }
                    }
                } else {
                    if (m_IAPListener != null) {
                        m_IAPListener.onPurchaseFailure(ChannelStoreManager.GetInstance().GetPaymentController().getCurrentPurchaseID(), "支付数据为空");
                    }
                }
            }

            @Override
            public void OnPurchaseFailedCallback(String s) {
                if (!TextUtils.isEmpty(s)) {
                    // Failure data is "tradeNo,errorCode". For example "T1,402" gives
                    // onPurchaseFailure("T1", prefix + "402").
                    String[] dataArray = s.split(",");
                    if (dataArray.length >= 2) {
                        String tradeNo = dataArray[0];
                        String errorCode = dataArray[1];
                        if (m_IAPListener != null) {
                            m_IAPListener.onPurchaseFailure(tradeNo, "错误码:" + errorCode);
                        }
                    } else {
                        if (m_IAPListener != null) {
                            m_IAPListener.onPurchaseFailure(ChannelStoreManager.GetInstance().GetPaymentController().getCurrentPurchaseID(), "支付数据不匹配");
                        }
                    }
                } else {
                    if (m_IAPListener != null) {
                        m_IAPListener.onPurchaseFailure(ChannelStoreManager.GetInstance().GetPaymentController().getCurrentPurchaseID(), "支付数据为空");
                    }
                }
            }

            @Override
            public void OnRestoreCallback(String s) {
                try {
                    Map<String, String> m_Recovery = new HashMap<>();
                    // Restore data is a JSON object of product ID to string, and only the exact
                    // value "true" counts. For example {"a":"true","b":"false"} calls
                    // onRestored("a") and then onRestoredComplete(true, "done"). Unparsable data
                    // gives onRestoredComplete(false, "restore fail").
                    JSONObject jsonObject = new JSONObject(s);
                    Iterator<String> iterator = jsonObject.keys();
                    boolean bRestore = false;
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = jsonObject.optString(key, "");
                        m_Recovery.put(key, value);
                        if (value.equals("true")) {
                            bRestore = true;
                            if (m_IAPListener != null) {
                                m_IAPListener.onRestored(key);
                            }
                        }
                    }
                    if (m_IAPListener != null) {
                        m_IAPListener.onRestoredComplete(bRestore, "done");
                    }
                } catch (Exception e) {
                    if (m_IAPListener != null) {
                        m_IAPListener.onRestoredComplete(false, "restore fail");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void OnRequestPurchaseCallback(String s) {
                // Request data is "tradeNo,productID,price,paywayId". Fewer than four fields is
                // ignored with no callback, and the currency is always recorded as CNY.
                String[] dataArray = s.split(",");
                if (dataArray.length >= 4) {
                    String tradeNo = dataArray[0];
                    String productID = dataArray[1];
                    String price = dataArray[2];
                    String paywayId = dataArray[3];
                    // The trade only takes these values if productID equals the product the trade
                    // was opened for; its state becomes processing either way.
                    m_Inventory.requestPurchase(
                            currentInstanceId,
                            tradeNo,
                            productID,
                            price,
                            "CNY",
                            paywayId
                    );
                    parent.getAnalyticsExtensionFragment().onPaymentChargeRequest(
                            currentInstanceId,
                            tradeNo,
                            productID,
                            price,
                            "CNY",
                            paywayId
                    );
                }
            }

            @Override
            public void OnPriceGetCallback(String s) {
                // Prices are stored before the listeners run, so getProductPrices() below reads
                // the new values.
                m_Inventory.updatePrices(s);
                if (m_IAPListener != null) {
                    m_IAPListener.onProductRequestSuccess(s);
                }
                if (isReqRemotePrices) {
                    isReqRemotePrices = false;
                    String[] pricesArray = m_Inventory.getProductPrices();
                    // Fails only when there is no listener or the ID list is empty. Products the
                    // config lacks still yield "-1" entries and count as success.
                    if (m_ProductPricesLoadListener != null && pricesArray != null && pricesArray.length > 0) {
                        m_ProductPricesLoadListener.onProductPricesLoadSuccess(pricesArray);
                    } else {
                        if (m_ProductPricesLoadListener != null) {
                            m_ProductPricesLoadListener.onProductPricesLoadFail();
                        }
                    }
                }
            }
        });
        //启用SDK debug模式
        Elysium.EnableDebug(true);
        Elysium.FastSafeCheck();
        //设置运行环境
        ChannelStoreManager.GetInstance().GetPaymentController().SetEnvironment();
    }

    public void loadProductPrices(String[] productIDs, IProductPricesLoadListener listener) {
        try {
            // The listener and IDs are set before the flag and the request, so the price callback
            // finds them in place.
            m_ProductPricesLoadListener = listener;
            m_Inventory.setupInventoryProducts(productIDs);
            isReqRemotePrices = true;
            // If setup throws, the flag may stay unset and the listener never hears back.
            ChannelStoreManager.GetInstance().GetPaymentController().GetPriceTable();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(IAPListener listener) {
        m_IAPListener = listener;
    }

    public void login(final ILoginListener loginCallback) {
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Either login callback may run with a null loginCallback, in which case the
                // result is dropped.
                ChannelStoreManager.GetInstance().GetPaymentController().Login(new ILoginCallback() {
                    @Override
                    public void onComplete(String s) {
                        if (loginCallback != null) {
                            loginCallback.onSuccess(s);
                        }
                    }

                    @Override
                    public void onFailed(String s) {
                        if (loginCallback != null) {
                            loginCallback.onFail(s);
                        }
                    }
                });
            }
        });
    }

    public void purchase(final String purchaseID) {
        // Consumability comes from the local config, and products missing from it are treated as
        // consumable.
        final boolean isConsume = m_Inventory.isConsumable(purchaseID);
        // Done on the calling thread before the UI-thread request, so the trade exists before any
        // SDK callback can look it up.
        currentInstanceId = m_Inventory.newTrade(purchaseID, isConsume);
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The product ID fills all three identifier arguments of the SDK call.
                ChannelStoreManager.GetInstance().GetPaymentController().PurchaseItem(
                        purchaseID,
                        purchaseID,
                        purchaseID,
                        isConsume
                );
            }
        });
    }

    public void restore() {
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChannelStoreManager.GetInstance().GetPaymentController().RestorePurchase();
            }
        });
    }

    /**
     * 获取当前渠道名称
     *
     * @return 当前渠道名称
     */
    public String getChannelPluginName() {
        return ChannelStoreManager.GetInstance().CHANNEL_NAME;
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        // Uses the activity passed in, not the one stored by bind().
        Elysium.onActivityCreate(activity, bundle);
    }

    @Override
    public void onStart() {
        Elysium.onActivityStart();
    }

    @Override
    public void onStop() {
        Elysium.onActivityStop();
    }

    @Override
    public void onPause() {
        Elysium.onActivityPause();
    }

    @Override
    public void onResume() {
        Elysium.onActivityResume();
    }

    @Override
    public void onDestory() {
        Elysium.onActivityDestroy();
    }

    @Override
    public String getExtensionName() {
        return TAG;
    }
}
