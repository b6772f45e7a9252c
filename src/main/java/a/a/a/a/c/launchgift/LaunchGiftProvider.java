/*
 * Contract implemented by LaunchGiftModule. The public API methods are reached through
 * LaunchGiftFacade, and getExtraData, getGameUID and sendLaunchGiftData are reached through
 * LaunchGiftBridge.
 */
package a.a.a.a.c.launchgift;

import a.a.a.a.c.launchgift.data.LaunchGiftData;

import com.tencent.ysdk.module.launchgift.OnLaunchGiftListener;

public abstract interface LaunchGiftProvider
{
  public abstract boolean checkLaunchGift();
  
  public abstract String getExtraData();
  
  public abstract String getGameUID();
  
  public abstract void regOnLaunchGiftListener(OnLaunchGiftListener paramOnLaunchGiftListener);
  
  public abstract void sendLaunchGiftData(LaunchGiftData paramLaunchGiftData);
  
  public abstract void setGameUID(String paramString);
  
  public abstract void showLaunchGiftView();
}
