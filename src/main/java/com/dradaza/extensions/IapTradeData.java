/*
 * Record of one purchase attempt: product, order number, price, payment method, consumability and
 * a state drawn from the four constants. It starts idle with an empty order number, price "0" and
 * method "unknown". setRequests() moves it to processing, and setConsumed() moves it to consumed
 * or, for non-consumables, purchased. The creation time becomes the instance id that IapInventory
 * uses as its key.
 */
package com.dradaza.extensions;

import java.util.Calendar;
import java.util.TimeZone;

public class IapTradeData {
    public final static int STATE_IDLE = 0;
    public final static int STATE_PROCESSING = 1;
    public final static int STATE_PURCHASED = 2;
    public final static int STATE_CONSUMED = 3;
    private String purchase_id;
    private String trade_no;
    private int state;
    private String price;
    private String paymethod;
    private long instance_id;
    private String package_name;
    private boolean bIscomsumable = true;

    public IapTradeData(String package_name, String purchaseID, boolean bIsComsumable) {
        this.purchase_id = purchaseID;
        this.trade_no = "";
        this.bIscomsumable = bIsComsumable;
        price = "0";
        paymethod = "unknown";
        state = STATE_IDLE;
        // The id is the creation time in epoch milliseconds, so trades made in the same
        // millisecond get equal ids.
        instance_id = getUTCTimestamp();
        this.package_name = package_name;
    }


    public void updatePrice(String price) {
        this.price = price;
    }

    public String getPaymentMethod() {
        return paymethod;
    }

    public String getPrice() {
        return price;
    }

    public void setRequests(String tradeNo, String purchaseId, String price, String method) {
        // The state changes even when the product does not match. In that case the order data
        // stays as it was; for example a trade for "a" given "b" keeps an empty trade number.
        state = STATE_PROCESSING;
        if (purchase_id.equals(purchaseId)) {
            trade_no = tradeNo;
            this.price = price;
            this.paymethod = method;
        }
    }

    public void UpdateTradeNo(String trade_no) {
        this.trade_no = trade_no;
    }

    public String getTradeNo() {
        return trade_no;
    }


    public void setConsumed() {
        if (bIscomsumable)
            state = STATE_CONSUMED;
        else
            state = STATE_PURCHASED;
    }

    public long getInstanceId() {
        return instance_id;
    }

    public boolean isIscomsumable() {
        return bIscomsumable;
    }

    private long getUTCTimestamp() {
        Calendar cal = Calendar.getInstance();
        // Epoch milliseconds do not depend on the time zone, so setting UTC leaves the returned
        // value unchanged.
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        return cal.getTimeInMillis();
    }
}
