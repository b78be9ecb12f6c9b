package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

/**
 * Stand-in for the Unity player activity (the Unity player and its scene are not here): a plain
 * view stands where the player would be.
 */
public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View player = new View(this);
        player.setBackgroundColor(Color.DKGRAY);
        setContentView(player);
    }

    public void onUnityPlayerQuitted() {
    }
}
