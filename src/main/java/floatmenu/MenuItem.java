/*
 * One entry of the floating menu, parsed from a JSON object and able to paint itself onto an
 * IconItemView. bindView uses a cached bitmap or downloads one on a ThreadManager worker, choosing
 * between dark and light and between normal and clicked URLs. It then sets the tab background and
 * label colour for the selected state. SimpleMenuItem turns a list of entries into a short JSON
 * summary for reporting.
 */
package floatmenu;

import app.screen.resource.ResourceIds;
import app.storage.Logger2;
import app.thread.ThreadManager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuItem {
    private String jumpUrl = "";
    private String picUrl = "";
    private String title = "";
    private String uniqId = "";
    private String darkPicUrl = "";

    private String darkClickPicUrl = "";

    private String lightPicUrl = "";
    private String lightClickPicUrl = "";

    private String clickPicUrl = "";
    private boolean isNew = false;
    private boolean isShow = false;
    private String id;
    private String lastTs;

    /**
     * There is one cache per selection state, filled by downloadImage. bindImage reuses it in
     * either mode until the bitmap is recycled.
     */
    private Bitmap normalBitmap = null;
    private Bitmap selectedBitmap = null;

    private int picUrlSource = 0;

    private void loadImage(final ImageView icon, final boolean isSelected, final String url) {
        // A null or empty URL does nothing, leaving whatever image the view already shows.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                downloadImage(icon, isSelected, url);
            }
        });
    }

    private void bindImage(ImageView icon, boolean isSelected, boolean darkMode) {
        Bitmap bitmap = isSelected ? selectedBitmap : normalBitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            // With no usable cached bitmap, the mode-specific URL is tried first and the generic
            // one is the fallback. For example, darkMode true, selected and an empty
            // darkClickPicUrl loads clickPicUrl.
            String rawUrl = darkMode ? darkPicUrl : lightPicUrl;
            String clickUrl = darkMode ? darkClickPicUrl : lightClickPicUrl;
            String url = isSelected ? clickUrl : rawUrl;
            if (!TextUtils.isEmpty(url)) {
                loadImage(icon, isSelected, url);
            } else {
                url = isSelected ? clickPicUrl : picUrl;
                loadImage(icon, isSelected, url);
            }
        } else {
            icon.setImageBitmap(bitmap);
        }
    }

    private void setLayoutBackground(RelativeLayout layout, boolean isSelected) {
        if (isSelected) {
            // Selected tabs get the rounded-corner drawable, and others are set to transparent.
            layout.setBackgroundResource(ResourceIds.getDrawableId("com_tencent_ysdk_float_window_shape_corner"));
        } else {
            layout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void setTextColor(TextView textView, boolean isSelected, boolean darkMode) {
        int color;
        String white = "#FFFFFF";
        // selectedColor holds the colour for an unselected item: white at alpha 0xA6 (about 65%)
        // in dark mode, and black at the same alpha in light mode. Selected text is opaque white.
        String selectedColor = darkMode ? "#A6FFFFFF" : "#A6000000";
        color = Color.parseColor(isSelected ? white : selectedColor);
        textView.setTextColor(color);
    }

    private void parseFields(JSONObject jsonObject) {
        // With org.json, optString gives an empty string and optInt gives 0 for missing keys, so
        // absent fields get defaults instead of throwing.
        jumpUrl = jsonObject.optString("jmp_url");
        picUrl = jsonObject.optString("pic_url");
        title = jsonObject.optString("title");
        uniqId = jsonObject.optString("uniq_id");
        darkPicUrl = jsonObject.optString("dark_pic_url");
        darkClickPicUrl = jsonObject.optString("dark_click_pic_url");
        lightPicUrl = jsonObject.optString("light_pic_url");
        lightClickPicUrl = jsonObject.optString("light_click_pic_url");
        picUrlSource = jsonObject.optInt("pic_url_source");

        if (jsonObject.has("click_pic_url")) {
            clickPicUrl = jsonObject.optString("click_pic_url");
        }
        if (!jsonObject.has("red_point")) {
            return;
        }

        // red_point must hold an object; any other value is skipped.
        JSONObject redPoint = jsonObject.optJSONObject("red_point");
        if (redPoint == null) {
            return;
        }

        parseRedPoint(redPoint);
    }

    private void downloadImage(final ImageView view, boolean isSelected, String url) {
        try {
            URL imageUrl = new URL(url);
            // This runs on a worker thread. The stream is closed even if decoding throws, and a
            // null bitmap from undecodable data is dropped without touching the cache or the view.
            InputStream is = imageUrl.openStream();

            final Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }

            if (isSelected) {
                selectedBitmap = bitmap;
            } else {
                normalBitmap = bitmap;
            }

            // setImageBitmap is posted to the view's UI thread because this method runs off it.
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setImageBitmap(bitmap);
                }
            });
        } catch (Exception e) {
            // Network and decode errors are only printed. The cache stays empty, so the next bind
            // tries the download again.
            e.printStackTrace();
        }
    }

    private void parseRedPoint(JSONObject redPoint) {
        // A flag counts as set only for values above 0, and an absent key leaves the previous
        // value.
        if (redPoint.has("show_me")) {
            isShow = redPoint.optInt("show_me") > 0;
        }
        if (redPoint.has("has_red")) {
            isNew = redPoint.optInt("has_red") > 0;
        }
        // id and lastTs are kept only for items marked new, and only when non-empty; otherwise
        // they stay unset.
        if (!isNew) {
            return;
        }

        if (redPoint.has("id")) {
            String id = redPoint.optString("id");
            if (!TextUtils.isEmpty(id)) {
                this.id = id;
            }
        }

        if (redPoint.has("last_ts")) {
            String lastTs = redPoint.optString("last_ts");
            if (!TextUtils.isEmpty(lastTs)) {
                this.lastTs = lastTs;
            }
        }
    }

    public MenuItem(JSONObject jsonObject) {
        // Without uniq_id nothing is parsed and every field keeps its default. A parse exception
        // is logged and leaves the fields parsed before it.
        if (!jsonObject.has("uniq_id")) {
            Logger2.debug("mUniqId is not exist");
        } else {
            try {
                this.parseFields(jsonObject);
            } catch (Exception e) {
                Logger2.error("MenuItem", e);
            }
        }
    }

    public String toString() {
        return "MenuItem{mJumpUrl='" + this.jumpUrl + '\'' + ", mPicUrl='" + this.picUrl + '\'' + ", mTitle='" + this.title + '\'' + ", mUniqId='" + this.uniqId + '\'' + ", isNew=" + this.isNew + ", isShow=" + this.isShow + '}';
    }

    public int getPicUrlSource() {
        return this.picUrlSource;
    }

    public String getUniqId() {
        return this.uniqId;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Each call passes the selection and mode again, so one item can repaint the same row in
     * either state.
     */
    public void bindView(IconItemView iconItemView, boolean isSelected, boolean darkMode) {
        this.bindImage(iconItemView.icon, isSelected, darkMode);
        this.setLayoutBackground(iconItemView.getTabLayout(), isSelected);
        this.setTextColor(iconItemView.word, isSelected, darkMode);
    }

    public String getJumpUrl() {
        return this.jumpUrl;
    }

    public void setNew(boolean flag) {
        this.isNew = flag;
    }

    public boolean isShow() {
        return this.isShow;
    }

    public String getLastTs() {
        return this.lastTs;
    }

    public String getTitle() {
        return this.title;
    }

    public static class SimpleMenuItem {
        private String iconName = "";
        private int tabSource = 0;

        SimpleMenuItem(MenuItem menuItem) {
            // A null entry yields tabSource 0 and an empty iconName, and it still appears in the
            // JSON.
            if (menuItem == null) {
                return;
            }

            this.tabSource = menuItem.picUrlSource;
            this.iconName = menuItem.title;
        }

        public String toString() {
            return "SimpleMenuItem{tabSource=" + this.tabSource + ", iconName='" + this.iconName + '\'' + '}';
        }

        public static String toJson(List<MenuItem> menuItems) {
            // A null or empty list returns an empty string, not an empty JSON object.
            if (menuItems != null && !menuItems.isEmpty()) {
                JSONArray itemsJson = new JSONArray();
                for (MenuItem menuItem : menuItems) {
                    SimpleMenuItem simpleItem = new SimpleMenuItem(menuItem);
                    JSONObject itemJson = new JSONObject();
                    // Put errors are ignored, so an object missing a field is still added to the
                    // array.
                    try {
                        itemJson.put("tabSource", simpleItem.tabSource);
                        itemJson.put("iconName", simpleItem.iconName);
                    } catch (Exception ignore) {
                    }
                    itemsJson.put(itemJson);
                }

                JSONObject rootJson = new JSONObject();
                try {
                    rootJson.put("menuItem", itemsJson);
                } catch (Exception ignore) {
                }

                return rootJson.toString();
            } else {
                return "";
            }
        }
    }
}
