/*
 * Hosts a Cocos2d-x game. It forwards every lifecycle event to the GameExtManager singleton and
 * exposes static entry points for ads, in-app purchases, notifications, sharing and device info.
 * The static methods reach the running instance through the static field me, which is set in
 * onCreate. Ad and store SDK callbacks are turned into native calls by private helpers that queue
 * them on the GL thread with runOnGLThread. The static flag mIsAdEnabled decides whether ad calls
 * reach the ad fragment or are skipped or simulated.
 */
package com.valbevan.marche2;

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
	
	/**
	 * Set in onCreate and dereferenced by the static methods, so calling them before any instance
	 * is created throws NullPointerException. A newer instance replaces the older one.
	 */
	private static GameActivity me;
	
	/**
	 * When false, banner and popup calls do nothing, and showVideo grants the reward through a
	 * dialog instead of an ad.
	 */
	private static boolean mIsAdEnabled = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        // Passing 0 for both animations removes the entry transition.
        overridePendingTransition(0, 0);
        me = this;
        
        GameExtManager.getInstance().onActivityCreate(this, savedInstanceState);
        GameExtManager.getInstance().initialize(this);
        
        Log.w("GameActivity", "onCreate");
	}
	
	@Override
	protected void onStart( ) {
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
		// Pause and destroy are forwarded before the super call. Start, resume and stop are
		// forwarded after it.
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
	
	@Override 
	public void showDialog(final String pTitle, final String pMessage) {
		// Dialogs must be shown on the UI thread, so the call is posted there and callers on other
		// threads such as the GL thread can use it.
		this.runOnUiThread(new Runnable() {               
            @Override
            public void run() {
                GameExtManager.getInstance().showAlertDialog(pTitle, pMessage);
            }
        });
	}
	
	public static void openUrl(String url) {
		// The URL is opened with ACTION_VIEW. If no installed app can handle it, startActivity
		// throws ActivityNotFoundException.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		me.startActivity(i);
	}

	static public String getDeviceName() {
		// For example, manufacturer "Acme" and model "X1" give "Acme X1".
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	static public String getSystemName() {
		return "Android " + GameExtManager.getDeviceCRC(me);
	}
	
	static public String createUUID() { return GameExtManager.getInstance().getUUID(); }
	
	static public String getSubUTFText(String pText, int pStart, int pLength) {
		// pLength counts UTF-16 units from pStart. For example, ("abcdef", 1, 3) gives "bcd". A
		// range past the end throws StringIndexOutOfBoundsException.
		return pText.substring(pStart, pStart + pLength);
	}
	
	static public void setNotification(String pMsg, int pSeconds, String pTag, int pId) {
		// Passes this class's name and a fixed Chinese title through to GameExtManager, together
		// with the caller's message, delay in seconds, tag and id.
		GameExtManager.setNotification(me, "com.valbevan.marche2.GameActivity", "大繁盛：满腹市场2", pMsg, pSeconds, pTag, pId);
	}
	static public void removeNotification(int pTag) { GameExtManager.removeNotification(me, pTag); }
	static public void removeAllNotifications() { GameExtManager.getInstance().removeAllNotifications(); }
	
	static public void dismissPlusOneButton(){}

	static public void execCocos2dNativeBinder(){}

	
	static public void shareMessageSimple(String pText, String pImagePath) {
		GameExtManager.getInstance().getShareManager().openShareDialog(pText, pImagePath);
	}
	
	static public void showAd() {
		if (!mIsAdEnabled)
			return ;
		// The call is skipped when ads are disabled, and exceptions from the ad fragment are only
		// printed. The two methods below follow the same pattern.
		try {
			GameExtManager.getInstance().getAdExtensionFragment().showBannerAd();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	static public void dismissAd() {
		if (!mIsAdEnabled)
			return ;
		try {
			GameExtManager.getInstance().getAdExtensionFragment().hideBannerAd();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	static public void showPopupAd() {
		if (!mIsAdEnabled)
			return ;
		try {
			GameExtManager.getInstance().getAdExtensionFragment().showInterstitial();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	static public void resetPopupAd() { }
	
	// 如果这个值设置为false则立刻隐藏banner ad。
	static public void setAdEnable(boolean enable){
		// Setting true only flips the flag. A banner hidden earlier is not shown again here.
		mIsAdEnabled = enable;
		if (!enable) {
			GameExtManager.getInstance().getAdExtensionFragment().hideBannerAd();
		}
	}
	
	/**
	 * pADInfo is ignored. The ad is loaded even when ads are disabled.
	 */
	static public void setupVideo(String pADInfo) { 
		// 这句话的目的是去下载广告（缓存）
    	GameExtManager.getInstance().getAdExtensionFragment().loadAd(); 
	}
	
	// 广告关闭时或视频已缓存时返回true。
	static public boolean canShowVideoAds() {
		if (!mIsAdEnabled) {
			// Returning true while ads are off lets the caller reach showVideo's simulated reward
			// path.
			return true;
		}
		return GameExtManager.getInstance().getAdExtensionFragment().isRewardPrepared();
	}
	
	// 执行播放过程
	static public void showVideo(){
		me.onVideoWillShow(); // 视频开播C++回调
		if (!mIsAdEnabled) { // 如果取消广告显示，直接播放成功。
			// Both dialog outcomes report completion and then hide, so the reward is granted
			// however the dialog ends.
			GameExtManager.getInstance().showCustomDialog("提示", "视频奖励获取成功！", new IMovieRewardCallback() {
				@Override
				public void onShowSuccess() {
					me.onVideoCompleted();
					me.onVideoDidHide();
				}

				@Override
				public void onShowFail() {
					me.onVideoCompleted();
					me.onVideoDidHide();
				}

			});
		} else {
			// Success reports completion and then hide, queued after the will-show event. Failure
			// reports only play-failed, so onVideoDidHide is not sent.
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
	 * Each of these helpers queues its native call with runOnGLThread, so the C++ side runs on the
	 * GL thread whatever thread the callback came from.
	 */
	private void onVideoWillShow(){
		this.runOnGLThread (new Runnable() {
			@Override
			public void run() {
				_JNative_onVideoWillShow();
			}
		});
	}
	
	private void onVideoPlayFailed(){
		// The "cannot play video ad" notice is shown with no callback, before the native failure
		// event is queued.
		GameExtManager.getInstance().showCustomDialog("提示", "无法播放视频广告。", null);
		this.runOnGLThread (new Runnable() {
			@Override
			public void run() {
				_JNative_onVideoPlayFailed();
			}
		});
	}

    private void onVideoCompleted(){
        this.runOnGLThread (new Runnable() {
            @Override
            public void run() {
                _JNative_onVideoCompleted();
            }
        });
    }

    private void onVideoDidHide(){
        this.runOnGLThread (new Runnable() {
            @Override
            public void run() {
                _JNative_onVideoDidHide();
            }
        });
    }

    /**
     * These are implemented in native code, and their names and signatures must match the native
     * side.
     */
    private native void _JNative_onVideoWillShow();
    private native void _JNative_onVideoPlayFailed();
    private native void _JNative_onVideoCompleted();
    private native void _JNative_onVideoDidHide();

    /**
     * Analytics calls are accepted and do nothing.
     */
    static public void setupAnalytics(String trackingId) { }
    static public void tearDownAnalytics() { }
    static public void reportScreen(String screenName) { }
    static public void reportEvent(String category, String action, String label, int value) { }

    /**
     * Always false, so ranking is reported as unavailable. The ranking methods at the end of the
     * class are empty.
     */
    static public boolean isRankingAvailable() { return false; }
    
    /**
     * pJsonText is ignored. The purchase listener is registered first and login is started next.
     * Setup is then reported as successful without waiting for the login result. If anything
     * throws before that point, onSetupFinish is never sent.
     */
    static public void setupIab(String pJsonText){
        try{
        	GameExtManager.getInstance().getChannelExtensionFragment().setListener(new IAPListener(){
				@Override
				public void onPurchaseSuccess(String pProductId, String pReceipt) {
					// Purchase success and failure each send their result and then
					// onProcessFinish.
					me.onPurchaseFinish(true, pProductId);
					me.onProcessFinish();
				}
				@Override
				public void onPurchaseFailure(String pProductId, String pErrMsg) {
					me.onPurchaseFinish(false, pProductId);
					me.onProcessFinish();
				}
				@Override
				public void onRestoredComplete(boolean success, String msg) {
					// A restore sends one onRestoreFinish per product, then a single
					// onProcessFinish whether or not it succeeded.
					me.onProcessFinish();
				}

				@Override
				public void onRestored(String pProductId) {
                    me.onRestoreFinish(true, pProductId);
				}

                // Product request results are ignored here; prices arrive through
                // loadProductPrices.
                @Override
                public void onProductRequestSuccess(String pJsonText) {
                }
			});
            GameExtManager.getInstance().getChannelExtensionFragment().login(new ILoginListener(){
                @Override
                public void onSuccess(String pUId) {
                    Log.w("marche2", String.format("Login Success:%s", pUId));
                }
                @Override
                public void onFail(String pReason) {
                    Log.w("marche2", String.format("Login Fail:%s", pReason));
                }
            });

			me.onSetupFinish(true);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * The restore flag is unused. Success sends the prices and then onProcessFinish. Failure sends
     * false with null prices and no onProcessFinish.
     */
    static public void loadProductPrices(String[] pProductIds, boolean restore) {
        try{
        	GameExtManager.getInstance().getChannelExtensionFragment().loadProductPrices(pProductIds, new IProductPricesLoadListener(){
				@Override
				public void onProductPricesLoadSuccess(String[] pProductPrices) {
                    me.onProductPricesLoadFinish(true, pProductPrices);
					me.onProcessFinish();
				}
				@Override
				public void onProductPricesLoadFail() {
                    me.onProductPricesLoadFinish(false, null);
				}

			});
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Consumable product IDs are accepted and ignored.
     */
    static public void setConsumableProductIDs(String[] pProductIds){
    }
    static public void startPurchase(String pProductId){
        try{
            GameExtManager.getInstance().getChannelExtensionFragment().purchase(pProductId);
        }catch (Exception ex){
            // An exception thrown while starting the purchase is reported as a failed purchase, so
            // the native side still receives a result and an end-of-process event.
            me.onPurchaseFinish(false, pProductId);
            me.onProcessFinish();
            ex.printStackTrace();
        }
    }
    static public void startRestore(){
        try{
            // Restore exceptions are only printed, and no result reaches native code.
            GameExtManager.getInstance().getChannelExtensionFragment().restore();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The parameters are final so the queued Runnable can capture them.
     */
    private void onSetupFinish(final boolean isSuccess) {
        this.runOnGLThread (new Runnable() {
            @Override
            public void run() {
                _JNative_onSetupFinish(isSuccess);
            }
        });
    }
    private void onPurchaseFinish(final boolean isSuccess, final String pProductId) {
        this.runOnGLThread (new Runnable() {
            @Override
            public void run() {
                _JNative_onPurchaseFinish(isSuccess, pProductId);
            }
        });
    }
    private void onRestoreFinish(final boolean isSuccess, final String pProductId) {
        this.runOnGLThread (new Runnable() {
            @Override
            public void run() {
                _JNative_onRestoreFinish(isSuccess, pProductId);
            }
        });
    }
    private void onProductPricesLoadFinish(final boolean isSuccess, final String[] pProductPrices) {
        this.runOnGLThread (new Runnable() {
            @Override
            public void run() {
                _JNative_onProductPricesLoadFinish(isSuccess, pProductPrices);
            }
        });
    }
    private void onProcessFinish() {
        this.runOnGLThread (new Runnable() {
            @Override
            public void run() {
                _JNative_onProcessFinish();
            }
        });
    }
    private native void _JNative_onSetupFinish(boolean isSuccess);
    private native void _JNative_onPurchaseFinish(boolean isSuccess, String pProductId);
    private native void _JNative_onRestoreFinish(boolean isSuccess, String pProductId);
    private native void _JNative_onProductPricesLoadFinish(boolean isSuccess, String[] pProductPrices);
    private native void _JNative_onProcessFinish();
	
	
	

	/**
	 * A fixed string, not read from the package info.
	 */
	static public String getAppVersion() { return "1.0.0"; }
	static public void sendMail(String to, String subject, String body) { }
	
	static public void showPlusOneButton() { }
	
	static public void setupRanking() { }
	static public void sendRankingScore(String pLeaderboardID, long pScore) { }
	static public void showRankingUI() { }
	
	@Override
    protected String getLibraryName() {
        return "Marche2";
    }
	
	@Override
	public int getRatioW() {
		// Together with getRatioH, this gives the base activity a 2:3 width-to-height ratio.
		return 2;
	}
	@Override
	public int getRatioH() {
		return 3;
	}
	
	static public void onBackKeyPushed() {
		// Creates a synthetic back key-down event and passes it to GameExtManager, so its back
		// handling runs without a real key press.
		GameExtManager.getInstance().onBackPressed(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
