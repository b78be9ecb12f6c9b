/*
 * A Unity player activity that also receives commands. onBroadcastRecieved compares the command
 * string with three fixed constants and, on a match, starts that game's activity by class name and
 * finishes itself. The launch runs on the UI thread and looks up the class by reflection. Any
 * failure, such as a missing class, is printed and leaves the launcher open.
 */
package com.valbevan.marche123;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dradaza.ICommandReciever;
import com.unity3d.player.UnityPlayerActivity;

public class LauncherActivity extends UnityPlayerActivity implements ICommandReciever {

	public static final String RUN_MARCHE1 = "cmd.run_marche1";
	public static final String RUN_MARCHE2 = "cmd.run_marche2";
	public static final String RUN_MARCHE3 = "cmd.run_marche3";

	public static final String MARCHE1_ACTIVITY_NAME = "com.valbevan.marche1.GameActivity";
	public static final String MARCHE2_ACTIVITY_NAME = "com.valbevan.marche2.GameActivity";
	public static final String MARCHE3_ACTIVITY_NAME = "com.valbevan.marche3.GameActivity";


	@Override protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override public void onBroadcastRecieved(String cmd) {

		// A command can equal only one constant. An unknown command does nothing, and a null cmd
		// throws NullPointerException.
		if(cmd.equals(RUN_MARCHE1)) {
			startMarche1();
		}
		if(cmd.equals(RUN_MARCHE2)) {
			startMarche2();
		}
		if(cmd.equals(RUN_MARCHE3)) {
			startMarche3();
		}
	}

	@Override protected void onDestroy() {

		super.onDestroy();
	}

	@Override public void onUnityPlayerQuitted() {
		Log.w("MainActivity", "onUnityPlayerQuitted");
	}

	private void startMarche1() {

		runOnUiThread(new Runnable() {
			@Override public void run() {
				startModuleActivity(LauncherActivity.this, MARCHE1_ACTIVITY_NAME);

			}
		});
	}

	private void startMarche2() {

		runOnUiThread(new Runnable() {
			@Override public void run() {
				startModuleActivity(LauncherActivity.this,MARCHE2_ACTIVITY_NAME);

			}
		});
	}
	private void startMarche3() {

		runOnUiThread(new Runnable() {
			@Override public void run() {
				startModuleActivity(LauncherActivity.this,MARCHE3_ACTIVITY_NAME);
			}
		});
	}
	private void startModuleActivity(Activity context,String clsName){
		try {
			//利用反射机制得到Activity
			Class<?> cls = Class.forName(clsName);
			Intent intent = new Intent();
			intent.setClass(context, cls);
			// CLEAR_TOP with SINGLE_TOP reuses a running instance of the target, clearing any
			// activities above it, instead of creating a new one. NEW_TASK lets the start proceed
			// outside an existing task, and NO_ANIMATION suppresses the transition.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.setPackage(getPackageName());
			overridePendingTransition(0, 0);
			startActivity(intent);
			// The launcher finishes only after startActivity returns without throwing.
			LauncherActivity.this.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
