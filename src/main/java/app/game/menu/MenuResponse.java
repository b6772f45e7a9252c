/*
 * Turns a menu-list server reply into IconFeatureInfo entries. handleResponse runs the base
 * parseCommon first so that retCode is set, and only a zero code goes on to parseMenu, which walks
 * data.menu_list and passes each object to parseItem. Each parseItem call appends one entry to the
 * public items list.
 */
package app.game.menu;

import app.storage.Logger2;
import app.util.SafeJsonObject;
import a.a.a.a.c.immersiveicon.data.IconFeatureInfo;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.http.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuResponse extends BaseResponse {

	/**
	 * Filled in array order. It stays empty when retCode is nonzero, when data is absent or when
	 * parsing fails at the first element.
	 */
	public List<IconFeatureInfo> items = new ArrayList<>();

	public MenuResponse() {
	}

	@Override
	public void handleResponse(SafeJsonObject json) {
		super.parseCommon(json);
		if (retCode == 0) { // 分析当前json是否成功返回，返回成功，则用json构造自己的属性，被返回错误了，就算了～
			parseMenu(json);
		} else {
			Logger2.logInfo("", json.toString());
		}
	}

	private void parseMenu(SafeJsonObject root) {

		try {
			if (root.has("data")) {
				SafeJsonObject data = new SafeJsonObject(root.getJSONObject("data"));
				if (data.has("menu_list")) {
					// menu_list is fetched as a string and re-parsed into an array. An exception
					// here or in any item ends the loop and is caught below, so items keeps only
					// the entries added before it.
					JSONArray list = new JSONArray(data.getString("menu_list"));
					for (int i = 0; i < list.length(); i++) {
						JSONObject item = (JSONObject) list.getJSONObject(i);
						if (item != null) {
							parseItem(item);
						}
					}
				}
			}else{
				Logger2.logInfo("YSDK IMMERSIVE ICON",root.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	private void parseItem(JSONObject root) throws JSONException {
		IconFeatureInfo data = new IconFeatureInfo();
		if (root.has("desc")) {
			data.setOuterTag(root.getString("desc"));
		}
		if (root.has("")) {
			data.setUrl(root.getString(""));
		}
		if (root.has("red_point")) {
			JSONObject red = root.getJSONObject("red_point");
			if (red.has("has_red")) {
				// Any has_red above zero, for example 2, marks the item red. Zero or a negative
				// value leaves it unmarked.
				data.setRed(red.getInt("has_red") > 0 ? true : false);
			}
			// The inner tag and the text are read only when isRed is true after the step above.
			if (data.isRed()) {
				if (red.has("")) {
					String tip = red.getString("");
					if (!TextUtils.isEmpty(tip)) {
						data.setInnerTag(tip);
					}
				}
				if (red.has("last_ts")) {
					String text = red.getString("last_ts");
					if (!TextUtils.isEmpty(text)) {
						data.setText(text);
					}
				}
			}
		}
		items.add(data);
	}
}
