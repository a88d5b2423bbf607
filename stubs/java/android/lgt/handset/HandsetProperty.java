/*
 * Stand-in for the LG U+ handset's system properties (android.lgt.handset.HandsetProperty), which
 * only LG U+ phones carry. It answers from the properties it keeps, none by default: a phone
 * with no in-app lock set. Only a test puts a property.
 */
package android.lgt.handset;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HandsetProperty {
    public static final Map<String, String> properties = new ConcurrentHashMap<String, String>();

    public static String LGUP_getSystemProperty(String key) {
        return properties.get(key);
    }
}
