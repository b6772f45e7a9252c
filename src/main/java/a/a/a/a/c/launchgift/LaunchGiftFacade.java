/*
 * Singleton implementation of the public launch gift API. It forwards each call to the module
 * registered as "launchGift", which getProvider finds lazily and caches in provider for
 * LaunchGiftBridge to read. Without that module, checkLaunchGift returns false and the other calls
 * do nothing.
 */
package a.a.a.a.c.launchgift;

import app.module.ModuleBase;
import app.module.ModuleManager;

import com.tencent.ysdk.module.launchgift.ILaunchGiftApi;
import com.tencent.ysdk.module.launchgift.OnLaunchGiftListener;

public class LaunchGiftFacade
  implements ILaunchGiftApi
{
  /**
   * Volatile so the double-checked locking in getInstance only ever publishes a fully built
   * instance.
   */
  private static volatile LaunchGiftFacade instance = null;
  protected LaunchGiftProvider provider = null;
  
  public static LaunchGiftFacade getInstance()
  {
    if (instance == null) {
      synchronized(LaunchGiftFacade.class)
      {
        if (instance == null) {
          instance = new LaunchGiftFacade();
        }
      }
    }
    return instance;
  }
  
  /**
   * Looks the module up by name on each call until one implementing LaunchGiftProvider is found.
   * After that the cached reference is returned without touching ModuleManager.
   */
  private LaunchGiftProvider getProvider()
  {
    if (provider != null) {
      return provider;
    }
    ModuleManager localModuleManager = ModuleManager.getInstance();
    if (localModuleManager != null)
    {
      ModuleBase localModuleBase = localModuleManager.getModule("launchGift");
      if ((localModuleBase instanceof LaunchGiftProvider)) {
        provider = ((LaunchGiftProvider)localModuleBase);
      }
    }
    return provider;
  }
  
  @Override
  public boolean checkLaunchGift()
  {
    LaunchGiftProvider localLaunchGiftProvider = getProvider();
    if (localLaunchGiftProvider != null) {
      return localLaunchGiftProvider.checkLaunchGift();
    }
    return false;
  }
  
  @Override
  public void regOnLaunchGiftListener(OnLaunchGiftListener paramOnLaunchGiftListener)
  {
    LaunchGiftProvider localLaunchGiftProvider = getProvider();
    if (localLaunchGiftProvider != null) {
      localLaunchGiftProvider.regOnLaunchGiftListener(paramOnLaunchGiftListener);
    }
  }
  
  @Override
  public void setGameUID(String paramString)
  {
    LaunchGiftProvider localLaunchGiftProvider = getProvider();
    if (localLaunchGiftProvider != null) {
      localLaunchGiftProvider.setGameUID(paramString);
    }
  }
  
  @Override
  public void showLaunchGiftView()
  {
    LaunchGiftProvider localLaunchGiftProvider = getProvider();
    if (localLaunchGiftProvider != null) {
      localLaunchGiftProvider.showLaunchGiftView();
    }
  }
}
