/*
 * A removal bar that inflates its layout and switches its remove icon and close label between
 * normal and focused looks. It also tests whether a given view's on-screen bounds overlap the
 * remove icon.
 */
package floatmenu;

import app.screen.resource.ResourceIds;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RemoveBarView extends RelativeLayout {

    private ImageView removeIcon;
    private TextView closeText;
    private boolean isFocused = false;
    private Rect removeRect = new Rect();
    /**
     * Scratch array for getLocationOnScreen, shared by getRemoveRect and isViewOverRemove.
     */
    private int[] location = new int[2];
    private int focusColor;
    private int normalColor;

    public boolean isRemoveFocused;
    public volatile boolean animating;

    public RemoveBarView(Context context) {
        super(context);
        int menuId = ResourceIds.getLayoutId("com_tencent_ysdk_icon_floatmenu_bg");

        LayoutInflater.from(context).inflate(menuId, this);

        removeIcon = this.findViewById(ResourceIds.getId("com_tencent_ysdk_icon_movetoremove_icon"));
        closeText = this.findViewById(ResourceIds.getId("com_tencent_ysdk_icon_close_text"));

        // The focused label is opaque white, and the normal one is white at alpha 0xA6.
        this.focusColor = Color.parseColor("#FFFFFF");
        this.normalColor = Color.parseColor("#A6FFFFFF");
    }

    public Rect getRemoveRect() {
        // The same Rect instance is returned every call, refilled from the icon's screen position
        // and measured size, so a caller must copy it to keep a value. Its size is 0 until the
        // icon has been measured.
        removeIcon.getLocationOnScreen(location);
        removeRect.left = location[0];
        removeRect.top = location[1];
        removeRect.right = removeRect.left + removeIcon.getMeasuredWidth();
        removeRect.bottom = removeRect.top + removeIcon.getMeasuredHeight();

        return removeRect;
    }

    public void setRemoveFocus(boolean focus) {
        // Work happens only when the focus state actually flips, so repeated calls with the same
        // value change nothing.
        if (focus) {
            if (!isFocused) {
                removeIcon.setImageResource(ResourceIds.getDrawableId("com_tencent_ysdk_icon_remove_focus"));
                ViewGroup.LayoutParams params = removeIcon.getLayoutParams();
                // Setting the unchanged params back makes the icon request a new layout after the
                // drawable swap.
                removeIcon.setLayoutParams(params);
                closeText.setTextColor(this.focusColor);
                isFocused = true;
            }
        } else {
            if (isFocused) {
                isFocused = false;
                removeIcon.setImageResource(ResourceIds.getDrawableId("com_tencent_ysdk_icon_remove"));
                ViewGroup.LayoutParams params = removeIcon.getLayoutParams();
                removeIcon.setLayoutParams(params);
                closeText.setTextColor(this.normalColor);
            }
        }
    }

    public boolean isViewOverRemove(View view) {
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        Rect removeArea = getRemoveRect(); // before the icon's place goes into the shared array
        view.getLocationOnScreen(location);
        // Rect.intersects needs real overlap. For example, a remove area of (100,800)-(200,900)
        // and an 80x80 view at (150,850), spanning (150,850)-(230,930), overlap and give true,
        // while a view whose left edge is at 200 gives false.
        return removeArea.intersects(location[0], location[1], location[0] + width, location[1] + height);
    }
}
