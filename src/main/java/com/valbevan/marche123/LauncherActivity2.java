/*
 * A debug launcher screen built from launcher2_layout. One button opens a dialog to pick one of
 * three game activities, and another posts a test notification aimed at the first game's activity.
 * Picking a target sends the matching command string through onBroadcastRecieved, the same method
 * that implements ICommandReciever. That method starts the chosen game's activity by its class and
 * finishes this screen.
 */
package com.valbevan.marche123;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dradaza.GameExtManager;
import com.dradaza.ICommandReciever;
import com.valbevan.marche1.GameActivity;

public class LauncherActivity2 extends AppCompatActivity implements ICommandReciever {

	public static final String RUN_MARCHE1 = "cmd.run_marche1";
	public static final String RUN_MARCHE2 = "cmd.run_marche2";
	public static final String RUN_MARCHE3 = "cmd.run_marche3";

	Button button_dbg_project;
	Button button_dbg_push;
	Button button_dbg_export_save;

	@Override protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout must be set before initComponents runs, since findViewById returns null for
		// views not yet inflated and the setOnClickListener calls would then throw.
		setContentView(R.layout.launcher2_layout);

		initComponents();
	}

	private void initComponents() {

		button_dbg_project = (Button)findViewById(R.id.button_dbg_project);
		button_dbg_project.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dbg_project();
			}
		});

		button_dbg_push = (Button)findViewById(R.id.button_dbg_push);
		button_dbg_push.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dbg_push();
			}
		});

		// This button is looked up but given no click listener, so pressing it does nothing.
		button_dbg_export_save = (Button)findViewById(R.id.button_dbg_export_save);
	}

	private void dbg_push() {
		// Schedules a test notification for the first game's activity, with a seconds argument of
		// 2, an empty tag, id 0, and a fixed title and message.
		GameExtManager.setNotification(this, "com.valbevan.marche1.GameActivity", "测试推送", "这是一条测试推送", 2, "", 0);
	}

	private void dbg_project() {

		// Click listeners already run on the UI thread, and there runOnUiThread executes the
		// action at once.
		runOnUiThread(new Runnable() {
			@Override public void run() {
				showDebugTargets();
			}
		});
	}

	protected void showDebugTargets() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("游戏调试");
		builder.setMessage("选择要调试的程序");


		// Because the dialog is not cancelable, it closes only through one of its three buttons.
		builder.setCancelable(false);

		// The positive, negative and neutral buttons map to the first, second and third game. Each
		// one shows a toast and sends the matching command.
		builder.setPositiveButton("大繁盛1", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Toast.makeText(LauncherActivity2.this, "调试大繁盛1", Toast.LENGTH_SHORT).show();
				onBroadcastRecieved(RUN_MARCHE1);
			}
		});

		builder.setNegativeButton("大繁盛2", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Toast.makeText(LauncherActivity2.this, "调试大繁盛2", Toast.LENGTH_SHORT).show();
				onBroadcastRecieved(RUN_MARCHE2);
			}
		});

		builder.setNeutralButton("大繁盛3", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Toast.makeText(LauncherActivity2.this, "调试大繁盛3", Toast.LENGTH_SHORT).show();
				onBroadcastRecieved(RUN_MARCHE3);
			}
		});
		builder.show();
	}

	/**
	 * Matching works as in LauncherActivity: an unknown command does nothing, and a null cmd
	 * throws NullPointerException.
	 */
	@Override public void onBroadcastRecieved(String cmd) {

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

	private void startMarche1() {

		runOnUiThread(new Runnable() {
			@Override public void run() {
				Intent intent = new Intent();
				intent.setClass(LauncherActivity2.this, GameActivity.class);
				// No NEW_TASK flag is set here, since starting from an activity context does not
				// need it. CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
				// Passing 0 for both animations drops the transition animation for this switch.
				overridePendingTransition(0, 0);
				// Finishing removes the launcher from the back stack, so pressing back in the game
				// does not return here.
				finish();
			}
		});
	}

	private void startMarche2() {

		runOnUiThread(new Runnable() {
			@Override public void run() {
				Intent intent = new Intent();
				// The second game's GameActivity class is referenced directly, so it must be on
				// the build path for this file to compile.
				intent.setClass(LauncherActivity2.this, com.valbevan.marche2.GameActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				overridePendingTransition(0, 0);

				startActivity(intent);
				finish();
			}
		});
	}
	private void startMarche3() {

		runOnUiThread(new Runnable() {
			@Override public void run() {
				Intent intent = new Intent();
				intent.setClass(LauncherActivity2.this, com.valbevan.marche3.GameActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				overridePendingTransition(0, 0);
				startActivity(intent);
				finish();
			}
		});
	}
}
