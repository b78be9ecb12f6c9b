/*
 * Checks the in-app purchase rules against the product table read through BinReader.CONF_NAME:
 * lookups by product ID and SKU, what counts as consumable, how a text that is not the expected
 * format is handled, which prices an inventory accepts, and when a trade takes a purchase request.
 * Tests run under Robolectric with a live Activity so BinReader and IapInventory can read app
 * resources.
 */
package com.dradaza.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dradaza.data.AppIapConfig;
import com.dradaza.data.BinReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IapRulesTest {

    static final String COINS = "com.valbevan.marche.coins_small";
    static final String BIG_COINS = "com.valbevan.marche.coins_large";
    static final String NO_ADS = "com.valbevan.marche.no_ads";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void productTableLookups() {
        BinReader reader = new BinReader();
        reader.readBinary(activity, BinReader.CONF_NAME);
        AppIapConfig config = reader.getConfig();

        assertEquals(3, config.getAllProductID().size());
        assertEquals("¥12.00", config.findProductByProductID(NO_ADS).LocalizedPrice);
        // Product ID lookup is case-sensitive, yet the SKU lookup below finds "Coins_Large"
        // despite its capitals.
        assertNull(config.findProductByProductID("NO_ADS"));
        assertEquals(COINS, config.findProductIdBypSKU("coins_small"));
        assertEquals(BIG_COINS, config.findProductItemBySKU("Coins_Large").ProductID);
        assertNull(config.findProductIdBypSKU("gems"));
        assertTrue(config.findProductByProductID(COINS).IsConsumable());
        assertFalse(config.findProductByProductID(NO_ADS).IsConsumable());
        AppIapConfig.ProductItemInfo item = config.findProductByProductID(COINS);
        // A Type of "Non-Consumable" marks an item as not consumable, while other values such as
        // "subscription" read as consumable.
        item.Type = "Non-Consumable";
        assertFalse(item.IsConsumable());
        item.Type = "subscription";
        assertTrue(item.IsConsumable());
    }

    @Test
    public void textThatIsNoBase64JsonKeepsTheEmptyTable() {
        BinReader reader = new BinReader();
        reader.readBinary(activity, "TDConf.json");
        assertTrue(reader.getConfig().Items.isEmpty());
        // Reading fails softly: the table stays empty and one error line is logged under
        // GameworksPayment with exactly this text.
        assertEquals("Error Loading binary TDConf.jsonnot a valid format", ShadowLog.getLogsForTag("GameworksPayment").get(0).msg);
    }

    @Test
    public void pricesUpdateOnlyTheProductsAskedFor() {
        IapInventory inventory = new IapInventory(activity, activity.getPackageName());
        // Only these two products are tracked, so the update below ignores its BIG_COINS price,
        // and COINS, absent from the update, keeps its table price ¥6.00.
        inventory.setupInventoryProducts(new String[] {NO_ADS, COINS});
        inventory.updatePrices("{\"" + NO_ADS + "\":{\"LocalizedPrice\":\"$1.99\",\"Price\":\"1.99\"},"
                + "\"" + BIG_COINS + "\":{\"LocalizedPrice\":\"$4.99\",\"Price\":\"4.99\"}}");
        assertEquals(Arrays.asList("$1.99", "¥6.00"), Arrays.asList(inventory.getProductPrices()));

        // Re-tracking shows BIG_COINS at its table price ¥30.00, so the earlier $4.99 was never
        // stored, and an unknown product's price reads "-1".
        inventory.setupInventoryProducts(new String[] {BIG_COINS, "unknown.product"});
        assertEquals("[¥30.00, -1]", Arrays.toString(inventory.getProductPrices()));
    }

    @Test
    public void tradesFollowTheirRequestAndConsumption() throws Exception {
        IapInventory inventory = new IapInventory(activity, activity.getPackageName());
        // Unknown products count as consumable; only NO_ADS among these is not.
        assertTrue(inventory.isConsumable("unknown.product"));
        assertFalse(inventory.isConsumable(NO_ADS));

        long id = inventory.newTrade(NO_ADS, false);
        // The request names COINS while the trade was opened for NO_ADS, so it is ignored: the
        // trade number stays empty and the payment method stays "unknown".
        inventory.requestPurchase(id, "T-1", COINS, "6.00", "CNY", "alipay");
        IapTradeData trade = inventory.getTrade(id);
        assertEquals("", trade.getTradeNo());
        assertEquals("unknown", trade.getPaymentMethod());

        inventory.requestPurchase(id, "T-2", NO_ADS, "12.00", "CNY", "alipay");
        assertEquals("T-2", trade.getTradeNo());
        assertEquals("12.00", trade.getPrice());
        assertEquals("alipay", trade.getPaymentMethod());

        // Consuming a non-consumable trade leaves it purchased; state is private, hence the
        // reflection.
        inventory.consumePurchase(id);
        java.lang.reflect.Field state = IapTradeData.class.getDeclaredField("state");
        state.setAccessible(true);
        assertEquals(IapTradeData.STATE_PURCHASED, state.get(trade));
    }
}
