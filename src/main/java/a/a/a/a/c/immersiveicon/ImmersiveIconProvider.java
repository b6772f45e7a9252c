/*
 * Contract the immersive icon module implements so the facade and bridge can reach it without
 * depending on the module class. notifyStateChange carries inner-tag changes in from the bridge,
 * and the other methods back the public API.
 */
package a.a.a.a.c.immersiveicon;

import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;

import java.util.HashMap;

public abstract interface ImmersiveIconProvider
{
  public abstract String getIconVersion();
  
  public abstract void notifyStateChange(String paramString, boolean paramBoolean);
  
  public abstract void performFeature(String paramString);
  
  public abstract void performFeature(String paramString, HashMap paramHashMap);
  
  public abstract void regOnStateChangeListener(OnStateChangeListener paramOnStateChangeListener);
}
