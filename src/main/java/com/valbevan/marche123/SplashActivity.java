/*
 * Shows a full-screen splash image from the app's assets, waits three seconds, asks for
 * permissions through AndPermissionHelper, and then starts the activity named by the manifest
 * meta-data key "gameworks_jump_activity" while finishing itself. The game is launched whatever
 * the permission outcome. When some permissions are not granted, a toast is shown first. The
 * handler field links onCreate's delayed launch to onDestroy, which cancels it.
 */
package com.valbevan.marche123;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.moogle.gameworks_payment_java.utility.GLog;
import com.moogle.gwjniutils.gwcoreutils.permissionext.AndPermissionHelper;
import com.moogle.gwjniutils.gwcoreutils.permissionext.PermissionListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SplashActivity extends Activity {
	
	
	private Handler handler;
	/**
	 * Milliseconds between showing the image and requesting permissions; 3000 gives three seconds.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 3000;
	ImageView imgView;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView, or Android throws an
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.activity_splash_launcher);
        			
		imgView = (ImageView)findViewById(R.id.splashView);
		imgView.setVisibility(View.VISIBLE);
		imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        
        // onCreate already runs on the UI thread, so runOnUiThread executes this Runnable at once
        // rather than queueing it.
        runOnUiThread(new Runnable() {
            public void run() {
    			getImageResource("pujia8_splash.png", imgView);

				GLog.Log("SplashActivity", "Loading splash");
            	
	            // Kept in a field so onDestroy can drop the pending delayed callback.
	            handler = new Handler(); 
	            handler.postDelayed(new Runnable(){ 
	                public void run() { 
	                    //execute the task
						Log.d("SplashLauncherActivity", "Loading completed.");
	                    reqPermissions();
	                } 
	            }, SPLASH_DISPLAY_LENGHT);
            	
            }
        });
    }
	
    @Override
    protected void onDestroy() {
        // A splash destroyed within the delay (e.g. rotated) must not launch the game as well.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back is consumed so the splash cannot be left before the jump; other keys keep their
    	// default handling.
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
    		return true;
    	}else {
    		return super.onKeyDown(keyCode, event);
    	}
    }
    
	/**
	 * If the asset cannot be opened, the IOException is printed and decoding still runs with a
	 * null stream. Any later exception is caught by the outer block. The stream is closed only
	 * when decoding and display did not throw.
	 */
	public void getImageResource(String fileName, ImageView imageView) {
		try {
			AssetManager assetManager = getAssets();

			InputStream ims = null;
			try {
				ims = assetManager.open(fileName);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 将输入流解析，转换成Bitmap对象
			Bitmap btp = BitmapFactory.decodeStream(ims, null, new BitmapFactory.Options());
			// 让imageView显示从assets中获得的图片
			imageView.setImageBitmap(btp);
			if (ims != null) ims.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void showPermissionSettings(Context ctx){
	}

	/**
	 * Forces the permission request onto the UI thread, whichever thread calls this.
	 */
	private void reqPermissions() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				requestPermission(SplashActivity.this);
			}
		});
	}

	/**
	 * Builds an explicit ACTION_MAIN intent for the class named in meta-data. If that entry is
	 * missing, it only logs and returns, so the splash stays on screen. An unknown class name
	 * finishes the splash without starting anything.
	 */
	private void game_StartMainActivity()
	{
		try
		{
			Intent intent=new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.setPackage(getPackageName());
			String activityName = getJumpActivity();
			if (activityName == null)
			{
				GLog.LogError("no gameworks_jump_activity found in metadata,exit");
				return;
			}
			Class cls = Class.forName(activityName);
			intent.setClass(this, cls);
			this.finish();
			startActivity(intent);
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
			this.finish();
		}
	}

	/**
	 * Returns null when the package lookup fails or the meta-data key is absent.
	 */
	private String getJumpActivity()
	{
		String res=null;
		ApplicationInfo appInfo = null;
		try
		{
			appInfo = getPackageManager().getApplicationInfo(
					getApplicationContext().getPackageName(),
					PackageManager.GET_META_DATA);
			res = appInfo.metaData.getString("gameworks_jump_activity");
		}
		catch (NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * All four listener outcomes start the game. The three outcomes that are not a full grant
	 * first warn that permissions were denied and the game may not start properly.
	 */
	private void requestPermission(final Activity activity){

		AndPermissionHelper.autoRequestPermission(activity, new PermissionListener() {
			@Override
			public void onAlwaysSucceed(List<String> permissions) {
				SplashActivity.this.game_StartMainActivity();
			}

			@Override
			public void onPartialSucceed(List<String> granted, List<String> denied) {
				showToast(activity, "应用权限被拒绝，游戏可能无法正常启动");
				SplashActivity.this.game_StartMainActivity();
			}

			@Override
			public void onNoPermissionSucceed(List<String> permissions) {
				showToast(activity, "应用权限被拒绝，游戏可能无法正常启动");
				SplashActivity.this.game_StartMainActivity();
			}

			@Override
			public void onAlwaysDenied(List<String> regrant) {
				showToast(activity, "应用权限被拒绝，游戏可能无法正常启动");
				SplashActivity.this.game_StartMainActivity();
			}
		});
	}

	/**
	 * A null activity or text is ignored silently. Otherwise the toast is posted to that
	 * activity's UI thread.
	 */
	private void showToast(final Activity context, final CharSequence text) {
		if (context == null)
			return;
		if (text == null)
			return;
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
