/*
 * Joins the values of a JSON object's top-level keys into one string, in the order its keys()
 * iterator yields them.
 */
package com.zenvolio.app.util.common;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJsonUtil {

    /**
     * Example: {"a":1,"b":"x"} with ", " gives "1, x". Nested objects or arrays are appended as
     * their JSON text and a JSON null as "null". Empty input or text that fails to parse gives an
     * empty string.
     */
    public static String getValueString(String jsonStr, String seperator){
        StringBuilder sb = new StringBuilder();
        try {
        if(!TextUtils.isEmpty(jsonStr)){
            JSONObject jsonObject = new JSONObject(jsonStr);
            for(Iterator<String> it = jsonObject.keys(); it.hasNext(); ){
                String key = it.next();
                sb.append(jsonObject.opt(key));
                if(it.hasNext()){
                    sb.append(seperator);
                }
            }
        }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
