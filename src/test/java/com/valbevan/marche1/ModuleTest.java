/*
 * Drives the whole marche1 module under Robolectric: startup through the extension manager, the
 * background surface, device and app info, dialogs, local notifications, sharing, back-key exit
 * and URL requests. Its static helpers open() and logs() serve the ad and purchase tests too, and
 * fireAlarm() serves the notification tests of each module. ShadowGameActivity replaces the native
 * callbacks, so assertions rest on its calls list, ShadowLog output and Robolectric's shadows of
 * system services.
 */
package com.valbevan.marche1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.dradaza.GameExtManager;
import com.dradaza.NotifyReceiver;
import com.dradaza.extensions.IMovieRewardCallback;
import com.dradaza.extensions.INetworkFetchCallback;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lib.VBGTextureSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGameActivity.class)
public class ModuleTest {

    /** Opens the module as the launchers do, and lets what it posted run. */
    public static GameActivity open() {
        // The recorded callbacks are static and shared with other tests, so they are emptied
        // before each opening.
        ShadowGameActivity.calls.clear();
        // setup() carries the activity through create, start and resume; idling afterwards runs
        // what those steps posted to the main looper.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return game;
    }

    /**
     * Fires the alarm due at dueAt, as the system would, and describes the notification id that it
     * posted: title, text and the activity that its tap opens.
     */
    public static String fireAlarm(Context context, long dueAt, int id) throws Exception {
        // Only the earliest scheduled alarm is checked, so callers expect just one pending alarm.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .peekNextScheduledAlarm();
        // A 1000 ms tolerance covers time passing between computing dueAt and the scheduling call;
        // a 5 s delay set at now must fall between now+4000 and now+6000.
        assertEquals(dueAt, alarm.getTriggerAtMs(), 1000);
        // Sending the PendingIntent delivers the alarm's broadcast at once, without waiting for
        // its time.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(id);
        assertEquals(com.dradaza.R.drawable.gw_stat_icon, notification.getSmallIcon().getResId());
        assertEquals("channel_1", notification.getChannelId());
        return shadowOf(notification).getContentTitle() + "|" + shadowOf(notification).getContentText() + "|"
                + shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    /**
     * Only message texts, in logging order, so tests can match whole lines or check positions.
     */
    static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /**
     * The qualifiers give 360 by 780 dp at xxhdpi, three pixels per dp, so the screen bitmap below
     * is 1080 by 2340 pixels.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void modulesOpenThroughTheWholeChainAndDrawTheBackground() {
        GameActivity game = open();
        GameExtManager manager = GameExtManager.getInstance();
        assertNotNull(manager.getShareManager());
        assertEquals("pujia8", manager.getAnalyticsExtensionFragment().getChannelName());
        assertTrue(logs("TCAgent").contains("init appId=MARCHE123-LOCAL channel=pujia8"));
        // The fourth TCAgent line must be the login of the manager's UUID.
        assertTrue(logs("TCAgent").get(3).startsWith("onLogin " + manager.getUUID()));
        assertTrue(logs("Elysium").containsAll(java.util.Arrays.asList("onActivityStart", "onActivityResume")));

        ViewGroup content = game.findViewById(android.R.id.content);
        VBGTextureSurfaceView background = (VBGTextureSurfaceView) content.getChildAt(0);
        final Bitmap screen = Bitmap.createBitmap(1080, 2340, Bitmap.Config.ARGB_8888);
        // The fake holder hands out a canvas over the bitmap, so whatever surfaceCreated draws
        // lands in screen for the pixel checks.
        background.surfaceCreated(new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(screen);
            }
        });
        // The sampled column is greenish at rows 0, 359, 1980 and 2339 and black at 360 and 1979,
        // consistent with a central band 1620 rows high, which against the 1080 width is 2:3.
        for (int y : new int[] {0, 359, 1980, 2339}) {
            assertNotEquals(Color.BLACK, screen.getPixel(540, y));
            assertTrue(Color.green(screen.getPixel(540, y)) > Color.red(screen.getPixel(540, y)));
        }
        assertEquals(Color.BLACK, screen.getPixel(540, 360));
        assertEquals(Color.BLACK, screen.getPixel(540, 1979));

        // The other two modules need only show that their first content child is the same
        // background view type.
        for (Class<? extends android.app.Activity> module : java.util.Arrays.asList(
                com.valbevan.marche2.GameActivity.class, com.valbevan.marche3.GameActivity.class)) {
            ViewGroup moduleContent = Robolectric.buildActivity(module).setup().get().findViewById(android.R.id.content);
            assertTrue(moduleContent.getChildAt(0) instanceof VBGTextureSurfaceView);
        }
    }

    @Test
    public void deviceAndAppInfo() {
        GameActivity game = open();
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, GameActivity.getDeviceName());
        assertTrue(GameActivity.getSystemName().matches("Android \\d+"));
        // Two calls must agree, so the name is stable across calls.
        assertEquals(GameActivity.getSystemName(), GameActivity.getSystemName());
        // Start index 2 and length 3 take "cde" from "abcdef".
        assertEquals("cde", GameActivity.getSubUTFText("abcdef", 2, 3));

        // A stored value that is not UUID-shaped must be ignored: createUUID returns 36 lowercase
        // hex digits and dashes, and the same value on the next call.
        PreferenceManager.getDefaultSharedPreferences(game).edit().putString("gw_uuid", "not-a-uuid").commit();
        String uuid = GameActivity.createUUID();
        assertTrue(uuid.matches("[0-9a-f-]{36}"));
        assertEquals(uuid, GameActivity.createUUID());

        GameActivity.openUrl("https://example.org/marche");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.org/marche"), view.getData());

        assertEquals("1.0.2", GameExtManager.getInstance().getAppVersion());
        // The version code comes back as a string.
        assertEquals("102", GameExtManager.getVersionCode(game));
    }

    @Test
    public void dialogs() {
        GameActivity game = open();
        game.showDialog("标题", "内容");
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("标题", shadowOf(dialog).getTitle());
        assertEquals("内容", shadowOf(dialog).getMessage());
        // The negative button must close the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        final List<String> results = new ArrayList<>();
        GameExtManager.getInstance().showCustomDialog("提示", "奖励", new IMovieRewardCallback() {
            @Override
            public void onShowSuccess() {
                results.add("success");
            }

            @Override
            public void onShowFail() {
                results.add("fail");
            }
        });
        AlertDialog custom = ShadowAlertDialog.getLatestAlertDialog();
        // The callback fires only when the user answers, not when the dialog opens.
        assertTrue(results.isEmpty());
        custom.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[success]", results.toString());

        // Once the activity is finishing, no new dialog appears, and a null callback is accepted.
        game.finish();
        GameExtManager.getInstance().showCustomDialog("提示", "不显示", null);
        assertEquals(custom, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void localNotifications() throws Exception {
        GameActivity game = open();
        long now = System.currentTimeMillis();
        // Delay 5 must schedule the alarm about 5000 ms ahead, and 7 becomes the notification id
        // checked after firing.
        GameActivity.setNotification("料理卖完了", 5, "tag", 7);
        assertEquals("大繁盛：满腹市场1|料理卖完了|" + GameActivity.class.getName(), fireAlarm(game, now + 5000, 7));

        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(7);
        // Removing by id cancels both the posted notification and the pending alarm.
        GameActivity.removeNotification(7);
        assertNull(shadowOf(notifications).getNotification(7));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        // A broadcast built by hand with only tag 8 and a message posts nothing under id 8.
        new NotifyReceiver().onReceive(game, new Intent().putExtra("tag", 8).putExtra("message", "x"));
        assertNull(shadowOf(notifications).getNotification(8));
        // Reposting the earlier notification directly checks that removing all clears even ones
        // posted outside setNotification.
        notifications.notify(9, notification);
        GameActivity.removeAllNotifications();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void marche2NotificationsAreItsOwn() throws Exception {
        com.valbevan.marche2.GameActivity game = Robolectric.buildActivity(com.valbevan.marche2.GameActivity.class).setup().get();
        long now = System.currentTimeMillis();
        // Each module's title ends in its own number and its notification opens its own activity.
        com.valbevan.marche2.GameActivity.setNotification("开店了", 1, "", 3);
        assertEquals("大繁盛：满腹市场2|开店了|" + com.valbevan.marche2.GameActivity.class.getName(), fireAlarm(game, now + 1000, 3));
    }

    @Test
    public void shareSendsTextAndImageOnlyWithStoragePermissions() throws Exception {
        GameActivity game = open();
        // Without storage permissions a toast refuses the share and nothing starts.
        GameActivity.shareMessageSimple("来玩", "/no/such/image.png");
        ShadowLooper.idleMainLooper();
        assertEquals("APP权限不足，无法取外部存储权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A small temp file with known bytes lets the copy into the cache be checked byte for
        // byte.
        File image = File.createTempFile("shot", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[] {1, 2, 3});
        }
        GameActivity.shareMessageSimple("来玩", image.getPath());
        Intent withImage = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, withImage.getAction());
        assertEquals("image/*", withImage.getType());
        assertEquals("来玩", withImage.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("content://com.valbevan.marche.fileprovider/share/screenshot.jpeg"),
                withImage.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((withImage.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(game.getCacheDir(), "screenshot.jpeg").toPath()));

        // With permissions but a missing image, the share falls back to plain text with no stream.
        GameActivity.shareMessageSimple("只有文字", "/no/such/image.png");
        Intent textOnly = shadowOf(game).getNextStartedActivity();
        assertEquals("text/plain", textOnly.getType());
        assertNull(textOnly.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backKeyExitsOnSecondPressWithinTwoSeconds() throws Exception {
        GameActivity game = open();
        // The first press only warns with a toast.
        GameActivity.onBackKeyPushed();
        assertEquals("再按一次退出键离开游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(game.isFinishing());

        // Waiting past two seconds makes the next press count as a first press again, so it warns
        // a second time instead of exiting.
        Thread.sleep(2100);
        GameActivity.onBackKeyPushed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(game.isFinishing());

        // A press within two seconds of the previous one finishes the activity.
        GameActivity.onBackKeyPushed();
        assertTrue(game.isFinishing());
    }

    @Test
    public void urlRequestReportsBodyStatusOrFailure() throws Exception {
        // Port 0 lets the system pick a free port; /ok answers 200 and every other path 404, both
        // with the same body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "cfg_show_rate=3".getBytes("UTF-8");
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // Maps print with keys descending, so result comes before code; a non-200 status fails
            // with the status code as result.
            assertEquals("OnSuccess {result=cfg_show_rate=3, code=success}", fetch(base + "/ok"));
            assertEquals("OnFail {result=404, code=network_err}", fetch(base + "/missing"));
        } finally {
            server.stop(0);
        }
        int closedPort;
        // Binding and then closing a socket yields a port with no listener, so the connection is
        // refused and the result is unknown.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        assertEquals("OnFail {result=unknown, code=network_err}", fetch("http://127.0.0.1:" + closedPort + "/"));
    }

    private static String fetch(String url) throws Exception {
        // The callback may arrive on another thread, so the answer is awaited for up to ten
        // seconds.
        final CompletableFuture<String> answer = new CompletableFuture<>();
        GameExtManager.getUrlRequest(url, new INetworkFetchCallback() {
            @Override
            public void OnSuccess(Map<String, String> m) {
                // Copying into a TreeMap and reversing it fixes key order so the strings compare
                // reliably.
                answer.complete("OnSuccess " + new java.util.TreeMap<>(m).descendingMap());
            }

            @Override
            public void OnFail(Map<String, String> m) {
                answer.complete("OnFail " + new java.util.TreeMap<>(m).descendingMap());
            }
        });
        return answer.get(10, TimeUnit.SECONDS);
    }
}
