/*
 * A row view for one menu entry: it inflates the landscape or portrait item layout into itself and
 * keeps the tab container, icon and label it finds there.
 */
package floatmenu;

import app.screen.resource.ResourceIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class IconItemView extends RelativeLayout {

    private RelativeLayout tabLayout;
    /**
     * These fields are protected, so MenuItem, in the same package, reads icon and word directly
     * when binding.
     */
    protected ImageView icon;
    protected TextView word;

    public IconItemView(Context context, boolean isLandscape) {
        super(context);

        int layoutId;
        if (isLandscape) {
            layoutId = ResourceIds.getLayoutId("com_tencent_ysdk_icon_item_view_landscape");
        } else {
            layoutId = ResourceIds.getLayoutId("com_tencent_ysdk_icon_item_view_portrait");
        }

        // Inflating with this as root adds the layout's views as children, which bindViews then
        // looks up by resource name.
        LayoutInflater.from(context).inflate(layoutId, this);
        bindViews();

    }


    private void bindViews() {
        tabLayout = this.findViewById(ResourceIds.getId("com_tencent_ysdk_float_window_tab_layout"));
        icon = this.findViewById(ResourceIds.getId("com_tencent_ysdk_icon_item_icon"));
        word = this.findViewById(ResourceIds.getId("com_tencent_ysdk_icon_item_word"));
    }

    public RelativeLayout getTabLayout() {
        return tabLayout;
    }
}
