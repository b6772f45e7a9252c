/*
 * Checks which modules the registry creates at launch and which it creates only on first request,
 * reading its private modules map and setting its private started flag by reflection. freshStarted
 * builds a second registry so that lazy creation can be seen without the eager modules that launch
 * made. The app-id test removes keys from the shared ShellContext settings and puts them back in
 * finally, so later tests still have them.
 */
package app.module;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.msgbox2.MsgBoxModule;
import app.sdk.core.lib.module.share.impl.ShareModule;

import com.tencent.ysdk.shell.framework.ShellContext;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Properties;

import com.tencent.ysdk.shell.framework.http.YsdkTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModuleManagerTest {

	/**
	 * Returns the registry's private map, raw-typed, of the modules created so far.
	 */
	private static Map created(ModuleManager manager) throws Exception {
		Field modules = ModuleManager.class.getDeclaredField("modules");
		modules.setAccessible(true);
		return (Map) modules.get(manager);
	}

	/** A second registry, started without its eager modules (they would take over the login listeners). */
	private static ModuleManager freshStarted() throws Exception {
		Constructor<ModuleManager> fresh = ModuleManager.class.getDeclaredConstructor();
		fresh.setAccessible(true);
		ModuleManager manager = fresh.newInstance();
		// A request made before started is set gives null.
		assertNull(manager.getModule("share"));
		Field started = ModuleManager.class.getDeclaredField("started");
		started.setAccessible(true);
		started.set(manager, true);
		return manager;
	}

	@Test
	public void launchCreatesTheEagerModulesAndTheOthersComeOnFirstRequest() throws Exception {
		YsdkTesting.launch();
		// After launch, these four are already in the map without ever having been requested.
		assertTrue(created(ModuleManager.getInstance()).keySet().containsAll(java.util.List.of("stat", "msgBox", "user_guest", "user")));
		assertTrue(ModuleManager.getInstance().getModule("msgBox") instanceof MsgBoxModule);

		ModuleManager manager = freshStarted();
		assertTrue(created(manager).isEmpty());
		assertTrue(manager.getModule("share") instanceof ShareModule);
	}

	@Test
	public void qqWeChatAndPayModulesNeedTheirAppIds() throws Exception {
		YsdkTesting.launch();
		ModuleManager manager = freshStarted();
		Properties settings = ShellContext.getInstance().getSettings();
		// A clone is kept so that putAll in finally restores the three removed keys even if an
		// assertion fails.
		Properties kept = (Properties) settings.clone();
		try {
			settings.remove("QQ_APP_ID");
			settings.remove("WX_APP_ID");
			settings.remove("OFFER_ID");
			assertNull(manager.getModule("user_qq"));
			assertNull(manager.getModule("user_wx"));
			assertNull(manager.getModule("pay"));
		} finally {
			settings.putAll(kept);
		}
		// With the ids restored, the launched singleton registry gives all three modules.
		assertNotNull(ModuleManager.getInstance().getModule("user_qq"));
		assertNotNull(ModuleManager.getInstance().getModule("user_wx"));
		assertNotNull(ModuleManager.getInstance().getModule("pay"));
	}
}
