/*
 * Holds purchase state for the payment bridge. It keeps a map of trades keyed by their timestamp
 * id, the product IDs whose prices were last requested, and the product config read when it is
 * built. newTrade() opens a trade, requestPurchase() fills in its order data and consumePurchase()
 * finishes it. updatePrices() writes SDK price data into the config's product entries, and
 * getProductPrices() reads them back in the order given to setupInventoryProducts().
 */
package com.dradaza.extensions;

import android.app.Activity;

import com.dradaza.data.AppIapConfig;
import com.dradaza.data.BinReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class IapInventory {
    /**
     * Trades keyed by instance id; nothing here removes entries, so every trade of the session
     * stays in the map.
     */
    private Map<Long, IapTradeData> invmap = new ConcurrentHashMap<>();
    /**
     * Id of the trade last given order data; reset to 0 when a trade is consumed.
     */
    private long currentId = 0;
    private String packageName;


    private List<String> productIds = new ArrayList<>();
    private AppIapConfig appIapConfig;

    public IapInventory(Activity activity, String packageName) {
        this.packageName = packageName;
        BinReader binReader = new BinReader();
        // The config is loaded once here from the binary named by BinReader.CONF_NAME, and all
        // product lookups use it.
        binReader.readBinary(activity, BinReader.CONF_NAME);
        appIapConfig = binReader.getConfig();
    }

    public IapTradeData getTrade(long id) {
        return invmap.get(id);
    }

    public long newTrade(String productID, boolean bIsConsumable) {
        // The id is the creation time in milliseconds, so two trades made in the same millisecond
        // share an id and the later one replaces the earlier.
        IapTradeData data = new IapTradeData(packageName, productID, bIsConsumable);
        invmap.put(data.getInstanceId(), data);
        return data.getInstanceId();
    }

    public boolean isConsumable(String productID) {
        AppIapConfig.ProductItemInfo item = appIapConfig.findProductByProductID(productID);
        // Unknown products default to consumable.
        if (item == null)
            return true;
        return item.IsConsumable();
    }

    /**
     * Synchronized with consumePurchase(); an id with no trade only updates currentId.
     */
    public synchronized void requestPurchase(long id, String trade_no, String purchase_id, String price, String currency, String method) {
        try {
            currentId = id;

            if (invmap == null) {
                invmap = new HashMap<>();
            }
            if (invmap.containsKey(id)) {
                IapTradeData data = invmap.get(id);
                if (data != null) {
                    data.setRequests(trade_no, purchase_id, price, method);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updatePrices(String productsData) {
        try {
            Map<String, IapPriceData> map = new HashMap<String, IapPriceData>();
            // Only a top-level JSON object is read, keyed by product ID, for example
            // {"gem_10":{"Price":"6","LocalizedPrice":"¥6"}}. Other JSON leaves the map empty, so
            // each requested product gets updatePrice(null).
            Object json = new JSONTokener(productsData).nextValue();
            if (json instanceof JSONObject) {
                JSONObject jobj = new JSONObject(productsData);
                Iterator<String> keys = jobj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // An entry that is not an object gives null, and the optString call then
                    // throws. The catch below then abandons the whole update, including products
                    // already parsed.
                    JSONObject ob = jobj.optJSONObject(key);
                    // Missing fields default to "-1", and the currency defaults to CNY.
                    String currencyType = ob.optString("CurrencyType", "CNY");
                    String localizedPrice = ob.optString("LocalizedPrice", "-1");
                    String price = ob.optString("Price", "-1");
                    String productID = ob.optString("ProductID", "-1");
                    ob.optString("Type", "consumable");

                    IapPriceData data = new IapPriceData();
                    data.ProductID = productID;
                    data.Price = price;
                    data.LocalizedPrice = localizedPrice;
                    data.CurrencyType = currencyType;
                    map.put(key, data);
                }
            }
            // Only products named in the last setupInventoryProducts() call are updated. Lookup
            // uses the outer JSON key, not the inner ProductID field.
            for (String pID : productIds) {
                AppIapConfig.ProductItemInfo productItemInfo = appIapConfig.findProductByProductID(pID);
                if (productItemInfo != null) {
                    productItemInfo.updatePrice(map.get(pID));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void setupInventoryProducts(String[] ids) {
        // Replaces the previous list; duplicates are kept and later produce repeated prices.
        productIds.clear();
        productIds.addAll(Arrays.asList(ids));
    }


    public String[] getProductPrices() {
        List<String> list = new ArrayList<>();
        for (String pid : productIds) {
            AppIapConfig.ProductItemInfo info = appIapConfig.findProductByProductID(pid);
            // "-1" marks a product absent from the config, and the output keeps the input order.
            list.add(info == null ? "-1" : info.LocalizedPrice);
        }
        return list.toArray(new String[list.size()]);
    }

    public synchronized void consumePurchase(long id) {
        try {
            if (invmap == null) {
                invmap = new HashMap<>();
            }
            if (invmap.containsKey(id)) {
                IapTradeData data = invmap.get(id);
                if (data != null) {
                    // Consumables end as consumed and others as purchased; an unknown id changes
                    // nothing.
                    data.setConsumed();
                    currentId = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
