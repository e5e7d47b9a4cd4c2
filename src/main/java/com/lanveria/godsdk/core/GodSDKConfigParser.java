package com.lanveria.godsdk.core;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads GodSDKPlugins.xml: one plugin element a plugin, in load order, with its class, its type (a
 * decimal PluginType bit mask) and its params:
 *
 * <pre>
 * &lt;plugins&gt;
 *     &lt;plugin class="com.example.Plugin" type="3"&gt;
 *         &lt;param name="appId" value="1"/&gt;
 *     &lt;/plugin&gt;
 * &lt;/plugins&gt;
 * </pre>
 */
public class GodSDKConfigParser {

	public static class Plugin {
		private final String mClassName;
		private final String mPluginType;
		private final Map<String, String> mParams = new HashMap<String, String>();

		Plugin(String className, String pluginType) {
			mClassName = className;
			mPluginType = pluginType;
		}

		public String getClassName() {
			return mClassName;
		}

		public String getPluginType() {
			return mPluginType;
		}

		public Map<String, String> getParams() {
			return mParams;
		}
	}

	/**
	 * Always closes the stream, even when parsing throws.
	 */
	public static List<Plugin> parse(InputStream in, String charset) throws Exception {
		List<Plugin> plugins = new ArrayList<Plugin>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, charset);
			Plugin plugin = null;
			// Only start tags matter, so nesting depth and the name of the root element are not
			// checked.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if ("plugin".equals(parser.getName())) {
					// A missing class or type attribute is stored as null. Plugins keep document
					// order.
					plugin = new Plugin(parser.getAttributeValue(null, "class"), parser.getAttributeValue(null, "type"));
					plugins.add(plugin);
				} else if ("param".equals(parser.getName()) && plugin != null) {
					// A repeated param name keeps the last value.
					plugin.mParams.put(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
				}
			}
		} finally {
			in.close();
		}
		return plugins;
	}
}
