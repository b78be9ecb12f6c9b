/*
 * Checks the marche1 purchase flow through GameActivity's static entry points, with the store's
 * payment controller deciding whether the next purchase is paid. Each test opens the module and
 * sets up billing first. Results are read from the native callbacks ShadowGameActivity records and
 * from TCAgent log lines, and the trade's private fields are reached by reflection. calls()
 * consumes the recorded callbacks, so each assertion sees only what its own step produced.
 */
package com.valbevan.marche1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradaza.GameExtManager;
import com.dradaza.extensions.IapInventory;
import com.dradaza.extensions.IapTradeData;
import com.moogle.gameworks_payment_java.ChannelStoreManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGameActivity.class)
public class PurchaseTest {

    static final String COINS = "com.valbevan.marche.coins_small";
    static final String BIG_COINS = "com.valbevan.marche.coins_large";
    static final String NO_ADS = "com.valbevan.marche.no_ads";

    @Before
    public void openAndSetup() {
        ModuleTest.open();
        GameActivity.setupIab("key");
        // Idling runs the posted setup work, whose callback the first test checks.
        ShadowLooper.idleMainLooper();
    }

    private static List<String> calls() {
        // Idle first so callbacks posted to the main looper are recorded; the list is copied
        // before clearing, since clear would empty a view of it.
        ShadowLooper.idleMainLooper();
        List<String> calls = Arrays.asList(ShadowGameActivity.calls.toArray(new String[0]));
        ShadowGameActivity.calls.clear();
        return calls;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so inherited fields cannot be
        // read this way.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void setupLogsInAndFinishes() {
        // Setup reports success even though channel login failed, as the log line shows.
        assertEquals(Arrays.asList("onSetupFinish true"), calls());
        assertTrue(ModuleTest.logs("marche1").contains("Login Fail:no channel account on this device"));
    }

    @Test
    public void pricesComeInTheOrderAsked() {
        calls();
        GameActivity.loadProductPrices(new String[] {BIG_COINS, COINS}, false);
        // Prices come back in the requested order, BIG_COINS then COINS, and the step ends with
        // onProcessFinish.
        assertEquals(Arrays.asList("onProductPricesLoadFinish true [¥30.00, ¥6.00]", "onProcessFinish"), calls());

        GameActivity.loadProductPrices(new String[0], false);
        // An empty request fails with null prices and no finishing call.
        assertEquals(Arrays.asList("onProductPricesLoadFinish false null"), calls());
    }

    @Test
    public void unpaidPurchaseFailsAfterPlacingTheOrder() throws Exception {
        calls();
        GameActivity.startPurchase(COINS);
        assertEquals(Arrays.asList("onPurchaseFinish false " + COINS, "onProcessFinish"), calls());

        String uuid = GameExtManager.getInstance().getUUID();
        // The order total 600 is the 6.00 CNY price in hundredths, with one item of COINS.
        assertTrue(ModuleTest.logs("TCAgent").contains("onPlaceOrder " + uuid + " order=" + COINS + " total=600 CNY items=["
                + COINS + "/iap/" + COINS + " 600x1]"));
        Object channel = GameExtManager.getInstance().getChannelExtensionFragment();
        IapTradeData trade = ((IapInventory) field(channel, "m_Inventory")).getTrade((Long) field(channel, "currentInstanceId"));
        // Unpaid, the trade keeps its product ID as trade number and stays processing.
        assertEquals(COINS, trade.getTradeNo());
        assertEquals("6.00", trade.getPrice());
        assertEquals(IapTradeData.STATE_PROCESSING, field(trade, "state"));
    }

    @Test
    public void paidPurchaseSucceedsAndIsConsumed() throws Exception {
        calls();
        // The payment controller is told to pay the next purchase, so this one succeeds.
        ChannelStoreManager.GetInstance().GetPaymentController().payNextPurchase();
        GameActivity.startPurchase(COINS);
        assertEquals(Arrays.asList("onPurchaseFinish true " + COINS, "onProcessFinish"), calls());

        String uuid = GameExtManager.getInstance().getUUID();
        assertTrue(ModuleTest.logs("TCAgent").contains("onOrderPaySucc " + uuid + " channel order=" + COINS
                + " total=600 CNY items=[" + COINS + "/iap/" + COINS + " 600x1]"));
        Object channel = GameExtManager.getInstance().getChannelExtensionFragment();
        IapTradeData trade = ((IapInventory) field(channel, "m_Inventory")).getTrade((Long) field(channel, "currentInstanceId"));
        // A paid consumable is consumed right away.
        assertEquals(IapTradeData.STATE_CONSUMED, field(trade, "state"));
    }

    @Test
    public void restoreGivesBackPaidNonConsumables() {
        calls();
        GameActivity.startRestore();
        // Nothing is owned yet, so restore reports no product.
        assertEquals(Arrays.asList("onProcessFinish"), calls());

        ChannelStoreManager.GetInstance().GetPaymentController().payNextPurchase();
        GameActivity.startPurchase(NO_ADS);
        calls();
        GameActivity.startRestore();
        // Only the paid non-consumable NO_ADS is restored.
        assertEquals(Arrays.asList("onRestoreFinish true " + NO_ADS, "onProcessFinish"), calls());
    }
}
