/*
 * Turns the menu reply JSON into the fields the floating menu reads. handleResponse first runs the
 * common parsing, then parseResponse only on retCode 0. parseResponse goes into data.static, and
 * parseStaticInfo fills the display settings and menuItems from it. Every field keeps its initial
 * value when a step is skipped. An exception is caught and printed, so a reply can end up only
 * partly parsed, with the items added before the failure kept.
 */
package app.menu.icon.request;

import app.storage.Logger2;
import app.util.SafeJsonObject;
import floatmenu.MenuItem;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.http.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuInfoResponse extends BaseResponse {
    public String menuMsgUrl = "";
    public String yybPicUrl = "";
    public List menuItems = new ArrayList();
    private int preload = 0;
    private String buffLevelPicUrl = "";
    private String backgroundColor = "";
    private String backgroundPicUrl = "";
    private int iconHeight = 0;
    private int iconWidth = 0;
    private int iconPicSource = 0;
    /**
     * Starts at 1, and parseStaticInfo also falls back to 1 when menu_is_dark_mode is missing, so
     * an absent key and an unparsed reply give the same value.
     */
    private int darkMode = 1;
    public int statusCode = 0;
    public boolean flag = false;
    /**
     * Set only from icon_can_be_showed in the static block. While it is false, no other menu field
     * is read.
     */
    public boolean iconCanBeShowed = false;

    /**
     * Only data.static is read. A reply without data is logged and changes nothing, and a data
     * object without static is ignored quietly.
     */
    private void parseResponse(SafeJsonObject safeJsonObject) {
        try {
            if (safeJsonObject.has("data")) {
                SafeJsonObject dataObject = new SafeJsonObject(safeJsonObject.getJSONObject("data"));
                if (dataObject.has("static")) {
                    parseStaticInfo(dataObject.optJSONObject("static"));
                }
                return;
            }
            Logger2.logDebug("YSDK ICON", safeJsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseStaticInfo(JSONObject jsonObject) {
        try {
            SafeJsonObject safeJsonObject = new SafeJsonObject(jsonObject);
            boolean canShow = false;
            // A missing key leaves the flag as it was, which is false on a fresh response; a value
            // of 0 or below sets it to false.
            if (safeJsonObject.has("icon_can_be_showed")) {
                if (safeJsonObject.getInt("icon_can_be_showed") > 0) {
                    canShow = true;
                }
                this.iconCanBeShowed = canShow;
            }
            if (this.iconCanBeShowed) {
                // Settings and items are read only when menu_list is present as well, so showing
                // allowed but no list leaves everything at its defaults.
                if (safeJsonObject.has("menu_list")) {
                    if (safeJsonObject.has("menu_tag")) {
                        safeJsonObject.getString("menu_tag");
                    }
                    if (safeJsonObject.has("menu_msg_url")) {
                        this.menuMsgUrl = safeJsonObject.getString("menu_msg_url");
                    }
                    if (safeJsonObject.has("yyb_pic_url")) {
                        this.yybPicUrl = safeJsonObject.getString("yyb_pic_url");
                    }
                    this.preload = safeJsonObject.optInt("menu_is_preload");
                    this.buffLevelPicUrl = safeJsonObject.optString("menu_buff_level_pic_url");
                    this.backgroundColor = safeJsonObject.optString("menu_background_color");
                    this.backgroundPicUrl = safeJsonObject.optString("menu_background_pic_url");
                    this.iconHeight = safeJsonObject.optInt("icon_size_height");
                    this.iconWidth = safeJsonObject.optInt("icon_size_width");
                    this.iconPicSource = safeJsonObject.optInt("icon_pic_source");
                    this.darkMode = safeJsonObject.optInt("menu_is_dark_mode", 1);
                    JSONArray menuList = safeJsonObject.optJSONArray("menu_list");
                    // Items are added in array order. A failure part way through keeps the items
                    // added before it and skips the rest.
                    for (int i = 0; i < menuList.length(); i++) {
                        JSONObject itemJson = menuList.getJSONObject(i);
                        if (itemJson != null) {
                            MenuItem menuItem = new MenuItem(itemJson);
                            // An item is kept only if its title, picture URL, jump URL and uniq id
                            // are all non-empty and isShow() is true. Anything else is logged and
                            // dropped.
                            if (TextUtils.isEmpty(menuItem.getTitle()) || TextUtils.isEmpty(menuItem.getPicUrl()) || TextUtils.isEmpty(menuItem.getJumpUrl()) || TextUtils.isEmpty(menuItem.getUniqId()) || !menuItem.isShow()) {
                                Logger2.logInfo("item info is null or not set to not show:" + menuItem.toString());
                            } else {
                                this.menuItems.add(menuItem);
                            }
                        }
                    }
                    return;
                }
                return;
            }
            Logger2.logInfo("iconCanBeShowed is false");
        } catch (Exception e) {
            Logger2.logError("parseResponseStaticInfo exception");
            e.printStackTrace();
        }
    }

    /**
     * super.a reads the common reply fields first. The menu body is parsed only when retCode is then
     * 0.
     */
    @Override
    public void handleResponse(SafeJsonObject safeJsonObject) {
        super.parseCommon(safeJsonObject);
        if (this.retCode == 0) {
            parseResponse(safeJsonObject);
        } else {
            Logger2.logDebug("YSDK ICON", safeJsonObject.toString());
        }
    }

    public int getDarkMode() {
        return this.darkMode;
    }

    public int getIconPicSource() {
        return this.iconPicSource;
    }

    public int getIconHeight() {
        return this.iconHeight;
    }

    public String getBackgroundColor() {
        return this.backgroundColor;
    }

    public int getPreload() {
        return this.preload;
    }

    public String getBackgroundPicUrl() {
        return this.backgroundPicUrl;
    }

    public String getBuffLevelPicUrl() {
        return this.buffLevelPicUrl;
    }

    public int getIconWidth() {
        return this.iconWidth;
    }
}
