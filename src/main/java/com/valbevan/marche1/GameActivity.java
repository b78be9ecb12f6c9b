/*
 * Hosts the Cocos2d-x game screen and serves as the Java side of its native bridge. Static methods
 * route ads, rewarded videos, in-app purchases, notifications, sharing and URL opening through the
 * GameExtManager singleton, and results go back to native code through the private _JNative_
 * methods. Each lifecycle callback forwards its event to GameExtManager. The static field me is
 * set in onCreate and used by the static helpers that need an instance, so those helpers depend on
 * onCreate having run first. mIsAdEnabled is shared state that switches between the ad path and
 * the no-ad path for banners, interstitials and rewarded videos.
 */
package com.valbevan.marche1;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.dradaza.GameExtManager;
import com.dradaza.extensions.IAPListener;
import com.dradaza.extensions.ILoginListener;
import com.dradaza.extensions.IMovieRewardCallback;
import com.dradaza.extensions.IProductPricesLoadListener;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivity extends Cocos2dxActivity {

	@SuppressWarnings("unused")
	public static void execCocos2dNativeBinder() {
	}

	// ----------------------------------------------------------------------------
	// Fields
	// ----------------------------------------------------------------------------
	private static GameActivity me;
	/**
	 * Starts true and is changed only by setAdEnable. When it is false, the banner and
	 * interstitial calls return early, and showVideo grants the reward through a dialog instead of
	 * playing an ad.
	 */
	private static boolean mIsAdEnabled = true;

	@Override
	protected String getLibraryName() {
		return "Marche1";
	}

	// ----------------------------------------------------------------------------
	// Life cycles
	// ----------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Passing 0 for both animations suppresses the transition animation into this screen.
		overridePendingTransition(0, 0);

		// Must be set before any static helper that dereferences me is called, or that helper
		// throws NullPointerException. A later instance replaces the reference.
		me = this;

		// GameExtManager receives the create event with the saved state before initialize is
		// called on it.
		GameExtManager.getInstance().onActivityCreate(this, savedInstanceState);

		GameExtManager.getInstance().initialize(this);

		Log.w("GameActivity", "onCreate");
	}

	@Override
	protected void onStart() {

		super.onStart();

		GameExtManager.getInstance().onActivityStart();
	}

	@Override
	protected void onResume() {

		super.onResume();

		GameExtManager.getInstance().onActivityResume();
	}

	@Override
	protected void onPause() {

		// onPause and onDestroy notify GameExtManager before calling super, while onStart,
		// onResume and onStop call super first. So the manager handles pause and destroy before
		// the base class does.
		GameExtManager.getInstance().onActivityPause();

		super.onPause();
	}

	@Override
	protected void onStop() {

		super.onStop();

		GameExtManager.getInstance().onActivityStop();
	}

	@Override
	protected void onDestroy() {

		GameExtManager.getInstance().onActivityDestory();

		super.onDestroy();
	}

	// ----------------------------------------------------------------------------
	// Interface Elements
	// ----------------------------------------------------------------------------

	@Override
	public void showDialog(final String pTitle, final String pMessage) {
		// Posting to the UI thread makes showAlertDialog run there no matter which thread calls
		// showDialog.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameExtManager.getInstance().showAlertDialog(pTitle, pMessage);
			}
		});
	}

	@Override
	public int getRatioW() {
		// Together with getRatioH, this reports a 2:3 width-to-height ratio to the base class.
		return 2;
	}

	@Override
	public int getRatioH() {
		return 3;
	}

	// ----------------------------------------------------------------------------
	// Utilities
	// ----------------------------------------------------------------------------
	/**
	 * Open Url by Intent
	 * @param url
	 */
	public static void openUrl(String url) {
		// ACTION_VIEW lets the system pick an app for the URL, and startActivity throws
		// ActivityNotFoundException if no app can handle it.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		me.startActivity(intent);
	}

	/**
	 * Get current device model name
	 * @return device manufacturer and model name
	 */
	public static String getDeviceName() {
		// For example, manufacturer "Acme" and model "X1" give "Acme X1".
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/**
	 * Get app version
	 * @return version
	 */
	public static String getAppVersion() {

		// A fixed string, not read from the package metadata.
		return "1.0.0";
	}

	public static String getSystemName() {
		return "Android " + GameExtManager.getDeviceCRC(me);
	}

	public static String createUUID() {
		return GameExtManager.getInstance().getUUID();
	}

	public static String getSubUTFText(String src, int start, int length) {
		// Indexes count UTF-16 chars, so a character outside the Basic Multilingual Plane counts
		// as two. For example, start 2 and length 3 return chars 2 to 4. If start + length is past
		// src.length(), the call throws StringIndexOutOfBoundsException.
		return src.substring(start, start + length);
	}

	// ----------------------------------------------------------------------------
	// Channel Notification
	// ----------------------------------------------------------------------------
	public static void setNotification(String message, int seconds, String tag, int id) {
		// Passes this activity's fully qualified class name and a fixed title. The message,
		// seconds, tag and id arguments pass through unchanged.
		GameExtManager.setNotification(me, "com.valbevan.marche1.GameActivity", "大繁盛：满腹市场1", message, seconds, tag, id);
	}

	public static void removeNotification(int id) {
		GameExtManager.removeNotification(me, id);
	}

	/**
	 * Unlike the two methods above, this goes through the singleton instance and does not use me.
	 */
	public static void removeAllNotifications() {
		GameExtManager.getInstance().removeAllNotifications();
	}

	// ----------------------------------------------------------------------------
	// Share
	// ----------------------------------------------------------------------------
	/**
	 * Open the share dialog
	 * 
	 * @param message
	 * @param imagePath
	 */
	public static void shareMessageSimple(String message, String imagePath) {
		GameExtManager.getInstance().getShareManager().openShareDialog(message, imagePath);
	}

	// ----------------------------------------------------------------------------
	// Ads
	// ----------------------------------------------------------------------------
	public static void showAd() {
		if(!mIsAdEnabled) {
			return;
		}
		// Exceptions from the ad fragment are printed and swallowed, so a failing banner never
		// reaches the caller.
		try {
			GameExtManager.getInstance().getAdExtensionFragment().showBannerAd();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void dismissAd() {
		// When ads are disabled this returns at once, since setAdEnable(false) has already hidden
		// the banner.
		if(!mIsAdEnabled) {
			return;
		}
		try {
			GameExtManager.getInstance().getAdExtensionFragment().hideBannerAd();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showPopupAd() {
		if(!mIsAdEnabled) {
			return;
		}
		try {
			GameExtManager.getInstance().getAdExtensionFragment().showInterstitial();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	public static void resetPopupAd() {

	}

	public static void setAdEnable(boolean isEnable) {
		mIsAdEnabled = isEnable;
		// Re-enabling ads does not show the banner again; showAd must be called for that. The hide
		// call here sits in no try block, so an exception from the ad fragment reaches the caller.
		if(!mIsAdEnabled) {
			GameExtManager.getInstance().getAdExtensionFragment().hideBannerAd();
		}
	}

	// ----------------------------------------------------------------------------
	// Rewarded Videos
	// ----------------------------------------------------------------------------
	@SuppressWarnings("unused")
	public static void setupVideo(String key) {
		// The key argument is ignored, because loadAd takes no arguments.
		GameExtManager.getInstance().getAdExtensionFragment().loadAd();
	}

	public static boolean canShowVideoAds() {
		// With ads disabled this reports true, since showVideo then grants the reward through a
		// dialog and needs no ad.
		if(!mIsAdEnabled) {
			return true;
		}
		return GameExtManager.getInstance().getAdExtensionFragment().isRewardPrepared();
	}

	public static void showVideo() {

		// Native code is told the video will show before either path starts, so each call to
		// showVideo produces a will-show event.
		me.onVideoWillShow();

		if(!mIsAdEnabled) {
			// With ads disabled, a custom dialog stands in for the video. Its success and failure
			// callbacks both report completed and then hidden, so the reward is granted either
			// way.
			GameExtManager.getInstance().showCustomDialog("提示", "视频奖励获取成功！", new IMovieRewardCallback() {

				@Override public void onShowSuccess() {
					me.onVideoCompleted();
					me.onVideoDidHide();
				}

				@Override public void onShowFail() {
					me.onVideoCompleted();
					me.onVideoDidHide();
				}
			});

		} else {

			// With ads enabled, success reports completed and then hidden. Failure reports only
			// play-failed, so no completed or hidden event follows a failed play.
			GameExtManager.getInstance().getAdExtensionFragment().showVideoAd(new IMovieRewardCallback() {

				@Override
				public void onShowSuccess() {
					me.onVideoCompleted();
					me.onVideoDidHide();
				}

				@Override
				public void onShowFail() {
					me.onVideoPlayFailed();
				}
			});
		}
	}

	/**
	 * Each of these notifiers wraps one native call in runOnGLThread, so native code runs on the
	 * GL thread and not on the thread of the ad or billing callback.
	 */
	private void onVideoWillShow() {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				_JNative_onVideoWillShow();
			}
		});
	}

	private void onVideoPlayFailed() {

		// The dialog is shown on the thread that called the failure callback. Only the native
		// notification moves to the GL thread.
		GameExtManager.getInstance().showCustomDialog("提示", "无法播放视频广告。", null);

		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				_JNative_onVideoPlayFailed();
			}
		});
	}

	private void onVideoCompleted() {

		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				_JNative_onVideoCompleted();
			}
		});

	}

	private void onVideoDidHide() {

		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				_JNative_onVideoDidHide();
			}
		});
	}

	// ----------------------------------------------------------------------------
	// In App Billing Methods
	// ----------------------------------------------------------------------------
	@SuppressWarnings("unused")
	public static void setConsumableProductIDs(String[] cpids) { }

	/**
	 * The key is ignored. This registers the purchase listener, starts a channel login whose
	 * result is only logged, and then reports setup success without waiting for the login. If
	 * either call throws, onSetupFinish is never called.
	 */
	public static void setupIab(String key) {

		try {
			GameExtManager.getInstance().getChannelExtensionFragment().setListener(new IAPListener() {

				@Override
				public void onPurchaseSuccess(String productId, String receipt) {

					// Each purchase outcome sends the per-product result first and then the
					// general process-finished event.
					me.onPurchaseFinish(true, productId);
					me.onProcessFinish();
				}

				@Override
				public void onPurchaseFailure(String productId, String errMsg) {

					me.onPurchaseFinish(false, productId);
					me.onProcessFinish();
				}

				@Override
				public void onRestoredComplete(boolean isSuccess, String errMsg) {
					// A finished restore sends only process-finished. Restored products are
					// reported one by one through onRestored.
					me.onProcessFinish();
				}

				@Override
				public void onRestored(String productId) {

					// Passes true for each restored product.
					me.onRestoreFinish(true, productId);
				}

				@Override
				public void onProductRequestSuccess(String receipt) {
				}
			});

			GameExtManager.getInstance().getChannelExtensionFragment().login(new ILoginListener() {

				@Override
				public void onSuccess(String msg) {
					Log.w("marche1", String.format("Login Success:%s", msg));
				}

				@Override
				public void onFail(String msg) {
					Log.w("marche1", String.format("Login Fail:%s", msg));
				}
			});

			me.onSetupFinish(true);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * force is ignored; prices are requested through the channel fragment every time.
	 */
	public static void loadProductPrices(String[] productIDs, @SuppressWarnings("unused") boolean force) {
		try {
			GameExtManager.getInstance().getChannelExtensionFragment().loadProductPrices(productIDs, new IProductPricesLoadListener() {

				// Success sends the prices and then process-finished. The failure path sends only
				// a failed result with a null array.
				@Override public void onProductPricesLoadSuccess(String[] productPrices) {
					me.onProductPricesLoadFinish(true, productPrices);
					me.onProcessFinish();
				}
				@Override public void onProductPricesLoadFail() {
					me.onProductPricesLoadFinish(false, null);
				}
			});
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void startPurchase(String productID) {

		try {
			// The outcome comes back through the IAPListener registered in setupIab, so setupIab
			// must run first for native code to hear about purchases or restores.
			GameExtManager.getInstance().getChannelExtensionFragment().purchase(productID);
		} catch (Exception e) {

			// If purchase throws, failure and process-finished are reported at once, so native
			// code still gets a result for productID.
			me.onPurchaseFinish(false, productID);
			me.onProcessFinish();
			e.printStackTrace();
		}
	}

	public static void startRestore() {
		try {
			GameExtManager.getInstance().getChannelExtensionFragment().restore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onSetupFinish(final boolean result) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				_JNative_onSetupFinish(result);
			}
		});
	}

	private void onPurchaseFinish(final boolean result, final String productID) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				_JNative_onPurchaseFinish(result, productID);
			}
		});
	}
	private void onRestoreFinish(final boolean result, final String productID) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				_JNative_onRestoreFinish(result, productID);
			}
		});
	}

	private void onProductPricesLoadFinish(final boolean result, final String[] productPrices) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				_JNative_onProductPricesLoadFinish(result, productPrices);
			}
		});
	}

	private void onProcessFinish() {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				_JNative_onProcessFinish();
			}
		});
	}

	// ----------------------------------------------------------------------------
	// Plus One Button
	// ----------------------------------------------------------------------------
	public static void showPlusOneButton() {}

	public static void dismissPlusOneButton() {}

	// ----------------------------------------------------------------------------
	// Ranking
	// ----------------------------------------------------------------------------
	@SuppressWarnings("unused")
	public static boolean isRankingAvailable() { return false; }

	/**
	 * isRankingAvailable returns false, and the ranking methods here do nothing when called.
	 */
	@SuppressWarnings("unused")
	public static void setupRanking() {}

	public static void showRankingUI() {
	}

	@SuppressWarnings("unused")
	public static void sendRankingScore(String leaderboardID, long score) {
	}

	// ----------------------------------------------------------------------------
	// Analytics
	// ----------------------------------------------------------------------------
	@SuppressWarnings("unused")
	public static void setupAnalytics(String trackingId) {}

	/**
	 * The analytics and mail methods have empty bodies, so calling them has no effect.
	 */
	public static void tearDownAnalytics() {}

	@SuppressWarnings("unused")
	public static void reportEvent(String category, String action, String label, int value) { }

	@SuppressWarnings("unused")
	public static void reportScreen(String screenName) { }

	@SuppressWarnings("unused")
	public static void sendMail(String address, String title, String message) {
	}

	// ----------------------------------------------------------------------------
	// Back Key Pushed
	// ----------------------------------------------------------------------------
	public static void onBackKeyPushed() {
		// Builds a synthetic key-down event for the back key and passes it, with its key code, to
		// GameExtManager as if the hardware back key were pressed.
		GameExtManager.getInstance().onBackPressed(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	// ----------------------------------------------------------------------------
	// Notify Methods
	// ----------------------------------------------------------------------------
	private native void _JNative_onVideoCompleted();
	/**
	 * These methods are implemented in native code. The Java side calls each of them only from
	 * inside a runOnGLThread runnable.
	 */
	private native void _JNative_onVideoDidHide();
	private native void _JNative_onVideoPlayFailed();
	private native void _JNative_onVideoWillShow();
	private native void _JNative_onSetupFinish(boolean result);
	private native void _JNative_onPurchaseFinish(boolean result, String productID);
	private native void _JNative_onRestoreFinish(boolean result, String productID);
	private native void _JNative_onProductPricesLoadFinish(boolean result, String[] productPrices);
	private native void _JNative_onProcessFinish();

}
