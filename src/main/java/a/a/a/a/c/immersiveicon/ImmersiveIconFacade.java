/*
 * Singleton entry point for the immersive icon API. It forwards each call to the module registered
 * under the name "immersiveIcon". The module is looked up lazily on first use and cached in
 * provider, which ImmersiveIconBridge also reads directly. When no such module is registered,
 * every call does nothing and getIconVersion returns an empty string.
 */
package a.a.a.a.c.immersiveicon;

import app.module.ModuleBase;
import app.module.ModuleManager;

import com.tencent.ysdk.module.immersiveicon.IImmersiveIconApi;
import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;

import java.util.HashMap;

public class ImmersiveIconFacade
  implements IImmersiveIconApi
{
  /**
   * Volatile so the double-checked locking in getInstance never hands another thread a partly
   * constructed instance.
   */
  private static volatile ImmersiveIconFacade instance = null;
  protected ImmersiveIconProvider provider = null;
  
  private ImmersiveIconFacade() {}
  
  public static ImmersiveIconFacade getInstance()
  {
    // The unsynchronized first check keeps the common path lock-free. The second check inside the
    // lock stops two threads that both saw null from creating two instances.
    if (instance == null) {
      synchronized(ImmersiveIconFacade.class)
      {
        if (instance == null) {
          instance = new ImmersiveIconFacade();
        }
      }
    }
    return instance;
  }
  
  /**
   * Returns the cached provider, or resolves it from ModuleManager. If the module is missing or
   * does not implement ImmersiveIconProvider, provider stays null and the next call tries the
   * lookup again.
   */
  private ImmersiveIconProvider getProvider()
  {
    if (provider != null) {
      return provider;
    }
    ModuleManager localModuleManager = ModuleManager.getInstance();
    if (localModuleManager != null)
    {
      ModuleBase localModuleBase = localModuleManager.getModule("immersiveIcon");
      if ((localModuleBase instanceof ImmersiveIconProvider)) {
        provider = ((ImmersiveIconProvider)localModuleBase);
      }
    }
    return provider;
  }
  
  @Override
  public String getIconVersion()
  {
    ImmersiveIconProvider localImmersiveIconProvider = getProvider();
    if (localImmersiveIconProvider != null) {
      return localImmersiveIconProvider.getIconVersion();
    }
    return "";
  }
  
  @Override
  public void performFeature(String paramString)
  {
    ImmersiveIconProvider localImmersiveIconProvider = getProvider();
    if (localImmersiveIconProvider != null) {
      localImmersiveIconProvider.performFeature(paramString);
    }
  }
  
  @Override
  public void performFeature(String paramString, HashMap paramHashMap)
  {
    ImmersiveIconProvider localImmersiveIconProvider = getProvider();
    if (localImmersiveIconProvider != null) {
      localImmersiveIconProvider.performFeature(paramString, paramHashMap);
    }
  }
  
  @Override
  public void regOnStateChangeListener(OnStateChangeListener paramOnStateChangeListener)
  {
    ImmersiveIconProvider localImmersiveIconProvider = getProvider();
    if (localImmersiveIconProvider != null) {
      localImmersiveIconProvider.regOnStateChangeListener(paramOnStateChangeListener);
    }
  }
}
