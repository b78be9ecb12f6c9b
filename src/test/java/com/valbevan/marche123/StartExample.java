/*
 * Walks the launch path under Robolectric: the launcher intent's activity, the splash screen's
 * permission request after three seconds of looper time (granted), the activity the splash screen
 * then starts, and what LauncherActivity starts when sent the run command. Each step reads the
 * intent that the previous activity's shadow recorded, so the steps only work in this order. show
 * builds and resumes each activity and drains the main looper before describe walks its content
 * view.
 */
package com.valbevan.marche123;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradaza.DradaZaEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as the device would and prints each activity that it opens with what its screen
 * shows. Robolectric is the host; this does the host's part and the user's: run with
 * mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        // The storage permissions are registered as dangerous before the first activity exists,
        // because the request answered below is about them.
        StartTest.declareStoragePermissions();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = show(launch);

        // Three seconds is past the splash screen's delay; StartTest checks that no request exists
        // yet at 2.9 s.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        System.out.println("  (3 s later the app asks for permissions; the user grants them)");
        StartTest.answerPermissions(splash, PackageManager.PERMISSION_GRANTED);
        Activity launcher = show(shadowOf(splash).getNextStartedActivity());

        System.out.println("  (the Unity scene sends " + LauncherActivity.RUN_MARCHE1 + ")");
        DradaZaEx.broadcastCommand(launcher, LauncherActivity.RUN_MARCHE1);
        show(shadowOf(launcher).getNextStartedActivity());
    }

    /**
     * The intent must name an explicit component whose class extends Activity; otherwise
     * getComponent gives null or asSubclass throws ClassCastException.
     */
    private static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the tasks posted during setup so the printed views are settled.
        ShadowLooper.idleMainLooper();
        System.out.println(type.getName() + " shows:");
        describe(activity.findViewById(android.R.id.content), "  ");
        return activity;
    }

    /**
     * Prints depth first, two more spaces per level. A Button is a TextView, so it prints its
     * text. An image with a drawable prints as, e.g., ImageView 720x1280 image.
     */
    private static void describe(View view, String indent) {
        String what = view.getClass().getSimpleName();
        if (view instanceof TextView) {
            what += " \"" + ((TextView) view).getText() + "\"";
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            what += " " + ((ImageView) view).getDrawable().getIntrinsicWidth() + "x" + ((ImageView) view).getDrawable().getIntrinsicHeight() + " image";
        }
        System.out.println(indent + what);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
