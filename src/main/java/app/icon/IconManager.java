/*
 * Lazily creates one shared instance and forwards the icon calls to the module registered under
 * "icon", if that module implements IconProvider. With no such module every call does nothing, and
 * getIconVersion returns an empty string.
 */
package app.icon;

import app.module.ModuleBase;
import app.module.ModuleManager;

import com.tencent.ysdk.module.icon.IIconApi;
import com.tencent.ysdk.module.msgbox.MsgItem;

public class IconManager implements IIconApi
{
	protected IconProvider provider = null;

	private static volatile IconManager instance = null;

	private IconManager() {}
	
	/**
	 * Retries the module lookup on each call while provider is null; once an IconProvider is found
	 * it stays cached.
	 */
	IconProvider getIconApi() {
		if (provider == null) {
			ModuleManager mManager = ModuleManager.getInstance();
			if (mManager != null) {
				ModuleBase module = mManager.getModule("icon");

                if(module instanceof IconProvider){
                    provider = (IconProvider) module;
                }
			}
		}
		
		return provider;
	}
	
	/**
	 * Double-checked locking: the volatile field lets later callers skip the lock once the
	 * instance is published.
	 */
	public static IconManager getInstance()
	{
		if (instance == null) {
			synchronized (IconManager.class) {
				if (instance == null) {
					instance = new IconManager();
				}
			}
		}
		
        return instance;
	}

    @Override
    public void hideIcon()
    {
        IconProvider imp = getIconApi();

        try {
            if (imp != null)
                imp.hideIcon();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadIcon()
    {
        IconProvider imp = getIconApi();

        try {
            if (imp != null){
                imp.loadIcon();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike hideIcon and loadIcon, this method does not catch exceptions thrown by the provider.
     */
    @Override
    public void showIconBubble(MsgItem item){
        IconProvider imp = getIconApi();

        if (imp != null){
            imp.showIconBubble(item);
        }
    }

    public String getIconVersion()
    {
        IconProvider imp = getIconApi();
        if (imp != null)
            return imp.getVersion();
        return "";
    }
}
