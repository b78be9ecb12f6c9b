package com.dradaza.extensions;

/**
 * 支付回调接口
 */
public interface IAPListener {

    /**
     * 恢复购买成功回调，每个已恢复的商品触发一次
     *
     * @param productID 商品ID
     */
    void onRestored(String productID);

    /**
     * 恢复购买完成回调
     *
     * @param success 是否有商品被恢复
     * @param message 备注
     */
    void onRestoredComplete(boolean success, String message);

    /**
     * 支付成功回调
     *
     * @param transactionID  订单号
     * @param transactionRcp 支付结果数据
     */
    void onPurchaseSuccess(String transactionID, String transactionRcp);

    /**
     * 支付失败回调
     *
     * @param transactionID 订单号或当前商品ID
     * @param message       信息
     */
    void onPurchaseFailure(String transactionID, String message);

    /**
     * 商品请求数据回调
     *
     * @param productsResult 商品数据
     */
    void onProductRequestSuccess(String productsResult);
}
