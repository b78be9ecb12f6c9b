/*
 * Shadows marche1's GameActivity under Robolectric so its _JNative_ methods run this code instead,
 * appending a text line per call to one static list. Tests read that list to see which game
 * callbacks fired and in what order, and must clear it themselves.
 */
package com.valbevan.marche1;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Plays the native game: records each _JNative_ callback with its arguments. */
@Implements(GameActivity.class)
public class ShadowGameActivity extends ShadowActivity {

    /**
     * Static and never cleared here, so it keeps entries across activities and tests until a test
     * clears it.
     */
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected void _JNative_onVideoCompleted() {
        calls.add("onVideoCompleted");
    }

    @Implementation
    protected void _JNative_onVideoDidHide() {
        calls.add("onVideoDidHide");
    }

    @Implementation
    protected void _JNative_onVideoPlayFailed() {
        calls.add("onVideoPlayFailed");
    }

    @Implementation
    protected void _JNative_onVideoWillShow() {
        calls.add("onVideoWillShow");
    }

    @Implementation
    protected void _JNative_onSetupFinish(boolean result) {
        calls.add("onSetupFinish " + result);
    }

    @Implementation
    protected void _JNative_onPurchaseFinish(boolean result, String productID) {
        calls.add("onPurchaseFinish " + result + " " + productID);
    }

    @Implementation
    protected void _JNative_onRestoreFinish(boolean result, String productID) {
        calls.add("onRestoreFinish " + result + " " + productID);
    }

    @Implementation
    protected void _JNative_onProductPricesLoadFinish(boolean result, String[] productPrices) {
        // Arrays.toString prints the prices in brackets, or "null" when none were passed.
        calls.add("onProductPricesLoadFinish " + result + " " + Arrays.toString(productPrices));
    }

    @Implementation
    protected void _JNative_onProcessFinish() {
        calls.add("onProcessFinish");
    }
}
