/*
 * Exercises marche1's ad entry points under Robolectric, with ShadowGameActivity recording native
 * callbacks. A banner appears as a TextView "AD" added after the content's first child, while
 * interstitials, videos and their outcome messages show as AlertDialogs; each shown ad logs a
 * TCAgent event with a success count. The ad switch is static, so it is turned back on after each
 * test. Videos reward only when their dialog is closed with the positive button, and fail with a
 * message when there is no network and ads are enabled.
 */
package com.valbevan.marche1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGameActivity.class)
public class AdTest {

    @After
    public void enableAds() {
        GameActivity.setAdEnable(true);
    }

    private static ViewGroup content(GameActivity game) {
        return game.findViewById(android.R.id.content);
    }

    /**
     * Idling after the click runs whatever the click posted, so callbacks have fired before the
     * caller asserts.
     */
    private static void close(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * With no active network info the device reads as offline, which the video tests need.
     */
    private static void disconnect(GameActivity game) {
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void bannerShowsAtTheBottomAndHides() {
        GameActivity game = open();
        GameActivity.showAd();
        // Child 0 is the background surface view, so the banner is the second child.
        TextView banner = (TextView) content(game).getChildAt(1);
        assertEquals("AD", banner.getText());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertTrue(ModuleTest.logs("TCAgent").contains("onEvent adevent banner {ad_banner_show_success=1}"));

        GameActivity.dismissAd();
        assertEquals(1, content(game).getChildCount());

        GameActivity.showAd();
        // Disabling ads also removes a banner already shown, and afterwards both banner and
        // interstitial calls do nothing.
        GameActivity.setAdEnable(false);
        assertEquals(1, content(game).getChildCount());
        GameActivity.showAd();
        GameActivity.showPopupAd();
        assertEquals(1, content(game).getChildCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static GameActivity open() {
        return ModuleTest.open();
    }

    @Test
    public void interstitialShowsAndClosesWithoutReward() {
        open();
        GameActivity.showPopupAd();
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("AD", shadowOf(ad).getTitle());
        assertTrue(ModuleTest.logs("TCAgent").contains("onEvent adevent inst {ad_inst_show_success=1}"));
        close(ad, DialogInterface.BUTTON_POSITIVE);
        // Closing an interstitial triggers no native callback: no reward and no video events.
        assertTrue(ShadowGameActivity.calls.isEmpty());
    }

    @Test
    public void videoRewardsWhenTheUserClosesIt() {
        open();
        assertTrue(GameActivity.canShowVideoAds());
        // Showing only announces the video; the reward callback waits for the dialog.
        GameActivity.showVideo();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowGameActivity.calls.contains("onVideoWillShow"));
        assertFalse(ShadowGameActivity.calls.contains("onVideoCompleted"));
        assertTrue(ModuleTest.logs("TCAgent").contains("onEvent adevent video {ad_video_show_success=1}"));

        ShadowGameActivity.calls.clear();
        // A positive close yields the reward and then the hide, in that order.
        close(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("onVideoCompleted", "onVideoDidHide"), ShadowGameActivity.calls);
    }

    @Test
    public void videoWithoutNetworkFailsWithADialog() {
        GameActivity game = open();
        disconnect(game);
        // Offline with ads enabled, the video is reported unavailable, and showing it anyway fails
        // with a message dialog and a logged success count of 0.
        assertFalse(GameActivity.canShowVideoAds());
        GameActivity.showVideo();
        ShadowLooper.idleMainLooper();

        assertEquals("无法播放视频广告。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(ShadowGameActivity.calls.contains("onVideoPlayFailed"));
        assertFalse(ShadowGameActivity.calls.contains("onVideoCompleted"));
        assertTrue(ModuleTest.logs("TCAgent").contains("onEvent adevent video {ad_video_show_success=0}"));
    }

    @Test
    public void videoWithAdsDisabledRewardsFromItsDialog() {
        GameActivity game = open();
        disconnect(game);
        GameActivity.setAdEnable(false);
        // With ads disabled the video counts as available even offline; a reward dialog appears
        // instead, and completion and hide follow only its positive button.
        assertTrue(GameActivity.canShowVideoAds());
        GameActivity.showVideo();
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("视频奖励获取成功！", shadowOf(dialog).getMessage());
        assertEquals(Arrays.asList("onVideoWillShow"), ShadowGameActivity.calls);
        close(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("onVideoWillShow", "onVideoCompleted", "onVideoDidHide"), ShadowGameActivity.calls);
    }
}
