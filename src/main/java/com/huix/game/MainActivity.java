package com.huix.game;

import android.app.Activity;
import android.os.Bundle;

/** The game's launcher screen: it starts the SDKs the game bundles. */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
