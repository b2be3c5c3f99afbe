package org.jz.rebate.utils;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Reads Android system properties by reflection on android.os.SystemProperties, which apps cannot
 * call directly.
 */
public class OSSuporter {

    private static Method getStringMethod = null;

    private static final String TAG = "SystemPropertiesInvoke";

    private static final String CLASSNAME_PROPERTIES = "android.os.SystemProperties";

    private static final String METHODNAME_GET = "get";

    // ****** get ******

    /**
     * get the value for the given key.
     * 
     * @param key key to lookup
     * @param def default value to return when not found
     * @return if the key isn't found or error, return def.
     */
    public static String getProperties(String key, String def) {
        return getString(key, def);
    }
    
    /**
     * get the value for the given key.
     * 
     * @param key key to lookup
     */
    public static String getProperties(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        String value = def;           
        try {
            // The reflected get(String, String) is looked up once and cached. The check is
            // unsynchronized, so concurrent first calls may both resolve it.
            if (getStringMethod == null) {
                Class<?> clazz = Class.forName(CLASSNAME_PROPERTIES);
                getStringMethod = clazz.getMethod(METHODNAME_GET, String.class, String.class);
            }

            // This is a static method, so the receiver is null. Arguments are the key and then the
            // fallback.
            value = (String)getStringMethod.invoke(null, key, def);
            Log.d(TAG, "getString key = " + key + " , value = " + value);

        } catch (Exception e) {
            Log.e(TAG, "Platform error: " + e.toString());
        } 
            
        return value;
    }

}
