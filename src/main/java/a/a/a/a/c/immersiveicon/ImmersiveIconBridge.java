package a.a.a.a.c.immersiveicon;

/**
 * Uses the facade's cached provider field, which only the facade's getProvider fills.
 */
public class ImmersiveIconBridge
{
  public static void notifyStateChange(String paramString, boolean paramBoolean)
  {
    ImmersiveIconFacade.getInstance().provider.notifyStateChange(paramString, paramBoolean);
  }
}
