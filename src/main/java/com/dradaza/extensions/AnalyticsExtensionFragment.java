/*
 * Reports user, purchase and ad events to the TCAgent analytics SDK as a game extension.
 * initialize reads the app ID and channel from a JSON asset, initializes the SDK and logs the
 * device's UUID in as an anonymous account, all on the UI thread. Purchase tracking takes two
 * steps. A charge request creates an order and stores it by payment ID, and a later success call
 * for the same ID reports that stored order as paid. Ad results from the ad extension become
 * "adevent" custom events.
 */
package com.dradaza.extensions;

import android.app.Activity;
import android.os.Bundle;

import com.dradaza.GameExtManager;
import com.moogle.gwjniutils.gwcoreutils.GWCoreUtils;
import com.tendcloud.tenddata.Order;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsExtensionFragment implements IExtensionFragment{

    private static final String KEY_Tracker_AppID = "AnalyticsAppID";
    private static final String KEY_Tracker_ChannelID = "AnalyticsChannelID";
    private static final String configName = "TDConf.json";

    public static final String TAG = "AnalyticsExtensionFragment";
    private GameExtManager parent;
    private Activity currentActivity;
    private Map<String,String> configMap = new HashMap<>();
    private String m_AppId;
    private String m_ChannelName;
    /**
     * Links a charge request to its later success report; only requests with a positive parsed
     * price are stored.
     */
    private Map<Long, Order> orderMap = new HashMap<>();

    public AnalyticsExtensionFragment(){
        this.m_ChannelName = "gamechannel";
        this.m_AppId = "0";
    }


    @Override
    public void bind(GameExtManager gameExtManager, Activity currentActivity) {
        this.parent = gameExtManager;
        this.currentActivity = currentActivity;
    }

    /**
     * Missing keys default to "0". If the asset cannot be read or parsed, the exception is printed
     * and configMap keeps its previous contents.
     */
    private void readConfig(){
        try {
            String jsontext = GWCoreUtils.readTextFileFromAssets(this.currentActivity,configName);
            JSONObject json = new JSONObject(jsontext);

            String app_id = json.optString(KEY_Tracker_AppID, "0");
            String channel_id = json.optString(KEY_Tracker_ChannelID, "0");

            this.configMap.put(KEY_Tracker_AppID, app_id);
            this.configMap.put(KEY_Tracker_ChannelID, channel_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initialize() {

        // The steps run in order on the UI thread: read config, copy the values into fields, init
        // the SDK, then log in. If readConfig put nothing into the map, the fields become null
        // instead of the constructor defaults.
        this.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnalyticsExtensionFragment.this.readConfig();

                AnalyticsExtensionFragment.this.m_AppId =AnalyticsExtensionFragment.this.configMap.get(KEY_Tracker_AppID);
                AnalyticsExtensionFragment.this.m_ChannelName = AnalyticsExtensionFragment.this.configMap.get(KEY_Tracker_ChannelID);

                TCAgent.LOG_ON = true;
                TCAgent.init(currentActivity , m_AppId, m_ChannelName);
                //自动捕捉异常数据
                TCAgent.setReportUncaughtExceptions(true);
                AnalyticsExtensionFragment.this.onLogin();
            }
        });
    }


    @Override
    public String getExtensionName() {
        return TAG;
    }

    @Override
    public void onCreate(Activity act, Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestory() {

    }

    public void onLogin(){
        String uuid = GameExtManager.getInstance().getUUID();
        // The same UUID is registered and logged in each time, both as anonymous accounts.
        TCAgent.onRegister(uuid, TDAccount.AccountType.ANONYMOUS,"anonymous");
        TCAgent.onLogin(uuid, TDAccount.AccountType.ANONYMOUS,"anonymous");
    }

    public void onPaymentChargeRequest(long paymentId,String productId,String productName,String price,String currencyType,String paymentType){

        // Converts the price string to integer hundredths. For example, "6.48" parses to about
        // 647.99997 as a float, which rounds to 648, and "0.01" gives 1.
        int price_i=0;
        try{
            float price_f = Float.parseFloat(price);
            price_i = Math.round( price_f * 100f);
        }catch (Exception e){
            price_i = 0;
        }

        // Zero, negative or unparseable prices skip ordering entirely, so a later success for that
        // payment ID reports nothing.
        if(price_i <= 0) return;
        String uuid = GameExtManager.getInstance().getUUID();
        Order order = Order.createOrder(productId, price_i, currencyType);
        // One item of quantity 1 at the full order amount, with category "iap".
        order.addItem(productName, "iap", productName, price_i, 1);
        this.orderMap.put(paymentId, order);
        TCAgent.onPlaceOrder(uuid, order);

    }

    public void onPaymentChargeSuccess(long paymentId,String transactionId,String paymentType,String productType){

        String uuid = GameExtManager.getInstance().getUUID();
        Order order = null;
        try{
            if(this.orderMap.containsKey(paymentId)){
                order = this.orderMap.get(paymentId);
            }
        }catch (Exception e){
            order = null;
        }
        // A payment ID with no stored order is dropped without a report.
        if(order == null) return;
        TCAgent.onOrderPaySucc(uuid, paymentType , order);
    }


    public void onCustomEvent(String event,String extra,Map<String,Object> paramsMap) {
        TCAgent.onEvent(this.currentActivity, event, extra, paramsMap);
    }

    public String getChannelName(){
        return this.m_ChannelName;
    }

    public enum  ADAnalyticsType{
        BANNER,
        INST,
        VIDEO
    }

    /**
     * Each type sends the event "adevent" with the label banner, inst or video and a single
     * parameter set to 1 for success or 0 for failure.
     */
    public void onRecordAdEvent(ADAnalyticsType type,boolean isSuccess){
        Map<String,Object> paramsMap = new HashMap<>();
        switch (type){
            case BANNER:
                paramsMap.put("ad_banner_show_success", isSuccess?1:0);
                this.onCustomEvent("adevent","banner",paramsMap);
                break;
            case INST:
                paramsMap.put("ad_inst_show_success", isSuccess?1:0);
                this.onCustomEvent("adevent","inst",paramsMap);
                break;
            case VIDEO:
                paramsMap.put("ad_video_show_success", isSuccess?1:0);
                this.onCustomEvent("adevent","video",paramsMap);
                break;
        }
    }
}
