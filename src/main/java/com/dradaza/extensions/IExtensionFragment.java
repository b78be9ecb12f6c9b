/*
 * Contract for extensions: bind to the manager and activity, initialize, follow activity
 * lifecycle, report a name.
 */
package com.dradaza.extensions;

import android.app.Activity;
import android.os.Bundle;

import com.dradaza.GameExtManager;

public interface IExtensionFragment {
    void bind(GameExtManager parent, Activity activity);

    void initialize();

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart();

    void onStop();

    void onPause();

    void onResume();

    void onDestory();

    String getExtensionName();
}
