/*
 * Forwards an inner-tag state change to the provider already cached on the facade, and drops it
 * while none is cached.
 */
package a.a.a.a.c.immersiveicon;

public class ImmersiveIconBridge
{
  public static void notifyStateChange(String paramString, boolean paramBoolean)
  {
    ImmersiveIconProvider provider = ImmersiveIconFacade.getInstance().provider;
    if (provider != null) provider.notifyStateChange(paramString, paramBoolean);
  }
}
