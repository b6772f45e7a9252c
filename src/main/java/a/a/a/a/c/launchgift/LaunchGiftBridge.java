/*
 * Gives static access to the launch gift module's game UID, extra data and gift delivery. Each
 * method reads the facade's cached provider field directly and skips the lazy lookup. Until some
 * facade call has resolved the module, each method returns an empty string or does nothing.
 */
package a.a.a.a.c.launchgift;

import a.a.a.a.c.launchgift.data.LaunchGiftData;

public class LaunchGiftBridge
{
  public static String getGameUID()
  {
    if (LaunchGiftFacade.getInstance().provider == null) {
      return "";
    }
    return LaunchGiftFacade.getInstance().provider.getGameUID();
  }
  
  public static void sendLaunchGiftData(LaunchGiftData paramLaunchGiftData)
  {
    if (LaunchGiftFacade.getInstance().provider == null) {
      return;
    }
    LaunchGiftFacade.getInstance().provider.sendLaunchGiftData(paramLaunchGiftData);
  }
  
  public static String getExtraData()
  {
    if (LaunchGiftFacade.getInstance().provider == null) {
      return "";
    }
    return LaunchGiftFacade.getInstance().provider.getExtraData();
  }
}
