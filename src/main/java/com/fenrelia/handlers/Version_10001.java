/*
 * Returns a fixed list of version records as a JSON array string. tick ignores its message and
 * builds three objects through buildJSONObject, in ascending id order, each holding id, version,
 * buildTime and desc. id and version carry equal values in every record.
 */
package com.fenrelia.handlers;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取功能项添加时间与版本
 */
public class Version_10001 extends H0000 {

    @Override
    protected String tick(String msg) {
        JSONArray records = new JSONArray();
        records.put(buildJSONObject(
                1,
                1,
                "2019-6-26 10:45:23",
                "add 118 119 120"));
        records.put(buildJSONObject(
                2,
                2,
                "2019-7-8 09:46:43",
                "删除测试数据,还原信鸽库文件"));
        records.put(buildJSONObject(
                3,
                3,
                "2019-7-26 11:53:11",
                "添加裁剪图片，增加unity截图"));
        return records.toString();
    }

    private JSONObject buildJSONObject(int id, int versionCode, String buildTime, String desc) {
        JSONObject result = new JSONObject();
        // Catching Exception covers the JSONException that org.json's put can declare. On failure
        // the stack trace is printed and the object is returned with only the keys set before the
        // error.
        try {
            result.put("id", id);
            result.put("version", versionCode);
            result.put("buildTime", buildTime);
            result.put("desc", desc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
