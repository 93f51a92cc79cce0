/*
 * Holds one version offer from the update server; fromJson turns the response body into the public
 * fields, which callers then read directly.
 */
package com.brivanix.kuaiya.ws.component.update;

import org.json.JSONObject;

/**
 * A version the update server offers.
 */
public class UpdateInfo {
    public int versionCode;
    public String versionName;
    public String description;
    public String url;

    /**
     * Reads the server's JSON, for example
     * {"versionCode":2,"versionName":"1.1","description":"...","url":"http://..."}.
     */
    static UpdateInfo fromJson(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        UpdateInfo info = new UpdateInfo();
        // getInt throws when versionCode is absent or not a number, so the whole parse fails; the
        // optString fields fall back to an empty string instead.
        info.versionCode = object.getInt("versionCode");
        info.versionName = object.optString("versionName");
        info.description = object.optString("description");
        info.url = object.optString("url");
        return info;
    }
}
