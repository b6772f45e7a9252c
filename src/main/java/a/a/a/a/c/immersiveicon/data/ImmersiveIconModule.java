/*
 * Loads the immersive icon feature list after a qualifying login, opens an entry's page when the
 * game performs a feature, and relays red-point changes to the game's listener. Everything is
 * gated by the YSDK_IMMERSIVE_ICON_SWITCH config flag, which init2 checks before creating the two
 * handlers and the login listener. Loading runs on looper 1 through LoadHandler and a network
 * callback that stores iconList. Performing runs on looper 0 through ActionHandler. A perform
 * request that arrives before the list exists is parked in pendingTag and pendingExtra and
 * replayed once the list loads.
 */
package a.a.a.a.c.immersiveicon.data;

import a.a.a.a.c.immersiveicon.ImmersiveIconProvider;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.game.menu.MenuResponse;
import app.game.menu.MenuUrlBuilder;
import app.icon2.RedPointManager;
import app.module.ModuleBase;
import app.storage.Logger2;
import app.user.UserApi;
import app.user.UserLoginListener;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.g.ConfigStore;
import com.tencent.ysdk.shell.framework.http.ResponseCallback;
import com.tencent.ysdk.shell.framework.http.RequestManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ImmersiveIconModule
  extends ModuleBase
  implements ImmersiveIconProvider
{
  /**
   * Created only by init2 with the switch on, so a null actionHandler is how performFeature
   * detects a closed module.
   */
  private Handler actionHandler = null;
  /**
   * Holds IconFeatureInfo entries. It stays null until a response with retCode 0 arrives, and a
   * failed response leaves the previous value in place.
   */
  private List iconList;
  private Handler loadHandler = null;
  /**
   * Together with pendingTag this holds a single parked perform request, so a second request
   * before the list loads overwrites the first.
   */
  private HashMap pendingExtra;
  private String pendingTag = null;
  private OnStateChangeListener stateListener;
  /**
   * Stays empty until init2 reads the configured version, which falls back to "YSDK_1" as the
   * default passed to ConfigStore.
   */
  private String iconVersion = "";
  
  public ImmersiveIconModule()
  {
    moduleName = "immersiveIcon";
  }
  
  /**
   * Linear search that returns the first entry whose outer tag equals the given tag. It returns
   * null, with an error log, when the list is not loaded, the tag is null, or nothing matches.
   */
  private IconFeatureInfo findIcon(String paramString)
  {
    Iterator localIterator;
    if ((iconList == null) || (paramString == null))
    {
      Logger2.e("performImmersiveIconModule not init or param error");
      return null;
    }
    localIterator = iconList.iterator();
    while (localIterator.hasNext())
    {
      IconFeatureInfo localIconFeatureInfo = (IconFeatureInfo)localIterator.next();
      if (paramString.equals(localIconFeatureInfo.getOuterTag()))
      {
        Logger2.i("performImmersiveIconAction tag " + paramString + " find ,URL is " + localIconFeatureInfo.getUrl());
        return localIconFeatureInfo;
      }
    }
    Logger2.e("performImmersiveIconAction tag " + paramString + " not find");
    return null;
  }
  
  private void requestIconList()
  {
    FeatureListCallback localFeatureListCallback = new FeatureListCallback();
    UserLoginRet localUserLoginRet = UserApi.getInstance().getLoginRecord();
    // Platform value 7 authenticates with the pay token, and every other platform uses the access
    // token.
    String str = 7 == localUserLoginRet.platform ? localUserLoginRet.getPayToken() : localUserLoginRet.getAccessToken();
    MenuUrlBuilder localMenuUrlBuilder = new MenuUrlBuilder(ePlatform.getEnum(localUserLoginRet.platform), localUserLoginRet.open_id, str, localFeatureListCallback);
    // The response arrives later in FeatureListCallback, which is what fills iconList.
    RequestManager.getInstance().enqueue(localMenuUrlBuilder);
  }
  
  public void getFeatureListFromServer()
  {
    // Checks the same switch as init2, which is the step that creates loadHandler.
    if (ConfigStore.get("YSDK_IMMERSIVE_ICON_SWITCH", false))
    {
      Logger2.i("YSDK IMMERSIVE ICON", "get Feature List From Server");
      // Hands the request to LoadHandler so the network call runs on looper 1 instead of on the
      // caller's thread.
      loadHandler.sendEmptyMessage(1);
      return;
    }
    Logger2.w("getFeatureListFromServer icon module is closed");
  }
  
  @Override
  public String getIconVersion()
  {
    return getVersion();
  }
  
  public String getVersion()
  {
    // With the switch off the stored version is ignored and an empty string comes back, the same
    // result the facade gives when no module exists.
    if (ConfigStore.get("YSDK_IMMERSIVE_ICON_SWITCH", false))
    {
      Logger2.i("YSDK IMMERSIVE ICON", "getIconVersion");
      return iconVersion;
    }
    Logger2.w("getFeatureListFromServer icon module is closed");
    return "";
  }
  
  @Override
  public void init2()
  {
    super.init2();
    if (ConfigStore.get("YSDK_IMMERSIVE_ICON_SWITCH", false))
    {
      iconVersion = ConfigStore.get("YSDK_IMMERSIVE_ICON_VERSION", "YSDK_1");
      // Looper 0 serves perform actions and looper 1 serves list loading.
      Looper localLooper = ShellContext.getInstance().getLooper(0);
      actionHandler = new ActionHandler(localLooper);
      localLooper = ShellContext.getInstance().getLooper(1);
      loadHandler = new LoadHandler(localLooper);
      // This login listener is what starts list loading after a qualifying login.
      UserApi.addInnerListener(new LoginCallback());
      return;
    }
    Logger2.w("YSDK IMMERSIVE ICON", "ImmersiveIcon is closed");
  }
  
  @Override
  public void notifyStateChange(String paramString, boolean paramBoolean)
  {
    Log.d(RedPointManager.logTag, "ImmersiveIcon NotifyStateChange innerTag:" + paramString + " hasNew" + paramBoolean);
    if (stateListener != null)
    {
      String str1 = null;
      // Exceptions from the lookup or from the listener are caught and logged, so they never reach
      // the caller.
      try
      {
        // Translates the inner tag into the entry's outer tag, because the game's listener is
        // given outer tags. The first entry with a non-empty, equal inner tag wins.
        Iterator localIterator = iconList.iterator();
        while (localIterator.hasNext())
        {
          IconFeatureInfo localIconFeatureInfo = (IconFeatureInfo)localIterator.next();
          if ((!TextUtils.isEmpty(localIconFeatureInfo.getInnerTag())) && (localIconFeatureInfo.getInnerTag().equals(paramString)))
          {
            str1 = localIconFeatureInfo.getOuterTag();
            Log.d(RedPointManager.logTag, "Find innerTag:" + paramString + " outterTag " + str1);
            break;
          }
        }
        // When no entry matches, str1 stays null, the listener is not called and only an error is
        // logged.
        if (!TextUtils.isEmpty(str1))
        {
          stateListener.onStateChange(str1, paramBoolean);
          return;
        }
        Log.e(RedPointManager.logTag, "innerID Not match out Tag");
        return;
      }
      catch (Exception localException)
      {
        Log.e(RedPointManager.logTag, "游戏请检查红点状态改变逻辑异常");
        localException.printStackTrace();
      }
    }
    else
    {
      Log.d(RedPointManager.logTag, "ImmersiveIcon NotifyStateChange listener is Null");
    }
  }
  
  @Override
  public void performFeature(String paramString)
  {
    Logger2.i("performImmersiveIconAction tag " + paramString);
    // Delegates with no extra data, so the extra map reaches the page opener as null.
    performFeature(paramString, null);
  }
  
  @Override
  public void performFeature(String paramString, HashMap paramHashMap)
  {
    Logger2.i("performImmersiveIconAction tag " + paramString);
    // Null when init2 ran with the switch off or has not run yet, and in that case the call is
    // dropped.
    if (actionHandler == null)
    {
      Logger2.w("performImmersiveIconAction icon module is closed");
      return;
    }
    // The tag and extra map travel in a Bundle so performFeatureInUIThread runs on looper 0 with
    // them. what 2 is the only code ActionHandler acts on.
    Message localMessage = actionHandler.obtainMessage();
    localMessage.what = 2;
    Bundle localBundle = new Bundle();
    localBundle.putSerializable("KEY_ICON_SHOW_PERFORM_FEATURE_EXTRADATA", paramHashMap);
    localBundle.putSerializable("KEY_ICON_SHOW_PERFORM_FEATURE_TAG", paramString);
    localMessage.setData(localBundle);
    actionHandler.sendMessage(localMessage);
  }
  
  /**
   * Runs on actionHandler's looper. An empty tag is only logged and execution continues, and a
   * null tag then fails inside findIcon.
   */
  public void performFeatureInUIThread(String paramString, HashMap paramHashMap)
  {
    Logger2.i("performImmersiveIconActionInUIThread tag " + paramString);
    if (TextUtils.isEmpty(paramString)) {
      Logger2.i("performImmersiveIconActionInUIThread tag is Null");
    }
    IconFeatureInfo localIconFeatureInfo = findIcon(paramString);
    if (localIconFeatureInfo != null)
    {
      // Opens the entry's url and forwards the caller's extra map.
      com.tencent.ysdk.shell.framework.o.c.WebPageOpener.open(ShellContext.getInstance().getContext(), localIconFeatureInfo.getUrl(), paramHashMap, 32);
      if (localIconFeatureInfo.isRed())
      {
        Log.i(RedPointManager.logTag, "performImmersiveIconActionInUIThread tag " + paramString + " isRed.");
        // Only red entries touch the red-point store, keyed by inner tag together with the entry
        // text.
        RedPointManager.updateRedPointState(localIconFeatureInfo.getInnerTag(), localIconFeatureInfo.getText());
      }
      else
      {
        Log.i(RedPointManager.logTag, "performImmersiveIconActionInUIThread tag " + paramString + " is Not Red.");
      }
    }
    else if (iconList == null)
    {
      // list not loaded yet: remember the request and replay it once the list arrives
      Log.i(RedPointManager.logTag, "performImmersiveIconActionInUIThread tag " + paramString + " is Not ready. will load soon");
      // Only the list-not-loaded case is parked. When the list is loaded but lacks the tag, the
      // request is dropped after findIcon's log.
      pendingTag = paramString;
      pendingExtra = paramHashMap;
    }
  }
  
  @Override
  public void regOnStateChangeListener(OnStateChangeListener paramOnStateChangeListener)
  {
    Log.d(RedPointManager.logTag, "ImmersiveIcon regOnStateChangeListener");
    // The new listener replaces any earlier one.
    stateListener = paramOnStateChangeListener;
    // Without a loaded list there is nothing to replay, so the listener only hears later changes.
    if (iconList == null) {
      return;
    }
    Iterator localIterator = iconList.iterator();
    while (localIterator.hasNext())
    {
      IconFeatureInfo localIconFeatureInfo = (IconFeatureInfo)localIterator.next();
      if (localIconFeatureInfo.isRed())
      {
        Log.d(RedPointManager.logTag, "ImmersiveIcon iconID: " + localIconFeatureInfo.getInnerTag() + "isRed");
        // Each red entry's current state is pushed at once, so a listener registered after loading
        // still learns which icons need a red point. Non-red entries are skipped.
        boolean bool = RedPointManager.needShowRedPoint(localIconFeatureInfo.getInnerTag(), localIconFeatureInfo.getText());
        notifyStateChange(localIconFeatureInfo.getInnerTag(), bool);
      }
    }
  }
  
  /**
   * Runs perform requests on the looper passed in by init2. Messages with any other what value are
   * ignored.
   */
  private class ActionHandler
    extends Handler
  {
    public ActionHandler(Looper paramLooper)
    {
      super(paramLooper);
    }
    
    @Override
    public void handleMessage(Message paramMessage)
    {
      HashMap localHashMap = null;
      String str = null;
      if (paramMessage.what == 2)
      {
        str = (String)paramMessage.getData().get("KEY_ICON_SHOW_PERFORM_FEATURE_TAG");
        localHashMap = (HashMap)paramMessage.getData().get("KEY_ICON_SHOW_PERFORM_FEATURE_EXTRADATA");
        performFeatureInUIThread(str, localHashMap);
      }
    }
  }
  
  /**
   * Receives the network response for the request built in requestIconList.
   */
  private class FeatureListCallback
    implements ResponseCallback
  {
    public FeatureListCallback() {}
    
    public void onIconListLoaded(MenuResponse paramMenuResponse)
    {
      Logger2.i(paramMenuResponse.toString());
      // Only retCode 0 replaces the list. Any other code keeps whatever list was there, which may
      // be null.
      if (paramMenuResponse.retCode == 0)
      {
        iconList = paramMenuResponse.items;
        if (pendingTag != null)
        {
          // Replays the parked request through performFeature so it runs on actionHandler's looper
          // like a fresh call. The fields can be cleared afterwards because the posted message
          // already carries the tag and map.
          performFeature(pendingTag, pendingExtra);
          pendingTag = null;
          pendingExtra = null;
        }
      }
      else
      {
        Logger2.w("load icon get bad response, don't show icon");
      }
    }
    
    @Override
    public void onResponse(Object paramObject)
    {
      // Expects the response object to be a MenuResponse; any other type throws ClassCastException
      // here.
      onIconListLoaded((MenuResponse)paramObject);
    }
  }
  
  /**
   * Runs list requests on looper 1, and what 1 is the only code it acts on.
   */
  private class LoadHandler
    extends Handler
  {
    public LoadHandler(Looper paramLooper)
    {
      super(paramLooper);
    }
    
    @Override
    public void handleMessage(Message paramMessage)
    {
      if (paramMessage.what == 1) {
        requestIconList();
      }
    }
  }
  
  private class LoginCallback
    implements UserLoginListener
  {
    private LoginCallback() {}
    
    @Override
    public void OnLoginNotify(UserLoginRet paramUserLoginRet)
    {
      // A null result is ignored without logging.
      if (paramUserLoginRet != null)
      {
        // Only ret 0 with flag 0 counts as success. Login types 0 and 1 then trigger the load, and
        // other successful types skip it silently.
        if ((paramUserLoginRet.ret == 0) && (paramUserLoginRet.flag == 0))
        {
          if ((0 == paramUserLoginRet.getLoginType()) || (1 == paramUserLoginRet.getLoginType())) {
            getFeatureListFromServer();
          }
        }
        else
        {
          Logger2.e("Immersive IconModule login Fail");
        }
      }
    }
  }
}
