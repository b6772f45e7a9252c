/*
 * A JSONObject whose typed getters return a fixed fallback instead of throwing when the key is
 * absent: false for booleans, -1 for numbers, an empty string, an empty array or an empty
 * SafeJsonObject. A key that is present but holds a value that cannot be converted still throws
 * JSONException from the base getter.
 */
package app.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafeJsonObject extends JSONObject {
	public SafeJsonObject() {
	}

	public SafeJsonObject(String json) throws JSONException {
		super(json);

	}

	public SafeJsonObject(JSONObject json) throws JSONException {
		// Copies the given object by serializing it and parsing the result, so the copy gets this
		// class's forgiving getters.
		super(json.toString());
	}

	@Override
	public boolean getBoolean(String key) throws JSONException {
		if (!has(key)) {
			return false;
		}
		return super.getBoolean(key);
	}

	@Override
	public double getDouble(String key) throws JSONException {
		if (!has(key)) {
			// A stored -1 looks the same as a missing key, so -1 alone does not prove the key was
			// absent.
			return -1.0;
		}
		return super.getDouble(key);
	}

	@Override
	public int getInt(String key) throws JSONException {
		if (!has(key)) {
			return -1;
		}
		return super.getInt(key);
	}

	@Override
	public JSONArray getJSONArray(String key) throws JSONException {
		if (!has(key)) {
			return new JSONArray();
		}
		return super.getJSONArray(key);
	}

	@Override
	public JSONObject getJSONObject(String key) throws JSONException {
		if (!has(key)) {
			return new SafeJsonObject();
		}
		// A nested object that is present comes back as a plain JSONObject, whose getters throw on
		// missing keys.
		return super.getJSONObject(key);
	}

	@Override
	public long getLong(String key) throws JSONException {
		if (!has(key)) {
			return -1L;
		}
		return super.getLong(key);
	}

	@Override
	public String getString(String key) throws JSONException {
		if (!has(key)) {
			return "";
		}
		return super.getString(key);
	}
}
