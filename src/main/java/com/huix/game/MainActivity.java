package com.huix.game;

import android.app.Activity;
import android.os.Bundle;

import com.lannevel.union.sdk.AdUnionTool;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.shell.framework.d;

import java.util.Collections;

/** The game's launcher screen: it starts the SDKs the game bundles. */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YSDKApi.init(this);
		AdUnionTool.getAdTool().init(this, d.k().getDomain(), Collections.singletonMap("tt", d.k().getSettings().getProperty("TT_APP_ID")), d.k().s(), null);
	}
}
