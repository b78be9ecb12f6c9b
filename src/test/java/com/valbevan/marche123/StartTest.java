/*
 * Robolectric tests of the start path. They cover SplashActivity's image, back key, delayed
 * permission request and jump, and a splash screen with no jump target. They also cover the
 * command-driven LauncherActivity and LauncherActivity2's debug dialog and push. The static
 * helpers are shared with StartExample: declareStoragePermissions must run before an activity is
 * built, and answerPermissions only after looper time has passed the splash delay, since it reads
 * the request already made.
 */
package com.valbevan.marche123;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.DradaZaEx;
import com.valbevan.marche1.ModuleTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Answers the permission request that the activity made, as a user would in the system dialog. */
    public static void answerPermissions(Activity activity, int answer) {
        // This is null until the activity has requested permissions, and then request.intent
        // throws NullPointerException, so callers first advance the looper past the splash delay.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // Every requested name gets the same answer: two names answered with PERMISSION_DENIED
        // give results {-1, -1}.
        int[] results = new int[names.length];
        Arrays.fill(results, answer);
        // The reply uses the same extras keys as the platform's permission request intent, so the
        // activity reads it as a system answer.
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The request intent identifies which pending request this result belongs to. Idling then
        // runs whatever the activity posts in response, such as its toast and jump.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        ShadowLooper.idleMainLooper();
    }

    /** The device's system defines the storage permissions as dangerous ones. */
    public static void declareStoragePermissions() {
        // Each call adds both entries to the shadow package manager; it must come before the
        // activity is built.
        for (String name : new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(info);
        }
    }

    /**
     * Uses the manifest's launcher intent, so the splash screen receives the same intent as a
     * device launch; setup runs create, start and resume.
     */
    static SplashActivity launch() {
        declareStoragePermissions();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    @Test
    public void splashShowsImageKeepsBackThenAsksPermissionsAndJumps() {
        SplashActivity splash = launch();
        ImageView image = splash.findViewById(R.id.splashView);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        // The back key is consumed (true) and the splash screen keeps running.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());

        // 2900 ms gives no request yet; 200 ms more (3100 ms in all) passes the delay, so the
        // request is made between the two marks.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivityForResult());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Even on denial, the splash screen shows a toast, starts LauncherActivity and finishes.
        answerPermissions(splash, PackageManager.PERMISSION_DENIED);

        assertEquals("应用权限被拒绝，游戏可能无法正常启动", ShadowToast.getTextOfLatestToast());
        assertEquals(LauncherActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithoutJumpActivityLogsAndStays() {
        Context context = RuntimeEnvironment.getApplication();
        // Removing the jump metadata from the installed package info before launch leaves the
        // splash screen with no target activity.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.remove("gameworks_jump_activity");
        SplashActivity splash = launch();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        answerPermissions(splash, PackageManager.PERMISSION_GRANTED);

        // The only started intent is the permission request itself, and nothing follows it, so no
        // jump happened.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("GameworksPayment").get(0).msg.startsWith("no gameworks_jump_activity"));
    }

    @Test
    public void unityLauncherStartsTheCommandedModule() {
        String[] modules = {"com.valbevan.marche1.GameActivity", "com.valbevan.marche2.GameActivity", "com.valbevan.marche3.GameActivity"};
        // A fresh launcher each round, since the previous one finishes; e.g. i = 1 sends
        // cmd.run_marche2 and expects marche2's GameActivity.
        for (int i = 0; i < 3; i++) {
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            DradaZaEx.broadcastCommand(launcher, "cmd.run_marche" + (i + 1));
            assertEquals(modules[i], shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
            assertTrue(launcher.isFinishing());
        }

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // An unknown command starts nothing and leaves the launcher running.
        DradaZaEx.broadcastCommand(launcher, "cmd.run_marche4");
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertFalse(launcher.isFinishing());

        // After pause, stop and destroy, a command is ignored.
        ActivityController<LauncherActivity> finished = Robolectric.buildActivity(LauncherActivity.class).setup();
        finished.pause().stop().destroy();
        DradaZaEx.broadcastCommand(finished.get(), "cmd.run_marche1");
        assertNull(shadowOf(finished.get()).getNextStartedActivity());
    }

    @Test
    public void debugLauncherDialogStartsEachModule() {
        // Positive, negative and neutral buttons map to modules 1, 2 and 3 in that order.
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
        Class<?>[] modules = {com.valbevan.marche1.GameActivity.class, com.valbevan.marche2.GameActivity.class,
                com.valbevan.marche3.GameActivity.class};
        for (int i = 0; i < 3; i++) {
            LauncherActivity2 launcher = Robolectric.buildActivity(LauncherActivity2.class).setup().get();
            launcher.findViewById(R.id.button_dbg_project).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The dialog is the support AlertDialog, so its title view has the appcompat id.
            assertEquals("游戏调试", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText());
            Button button = dialog.getButton(buttons[i]);
            assertEquals("大繁盛" + (i + 1), button.getText());
            button.performClick();
            // Runs the click's posted work before the toast and the started intent are checked.
            ShadowLooper.idleMainLooper();

            assertEquals("调试大繁盛" + (i + 1), ShadowToast.getTextOfLatestToast());
            assertEquals(modules[i].getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
            assertTrue(launcher.isFinishing());
        }
    }

    @Test
    public void debugPushPostsTestNotificationWhenAlarmFires() throws Exception {
        LauncherActivity2 launcher = Robolectric.buildActivity(LauncherActivity2.class).setup().get();
        long now = System.currentTimeMillis();
        launcher.findViewById(R.id.button_dbg_push).performClick();
        // Expects the notification's title, text and target activity joined by | for the alarm at
        // two seconds after the click.
        assertEquals("测试推送|这是一条测试推送|" + com.valbevan.marche1.GameActivity.class.getName(),
                ModuleTest.fireAlarm(launcher, now + 2000, 0));
    }
}
