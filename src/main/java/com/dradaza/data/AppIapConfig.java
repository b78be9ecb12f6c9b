/*
 * Holds the in-app purchase product table as a map of product entries keyed by product ID, filled
 * by JSON deserialization in BinReader. Product-ID lookups go through the map key, while SKU
 * lookups scan every entry and compare case-insensitively. Each entry carries placeholder defaults
 * until JSON or a price update replaces them. Entries decide whether a purchase is consumed from
 * their Type string.
 */
package com.dradaza.data;

import android.text.TextUtils;

import com.dradaza.extensions.IapPriceData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App的所有配置表
 * @see com.dradaza.data.AppIapConfig
 *
 */
public class AppIapConfig {

    /**
     * Keyed by product ID; the code never checks that a key matches its entry's ProductID field.
     */
    public Map<String,ProductItemInfo> Items  = new HashMap<String,ProductItemInfo>();

    /**
     * Order follows HashMap iteration, so it is unspecified and may differ from the config's
     * order.
     */
    public List<String> getAllSku(){
        List<String> result = new ArrayList<>();
        for(Map.Entry<String, ProductItemInfo> entry : this.Items.entrySet()){
            result.add(entry.getValue().SKU);
        }
        return result;
    }

    public List<String> getAllProductID(){
        List<String> result = new ArrayList<>();
        for(Map.Entry<String, ProductItemInfo> entry : this.Items.entrySet()){
            result.add(entry.getValue().ProductID);
        }
        return result;
    }

    /**
     * Looks up by map key only, so an entry whose ProductID field differs from its key is not
     * found here.
     */
    public ProductItemInfo findProductByProductID(String productID){
        if(this.Items.containsKey(productID)){
            return this.Items.get(productID);
        }
        return null;
    }

    /**
     * Linear scan returning the first case-insensitive SKU match, e.g. "Gem_01" matches "gem_01";
     * with duplicate SKUs, which one wins depends on map order.
     */
    public String findProductIdBypSKU(String sku){
        for(Map.Entry<String, ProductItemInfo> entry : this.Items.entrySet()){
            ProductItemInfo skuinfo =  entry.getValue();
            if(skuinfo.SKU.toLowerCase().equals(sku.toLowerCase())){
                return skuinfo.ProductID;
            }
        }
        return null;
    }

    public ProductItemInfo findProductItemBySKU(String sku){
        for(Map.Entry<String, ProductItemInfo> entry : this.Items.entrySet()){
            ProductItemInfo skuinfo =  entry.getValue();
            if(skuinfo.SKU.toLowerCase().equals(sku.toLowerCase())){
                return skuinfo;
            }
        }
        return null;
    }



    /**
     * Inner, non-static class, so each instance is tied to an enclosing AppIapConfig.
     */
    public class ProductItemInfo{

        public String ProductID;
/*
联运渠道申请的产品id
*/
        public String Type;
/*
类型,可以消费品/一次性品/subscription
*/
        public String SKU;
/*
谷歌开发者中心申请的产品id
*/
        public String Price;
/*
用户购买的价格
*/
        public String LocalizedPrice;
/*
格式化过的价格
*/
        public String CurrencyType;
/*
货币类型
*/
        public ProductItemInfo(){
            // Placeholder values that remain if deserialized JSON omits a field.
            ProductID = "product_id";
            Type = "consumable";
            SKU = "sku";
            Price = "0.01";
            LocalizedPrice = "0.01";
            CurrencyType = "CNY";
        }

        /**
         * Only "non-consumable" (any case) returns false; any other Type, including subscription,
         * counts as consumable.
         */
        public boolean IsConsumable(){
            //不区分大小写
            if(this.Type.toLowerCase().equals("consumable")) return true;
            if(this.Type.toLowerCase().equals("non-consumable")) return false;
            return true;
        }

        /**
         * A null price object leaves all three fields unchanged.
         */
        public void updatePrice(IapPriceData obj){
            if(obj == null) return;
            this.Price = obj.Price;
            this.LocalizedPrice = obj.LocalizedPrice;
            this.CurrencyType = obj.CurrencyType;
        }

        /**
         * Empty strings and values starting with "-" are ignored; an accepted price overwrites
         * both Price and LocalizedPrice but leaves CurrencyType as it was.
         */
        public void updatePrice(String price){
            if(!TextUtils.isEmpty(price) && !price.startsWith("-")){
                this.Price = price;
                this.LocalizedPrice = price;
            }
        }
    }
}
