/*
 * Acts as a process-wide hub between the game activity and its extension modules. initialize must
 * run first. It stores the activity and builds the analytics, channel and ad fragments and the
 * share manager, which the getters and lifecycle forwarders then use; unload drops them all.
 * Instance members use the stored activity for device info, a persisted device UUID, dialogs,
 * toasts and a two-press back-key exit. Static helpers schedule and cancel local notifications
 * through NotifyReceiver, run a background GET request and read package version data.
 */
package com.dradaza;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.dradaza.extensions.AdExtensionFragment;
import com.dradaza.extensions.AnalyticsExtensionFragment;
import com.dradaza.extensions.ChannelExtensionFragment;
import com.dradaza.extensions.IMovieRewardCallback;
import com.dradaza.extensions.INetworkFetchCallback;
import com.dradaza.extensions.ShareManager;
import com.moogle.gameworks_adsdk.utils.FrameworkUtils;
import com.moogle.gameworks_payment_java.Elysium;
import com.moogle.gwjniutils.gwcoreutils.GWCoreUtils;
import com.moogle.gwjniutils.gwcoreutils.ui.MaterialDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public class GameExtManager {
    /**
     * getUUID persists the generated id under this key in the default shared preferences.
     */
    private static final String UUID_KEY = "gw_uuid";
    /**
     * Accepts any 36-character string of hex digits and dashes, which is the length of a canonical
     * UUID such as 123e4567-e89b-12d3-a456-426614174000. Anything else stored under the key is
     * replaced.
     */
    private static final String UUID_REGEX = "^[0-9a-fA-F-]{36}$";

    private static GameExtManager instance;
    private Activity currentActivity;

    private AdExtensionFragment adExtensionFragment;
    private AnalyticsExtensionFragment analyticsExtensionFragment;
    private ChannelExtensionFragment channelExtensionFragment;
    private ShareManager shareManager;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     * initialize fills in its fields.
     */
    public static GameExtManager getInstance() {
        if (instance == null) {
            instance = new GameExtManager();
        }
        return instance;
    }

    /**
     * Drops the activity and every module. After this the getters return null, and the lifecycle
     * forwarders swallow the resulting errors and do nothing until initialize runs again.
     */
    public void unload() {
        currentActivity = null;
        adExtensionFragment = null;
        analyticsExtensionFragment = null;
        channelExtensionFragment = null;
        shareManager = null;
    }

    /**
     * The activity is stored before the null check, so a null argument also clears the previous
     * one. Modules are built in a fixed order: analytics, channel, ad, then share. Each is bound
     * to the singleton and the activity before its own initialize, and an exception in one skips
     * building the ones after it.
     */
    public void initialize(final Activity currentActivity) {
        this.currentActivity = currentActivity;
        try {
            Log.d("GameExtManager", "init GameExtManager Instance");
            if (this.currentActivity == null) {
                Log.e("GameExtManager", "GameExtManager currentActivity is null, did you bind GameExtManager to cocos2dx activity ?");
                return;
            }
            // initialize fragments
            instance.analyticsExtensionFragment = new AnalyticsExtensionFragment();
            instance.analyticsExtensionFragment.bind(instance, this.currentActivity);
            instance.analyticsExtensionFragment.initialize();

            instance.channelExtensionFragment = new ChannelExtensionFragment();
            instance.channelExtensionFragment.bind(instance, this.currentActivity);
            instance.channelExtensionFragment.initialize();

            instance.adExtensionFragment = new AdExtensionFragment();
            instance.adExtensionFragment.bind(instance, this.currentActivity);
            instance.adExtensionFragment.initialize();

            instance.shareManager = new ShareManager();
            instance.shareManager.initialize(this.currentActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored activity, so initialize must have run first.
     */
    public String getAppVersion() {
        return GameExtManager.getVersionName(currentActivity);
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getSystemName() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * Returns the id saved under UUID_KEY if it matches UUID_REGEX. Otherwise it derives a new
     * one, saves it with a synchronous commit and returns it. If preferences are missing or throw,
     * a fresh id is returned without being saved.
     */
    public String getUUID() {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(currentActivity);
            if (prefs != null) {
                String currentUUID = prefs.getString(UUID_KEY, "");
                if (currentUUID != null && currentUUID.matches(UUID_REGEX)) {
                    return currentUUID;
                }
                String newUuid = newUUID();
                prefs.edit().putString(UUID_KEY, newUuid).commit();
                return newUuid;
            }
            return newUUID();
        } catch (Exception ignored) {
        }
        return newUUID();
    }

    /**
     * Builds a name-based (MD5, version 3) UUID from the ANDROID_ID bytes, so the same device
     * yields the same id. A null ANDROID_ID or a missing activity throws inside the try and falls
     * back to a random UUID.
     */
    private String newUUID() {
        String deviceUUID = "";
        try {
            String androidID = Settings.Secure.getString(currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceUUID = UUID.nameUUIDFromBytes(androidID.getBytes()).toString();
        } catch (Exception e) {
            deviceUUID = UUID.randomUUID().toString();
        }
        if (TextUtils.isEmpty(deviceUUID)) {
            deviceUUID = UUID.randomUUID().toString();
        }
        return deviceUUID;
    }

    /**
     * Does nothing without a live activity. The dialog is built on the UI thread, and its single
     * OK button only dismisses it.
     */
    public void showAlertDialog(final String pTitle, final String pDesc) {
        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }
        // run on ui thread
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final MaterialDialog tdialog = new MaterialDialog(currentActivity).setTitle(pTitle).setMessage(pDesc);

                tdialog.setNegativeButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tdialog.dismiss();
                    }
                });
                tdialog.show();
            }
        });
    }

    public static String getDeviceCRC(Activity mActivity) {
        return GWCoreUtils.getDeviceCRC(mActivity);
    }

    /**
     * Works like showAlertDialog, except the one positive button dismisses the dialog and then
     * calls callback.onShowSuccess. Touches outside the dialog do not close it.
     */
    public void showCustomDialog(final String pTitle, final String pDesc, final IMovieRewardCallback callback) {
        if (currentActivity == null || currentActivity.isFinishing())
            return;

        // run on ui thread
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final MaterialDialog tdialog = new MaterialDialog(currentActivity).setTitle(pTitle).setMessage(pDesc);

                tdialog.setPositiveButton("好的", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tdialog.dismiss();
                        if (callback != null)
                            callback.onShowSuccess();
                    }
                });

                tdialog.setCanceledOnTouchOutside(false);
                tdialog.show();
            }
        });
    }

    /**
     * Schedules a wake-up alarm that broadcasts to NotifyReceiver the given number of seconds from
     * now; for example, seconds = 3600 fires one hour later. id serves as both the PendingIntent
     * request code and the "tag" extra, which NotifyReceiver uses as the notification id.
     * Scheduling again with the same id therefore replaces the earlier pending alarm. activity_id
     * must be a full class name, because it is resolved with Class.forName.
     */
    public static void setNotification(Activity mActivity, String activity_id, String title, String msg, int seconds, String tag, int id) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            cal.add(Calendar.SECOND, seconds);

            Intent i = new Intent(mActivity, NotifyReceiver.class);
            i.putExtra("tag", id);
            i.putExtra("title", title);
            i.putExtra("message", msg);
            i.putExtra("activity_id", activity_id);
            PendingIntent pending = PendingIntent.getBroadcast(mActivity, id, i, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager am = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pending);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Cancels both the notification already shown under id and the alarm still pending for it. The
     * PendingIntent is rebuilt with the same receiver class and request code as in
     * setNotification, so it matches the scheduled one.
     */
    public static void removeNotification(Activity mActivity, int id) {
        try {
            NotificationManager mNotificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(id);

            Intent i = new Intent(mActivity, NotifyReceiver.class);
            PendingIntent pending = PendingIntent.getBroadcast(mActivity, id, i, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager am = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pending);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears every notification this app has posted. Pending alarms stay scheduled.
     */
    public void removeAllNotifications() {
        try {
            NotificationManager mNotificationManager = (NotificationManager) currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancelAll();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public AdExtensionFragment getAdExtensionFragment() {
        return adExtensionFragment;
    }

    public AnalyticsExtensionFragment getAnalyticsExtensionFragment() {
        return analyticsExtensionFragment;
    }

    public ChannelExtensionFragment getChannelExtensionFragment() {
        return channelExtensionFragment;
    }

    public ShareManager getShareManager() {
        return shareManager;
    }

    // Lifecycle
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        // Each forwarder calls the ad, analytics and channel modules in that order inside one try.
        // If one is null or throws, the later modules miss the event and the error is swallowed.
        try {
            getAdExtensionFragment().onCreate(activity, savedInstanceState);
            getAnalyticsExtensionFragment().onCreate(activity, savedInstanceState);
            getChannelExtensionFragment().onCreate(activity, savedInstanceState);
        } catch (Exception e) {

        }
    }

    public void onActivityStart() {
        try {
            getAdExtensionFragment().onStart();
            getAnalyticsExtensionFragment().onStart();
            getChannelExtensionFragment().onStart();
        } catch (Exception e) {

        }
    }

    public void onActivityStop() {
        try {
            getAdExtensionFragment().onStop();
            getAnalyticsExtensionFragment().onStop();
            getChannelExtensionFragment().onStop();
        } catch (Exception e) {

        }
    }

    public void onActivityPause() {
        try {
            getAdExtensionFragment().onPause();
            getAnalyticsExtensionFragment().onPause();
            getChannelExtensionFragment().onPause();
        } catch (Exception e) {
        }
    }

    public void onActivityResume() {
        try {
            getAdExtensionFragment().onResume();
            getAnalyticsExtensionFragment().onResume();
            getChannelExtensionFragment().onResume();
        } catch (Exception e) {
        }
    }

    public void onActivityDestory() {
        try {
            getAdExtensionFragment().onDestory();
            getAnalyticsExtensionFragment().onDestory();
            getChannelExtensionFragment().onDestory();
        } catch (Exception e) {
        }
    }

    /**
     * Runs one GET on a new thread per call and invokes the callback on that thread, not on the
     * caller's. A 200 status gives result = body and code = success. Any other status gives its
     * number as text, so 404 yields result "404" with code network_err. An exception gives result
     * "unknown". If OnSuccess, or OnFail for a non-200 status, throws, the exception is caught and
     * causes a further OnFail.
     */
    public static void getUrlRequest(final String url, final INetworkFetchCallback fetchCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL uri = new URL(url);
                    conn = (HttpURLConnection) uri.openConnection();
                    conn.setRequestMethod("GET");
                    // Only connecting is bounded, at 5000 ms; no read timeout is set here.
                    conn.setConnectTimeout(5000);

                    int resp = conn.getResponseCode();
                    if (resp == 200) {
                        final String result = FrameworkUtils.StreamToString(conn.getInputStream());
                        final HashMap<String, String> data = new HashMap<String, String>() {
                            {
                                put("result", result);
                                put("code", "success");
                            }
                        };
                        fetchCallback.OnSuccess(data);
                    } else {
                        final String resp_str = String.format(Locale.getDefault(), "%d", resp);
                        final HashMap<String, String> data = new HashMap<String, String>() {
                            {
                                put("result", resp_str);
                                put("code", "network_err");
                            }
                        };
                        fetchCallback.OnFail(data);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    final HashMap<String, String> data = new HashMap<String, String>() {
                        {
                            put("result", "unknown");
                            put("code", "network_err");
                        }
                    };
                    fetchCallback.OnFail(data);
                } finally {
                    // Runs on every path, including after the callback has returned.
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }

    /**
     * From API 28 it reads the long version code, which also carries the major part. Earlier
     * versions use the int field. Both paths return "0" when the lookup fails.
     */
    public static String getVersionCode(Activity mActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return getVersionCode28(mActivity);
        }
        return getVersionCodeLegacy(mActivity);
    }

    private static String getVersionCodeLegacy(Activity mActivity) {
        String versionCode = "0";
        try {
            PackageManager manager = mActivity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mActivity.getPackageName(), 0);
            versionCode = String.valueOf(info.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private static String getVersionCode28(Activity mActivity) {
        String versionCode = "0";
        try {
            PackageManager manager = mActivity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mActivity.getPackageName(), 0);
            versionCode = String.valueOf(info.getLongVersionCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Only NameNotFoundException is caught, so a null activity throws to the caller. The result is
     * the manifest versionName, which may be null, or "0" if the package lookup fails.
     */
    public static String getVersionName(Activity mActivity) {
        String versionName = "0";
        try {
            PackageManager manager = mActivity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mActivity.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Holds the time of the last exit prompt. Its initial value of 0 means the first press always
     * prompts.
     */
    private long mExitTime = 0;

    /**
     * A press more than 2000 ms after the last prompt shows a toast asking for another press,
     * records the time and returns false. A press within 2000 ms passes the key to
     * Elysium.onKeyDown and returns true. For example, after a prompt at t, a press at t + 1500 is
     * forwarded, while a press at t + 2500 prompts again.
     */
    public boolean onBackPressed(int keyCode, KeyEvent event) {
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            showToast("再按一次退出键离开游戏");
            mExitTime = System.currentTimeMillis();
            return false;
        } else {
            Elysium.onKeyDown(keyCode, event);
            return true;
        }
    }

    /**
     * Needs a stored activity, so it throws before initialize or after unload.
     */
    private void showToast(final String pMsg) {
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(currentActivity, pMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
