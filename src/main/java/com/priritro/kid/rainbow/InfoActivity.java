/*
 * Shows a full-screen page with no title bar that displays the info layout and has no other
 * behaviour.
 */
package com.priritro.kid.rainbow;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen page with a short text about the app, started by the menu's about button.
 */
public class InfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//無標題
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);//全螢幕
		setContentView(R.layout.info);
	}
}
