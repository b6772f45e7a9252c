/*
 * Holds the launch gift state behind LaunchGiftProvider: the game UID set by the game, the
 * listener that receives gift data, and a launch flag. Gift data is delivered synchronously to the
 * registered listener. Showing the gift view is delegated to the immersive icon facade under the
 * feature tag "launchGift".
 */
package a.a.a.a.c.launchgift.data;

import a.a.a.a.c.immersiveicon.ImmersiveIconFacade;
import a.a.a.a.c.launchgift.LaunchGiftProvider;

import android.text.TextUtils;

import app.module.ModuleBase;
import app.storage.Logger2;

import com.tencent.ysdk.module.launchgift.OnLaunchGiftListener;

public class LaunchGiftModule
  extends ModuleBase
  implements LaunchGiftProvider
{
  private String extraData = "";
  private String gameUid = "";
  /**
   * Starts false and is cleared after each showLaunchGiftView, so checkLaunchGift reports false
   * once the view has been shown.
   */
  private boolean launchFromYYB = false;
  private OnLaunchGiftListener listener;
  
  public LaunchGiftModule()
  {
    moduleName = "launchGift";
  }
  
  @Override
  public boolean checkLaunchGift()
  {
    Logger2.i("YSDK_LAUNCH_GIFT", "checkLaunchGift isLaunchFromYYB:" + launchFromYYB);
    return launchFromYYB;
  }
  
  @Override
  public String getExtraData()
  {
    return extraData;
  }
  
  @Override
  public String getGameUID()
  {
    return gameUid;
  }
  
  @Override
  public void init2()
  {
    super.init2();
  }
  
  @Override
  public void regOnLaunchGiftListener(OnLaunchGiftListener paramOnLaunchGiftListener)
  {
    // Replaces any earlier listener. The argument must be non-null because the log line calls
    // toString on it.
    listener = paramOnLaunchGiftListener;
    Logger2.i("YSDK_LAUNCH_GIFT", "regOnLaunchGiftListener success :" + paramOnLaunchGiftListener.toString());
  }
  
  @Override
  public void sendLaunchGiftData(LaunchGiftData paramLaunchGiftData)
  {
    try
    {
      // A missing listener or missing data drops the delivery with an error log. Exceptions thrown
      // by the listener are caught below, so they never reach the caller.
      if ((listener == null) || (paramLaunchGiftData == null))
      {
        Logger2.e("YSDK_LAUNCH_GIFT", "LaunchGift send to game has Exception: onLaunchGiftListener is Null or launchGiftData is Null");
        return;
      }
      Logger2.i("YSDK_LAUNCH_GIFT", "LaunchGift send to game success: onLaunchGiftListener is calling ");
      listener.notifyLaunchGift(paramLaunchGiftData.text, paramLaunchGiftData.time, paramLaunchGiftData.extra);
      Logger2.i("YSDK_LAUNCH_GIFT", "LaunchGift send to game success: onLaunchGiftListener is called ");
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      Logger2.e("YSDK_LAUNCH_GIFT", "LaunchGift send to game has Exception:" + localException.getMessage());
    }
  }
  
  @Override
  public void setGameUID(String paramString)
  {
    gameUid = paramString;
  }
  
  @Override
  public void showLaunchGiftView()
  {
    // The UID only affects logging; the view is opened whether or not it is set.
    if (TextUtils.isEmpty(getGameUID())) {
      Logger2.e("YSDK_DOCTOR", "showLaunchGiftView send to sdk with extraData uid is null");
    } else {
      Logger2.i("YSDK_LAUNCH_GIFT", "showLaunchGiftView send to sdk with extraData uid:" + getGameUID());
    }
    // Opens the icon entry whose outer tag is "launchGift". If the icon list is not loaded yet,
    // the immersive module parks the request until it is.
    ImmersiveIconFacade.getInstance().performFeature("launchGift");
    launchFromYYB = false;
  }
}
