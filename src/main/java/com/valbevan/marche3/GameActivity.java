/*
 * Sets up a Cocos2d-x activity that loads library "Marche3" and reports ratios 2 wide, 3 high.
 */
package com.valbevan.marche3;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivity extends Cocos2dxActivity {

	@Override
	protected String getLibraryName() {
		return "Marche3";
	}

	@Override
	public int getRatioW() {
		return 2;
	}

	@Override
	public int getRatioH() {
		return 3;
	}
}
