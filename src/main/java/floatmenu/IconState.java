/*
 * Holds, once per process, the menu config from the latest successful response. GameAssistantIcon
 * writes it, and the removal report, the receipt report and the red-point check read it back. The
 * single instance is created on the first getInstance call.
 */
package floatmenu;

import app.icon2.RedPointManager;
import app.menu.icon.request.MenuInfoResponse;

import java.util.List;

public class IconState {
    private static IconState instance = null;

    private boolean iconCanBeShowed = false;
    private boolean tabValid = true;
    private boolean iconShowable = true;
    private boolean redPointShown = false;

    private String jumpUrl = "";
    private String iconTitle;
    private String darkPicUrl = "";
    private String lightPicUrl = "";
    private int primaryCount = 0;
    private int tabStatus = 0;
    private int iconSource = 0;

    /**
     * A raw list set from the response; hasValidMenuItem treats its elements as MenuItem.
     */
    private List menuItems;

    private IconState() {
    }

    public static IconState getInstance() {
        if (instance == null) instance = new IconState();
        return instance;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getPrimaryCount() {
        return this.primaryCount;
    }

    public boolean isIconShowable() {
        return iconShowable;
    }

    public int getIconSource() {
        return this.iconSource;
    }

    public void setIconCanBeShowed(boolean b) {
        this.iconCanBeShowed = b;
    }

    public boolean isIconCanBeShowed() {
        return iconCanBeShowed;
    }

    public List getMenuItems() {
        return menuItems;
    }

    public void setTabStatus(int tabStatus) {
    }

    public boolean isTabValid() {
        return tabValid;
    }

    public void setTabValid(boolean tabValid) {
    }

    public boolean isRedPointShown() {
        return redPointShown;
    }

    public void setIconTitle(String iconTitle) {
    }

    public int getTabStatus() {
        return tabStatus;
    }

    public boolean hasValidMenuItem() {
        // Returns true as soon as one stored item needs a red point, judged by RedPointManager
        // from its id and last timestamp. It returns false for a null or empty list or when no
        // item does.
        List<MenuItem> items = IconState.getInstance().getMenuItems();
        if (items == null) {
            return false;
        }

        for (MenuItem item : items) {
            if (RedPointManager.needShowRedPoint(item.getId(), item.getLastTs())) {
                return true;
            }
        }

        return false;
    }

    public String getLightPicUrl() {
        return lightPicUrl;
    }

    public String getDarkPicUrl() {
        return darkPicUrl;
    }

    public String getIconTitle() {
        return this.iconTitle;
    }

    public void setFromResponse(MenuInfoResponse response) {
        // Each field is copied from the getter shown. iconShowable is true only when getDarkMode()
        // returns 1, and any other value gives false; redPointShown likewise needs getPreload() ==
        // 1.
        iconShowable = response.getDarkMode() == 1;
        redPointShown = response.getPreload() == 1;
        jumpUrl = response.getBuffLevelPicUrl();
        this.darkPicUrl = response.getBackgroundColor();
        this.lightPicUrl = response.getBackgroundPicUrl();
        primaryCount = response.getIconHeight();
        tabStatus = response.getIconWidth();
        this.iconSource = response.getIconPicSource();
    }

    public void setMenuItems(List menuItems) {
        this.menuItems = menuItems;
    }
}
