package com.dradaza.extensions;

/**
 * IAP商品价格获取监听器
 */
public interface IProductPricesLoadListener {

    /**
     * 产品价格获取成功
     *
     * @param productPrices 产品价格
     */
    void onProductPricesLoadSuccess(String[] productPrices);

    /**
     * 产品价格获取失败
     */
    void onProductPricesLoadFail();
}
