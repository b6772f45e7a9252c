package app.icon;

/**
 * Asks IconManager for the provider; nothing happens while no "icon" module is there.
 */
public class IconFacade
{
    public static void setRedDot(String msgId, boolean isNeedDelete){
        IconProvider provider = IconManager.getInstance().getIconApi();
        if (provider != null) provider.setRedDot(msgId, isNeedDelete);
    }
}
