/*
 * Walks pull-parser events up to the given closing tag, giving each ContentProviderBinder or
 * SensorBinder start tag to a new binder of that type, built on the shared AdConfig2, which reads
 * on from the same parser. Returns true at the closing tag, and false at end of document or on an
 * exception.
 */
package com.obrenix.adengine.lk_variable;

import com.obrenix.adengine.lk_sdk.AdConfig2;
import org.xmlpull.v1.XmlPullParser;

/**
 * This object parses XML configuration data.
 */
public class ConfigXmlParser {
	/**
	 * 事件  binder的上下文
	 */
	private AdConfig2 context;

	public ConfigXmlParser(AdConfig2 context2) {
		this.context = context2;
	}

	/**
	 * Other start tags are not skipped as a whole, so binder tags nested inside them are still
	 * handled.
	 */
	public boolean parseUntilTag(XmlPullParser parser, String closetag) {
		while (true) {
			boolean success;
			try {
				int next = parser.next();
				switch (next) {
				case XmlPullParser.START_TAG: // if start tag, find properties
					if (parser.getName().equals("ContentProviderBinder")) {
						ContentProviderBinder binder = new ContentProviderBinder(
								context);
						binder.parseUntilTag(parser, "ContentProviderBinder");
					} else if (parser.getName().equals("SensorBinder")) {
						SensorBinder binder = new SensorBinder(
								context);
						binder.parseUntilTag(parser, "SensorBinder");
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals(closetag)) {
						success = true;
						return success;
					}
					break;
				case XmlPullParser.END_DOCUMENT:
					success = false;
					return success;
				}
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
				return success;
			}
		}
	}

}
