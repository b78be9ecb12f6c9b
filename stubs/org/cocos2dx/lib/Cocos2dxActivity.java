package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Cocos2d-x engine's activity (the engine and the game's native library are not
 * here). It shows the app's VBGTextureSurfaceView as the background of the game area and runs
 * "GL thread" work on a handler of the main looper.
 */
public abstract class Cocos2dxActivity extends Activity {

    private final Handler glHandler = new Handler(Looper.getMainLooper());

    protected abstract String getLibraryName();

    public abstract int getRatioW();

    public abstract int getRatioH();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new VBGTextureSurfaceView(this, getRatioH(), getRatioW()));
    }

    public void showDialog(String title, String message) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).show();
    }

    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }
}
