/*
 * Converts between maps and JSON-like text. hashMapToJson writes a map's entries as quoted
 * key/value pairs, and parseJSON2Map reads a JSON object whose keys are integer strings into a map
 * from Integer to String.
 */
package com.zenlavex.homemate.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Each key and value is wrapped in single quotes by string concatenation, in the map's
     * iteration order, so {a=1, b=2} becomes {'a':'1','b':'2'}; a null or empty map returns null.
     */
    public static String hashMapToJson(HashMap hashMap) {
        String jsonString = null;
        if (hashMap != null && hashMap.size() > 0) {
            jsonString = "{";
            Iterator iter = hashMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                jsonString = jsonString + "'" + entry.getKey() + "':";
                jsonString = jsonString + "'" + entry.getValue() + "',";
            }
            //去掉最后一个','号
            jsonString = jsonString.substring(0, jsonString.lastIndexOf(","));
            jsonString = jsonString + "}";
        }
        return jsonString;
    }


    /**
     * json 转化为hashMap
     *
     * @param jsonStr
     * @return
     */
    public static HashMap<Integer, String> parseJSON2Map(String jsonStr) {

        if (jsonStr == null) {
            return null;
        }

        HashMap<Integer, String> map = new HashMap<Integer, String>();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);

            //取出所有K
            Iterator<String> keyIter = jsonObject.keys();
            String value;
            while (keyIter.hasNext()) {
                // A key that is not an integer string throws NumberFormatException, which this
                // catch does not handle, and a non-String value fails the cast below.
                Integer weight = Integer.parseInt(keyIter.next());
                value = (String) jsonObject.get(String.valueOf(weight));
                map.put(weight, value);
            }
        } catch (JSONException e) {
            map = null;
            e.printStackTrace();
        }
        return map;
    }


}
