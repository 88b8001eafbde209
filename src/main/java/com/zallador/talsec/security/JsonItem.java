package com.zallador.talsec.security;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One named value of a report, which writes itself into a JSON object.
 */
public class JsonItem {
    public final String name;
    public final Object value;

    public JsonItem(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public void writeTo(JSONObject json) throws JSONException {
        json.put(name, value);
    }
}
