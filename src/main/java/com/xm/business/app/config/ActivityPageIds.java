/*
 * Maps activity names to page codes read once from the asset XML statistics/activity_page_id.xml.
 * The first getPageId call parses the name and code attributes of every activity element into a
 * static map, and later calls only look names up in that cached map.
 */
package com.xm.business.app.config;

import android.content.Context;
import android.util.Xml;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class ActivityPageIds {
    /**
     * Null until the first getPageId call. After that it stays set even if parsing failed part
     * way, so the asset is never read again.
     */
    private static HashMap<String, String> pageIds;

    private static HashMap<String, String> loadPageIds(Context context) {
        HashMap<String, String> pageIds = new HashMap<>();
        try {
            InputStream is = context.getAssets().open("statistics/activity_page_id.xml");
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(is, "utf-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("activity".equals(xmlPullParser.getName())) {
                        String activity = xmlPullParser.getAttributeValue(null, "name");
                        String pageId = xmlPullParser.getAttributeValue(null, "code");
                        // Entries without a name are dropped, and a missing code attribute is
                        // stored as a null value.
                        if (activity != null) {
                            pageIds.put(activity, pageId);
                        }
                    }
                }
                eventType = xmlPullParser.next();
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageIds;
    }

    public static String getPageId(Context context, String name) {
        if (pageIds == null) {
            pageIds = loadPageIds(context);
        }
        return pageIds != null && pageIds.containsKey(name) ? pageIds.get(name) : null;
    }
}
