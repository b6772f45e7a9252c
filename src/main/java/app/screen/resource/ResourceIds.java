/*
 * Resolves layout, drawable and view ids by name through Resources.getIdentifier. The one-argument
 * forms read resources and package name from ShellContext's window context, which must already be
 * set. A missing resource yields 0, the getIdentifier result, while a null type or name, or an
 * exception during lookup, yields -1, so callers must treat both values as not found.
 */
package app.screen.resource;

import android.content.res.Resources;

import app.storage.Logger2;

import com.tencent.ysdk.shell.framework.ShellContext;

public class ResourceIds {

    /**
     * Looks up against the resources and package name of ShellContext.getInstance().getWindowContext().
     */
    public static int getLayoutId(String name){
        return getLayoutId(ShellContext.getInstance().getWindowContext().getResources(),name, ShellContext.getInstance().getWindowContext().getPackageName());
    }

    public static int getDrawableId(String name){
        return getDrawableId(ShellContext.getInstance().getWindowContext().getResources(),name, ShellContext.getInstance().getWindowContext().getPackageName());
    }

    public static int getId(String name){
        return getId(ShellContext.getInstance().getWindowContext().getResources(),name, ShellContext.getInstance().getWindowContext().getPackageName());
    }

    public static int getId(Resources resources, String name, String  packageName) {
        return getIdentifier(resources, "id", name,packageName);
    }

    public static int getDrawableId(Resources resources, String name,String  packageName) {
        return getIdentifier(resources, "drawable", name,packageName);
    }

    public static int getLayoutId(Resources resources, String name, String  packageName) {
        return getIdentifier(resources, "layout", name,packageName);
    }

    private static int getIdentifier(Resources resources, String type, String name, String  packageName) {
        int id = -1;
        // The typed helpers always pass a literal type, so in practice only a null name reaches
        // this branch.
        if (type == null || name == null) {
            Logger2.log("type || name null");
            return id;
        }

        try {
            // A null resources object throws here; the exception is caught and the method returns
            // -1.
            id = resources.getIdentifier(name, type, packageName);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log("getIdentifier exception");
        }

        return id;
    }
}
