package app.icon;

/**
 * Reads the provider field directly, so an IconManager call must already have resolved it.
 */
public class IconFacade
{
    public static void setRedDot(String msgId, boolean isNeedDelete){
        IconProvider provider = IconManager.getInstance().getIconApi();
        if (provider != null) provider.setRedDot(msgId, isNeedDelete);
    }
}
