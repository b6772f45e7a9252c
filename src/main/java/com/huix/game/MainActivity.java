/*
 * On create it initialises the YSDK and the ad union tool, then hands the launch intent to
 * UserApi. Later callbacks forward new intents, resume, pause and activity results so the login
 * and share flows get their answers.
 */
package com.huix.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.share.ShareApiImpl;
import app.user.UserApi;

import com.lannevel.union.sdk.AdUnionTool;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.shell.framework.ShellContext;

import java.util.Collections;

/** The game's launcher screen: it starts the SDKs the game bundles. */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YSDKApi.init(this);
		// The ad tool gets a one-entry map from "tt" to the TT_APP_ID setting; a missing property
		// puts a null value in it.
		AdUnionTool.getAdTool().init(this, ShellContext.getInstance().getDomain(), Collections.singletonMap("tt", ShellContext.getInstance().getSettings().getProperty("TT_APP_ID")), ShellContext.getInstance().isDebugMode(), null);
		UserApi.getInstance().handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		UserApi.getInstance().handleIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserApi.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UserApi.getInstance().onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UserApi.getInstance().onActivityResult(requestCode, resultCode, data);
		// Every result goes to both, user first and share second; nothing here filters by request
		// code.
		ShareApiImpl.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
