/*
 * Base class for numbered handlers. handle() runs enter(), the subclass's tick() and exit() in
 * that order, and returns tick's string result. The handler id is parsed from the digits in the
 * concrete class's simple name and cached. That id tags every callback sent through the KYPlatform
 * singleton and every print line. The JSON and number helpers catch parse failures, print the
 * stack trace and return a default or null instead of throwing.
 */
package com.fenrelia.handlers;

import com.fenrelia.IFenreliaSDK;
import com.fenrelia.KYPlatform;
import com.fenrelia.thds.BaseUtils;

import org.json.JSONArray;
import org.json.JSONObject;

abstract public class H0000 extends BaseUtils {
    /**
     * 类名字符串
     */
    private String classname;
    /**
     * Zero means the id has not been computed yet.
     */
    private int _handleId;

    /**
     * 构造函数
     */
    public H0000() {
        // Runs inside the superclass constructor, before the subclass's field initializers and
        // constructor body, so open() overrides see those fields unset.
        open();
    }

    /**
     * 构造时调用
     */
    protected void open() {

    }


    protected void finalize() throws Throwable {
        super.finalize();
        // Runs only when the garbage collector finalizes the object, at no fixed time.
        close();
    }

    /**
     * 回收时调用
     */
    protected void close() {
    }


    /**
     * 执行时
     *
     * @param data 数据
     */
    protected abstract String tick(String data);

    /**
     * 进入时
     */
    protected void enter() {

    }

    /**
     * 退出时
     */
    protected void exit() {

    }


    /**
     * 成功
     */
    protected String success() {
        return "true";
    }

    /**
     * 错误
     */
    protected String error() {
        return "false";
    }


    /**
     * 处理
     *
     * @param data 数据
     */
    public String handle(String data) {
        // exit() is skipped if tick() throws, because there is no finally block.
        enter();
        String res = tick(data);
        exit();
        return res;
    }


    /**
     * 获取handlerId(取类名中的数字)
     */
    public Integer handlerId() {
        if (_handleId == 0) {
            classname = this.getClass().getSimpleName();
            // All non-digit characters are removed, so a class named H1203 yields 1203. An
            // all-zero result leaves the cache at 0, so the name is parsed again on every call,
            // and a name with no digits makes parseInt throw.
            _handleId = Integer.parseInt(classname.replaceAll("[^0-9]*", ""));
        }
        return _handleId;
    }


    /**
     * 回调
     */
    protected void callback(String data) {
        KYPlatform.getInstance().callback(handlerId(), data);
    }

    /**
     * 回调
     *
     * @param data 数据
     */
    protected void callback(JSONObject data) {
        KYPlatform.getInstance().callback(handlerId(), data);
    }


    /**
     * 回调，参数以逗号拼接
     */
    protected void callback(String... data) {
        // Joins the arguments with commas, so ("a","b") sends "a,b" and no arguments send an empty
        // string. A call with a single String goes to the String overload instead.
        StringBuffer t = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            if (t.length() > 0) {
                t.append(",");
            }
            t.append(data[i]);
        }
        callback(t.toString());
    }

    /**
     * 效验结果
     *
     * @param result 结果
     */
    protected String checkResult(boolean result) {
        return result ? success() : error();
    }


    /**
     * 获取核心类
     */
    protected IFenreliaSDK sdk() {
        return KYPlatform.getInstance().sdk();
    }


    /**
     * 字符转Json
     *
     * @param str str
     */
    protected JSONObject str2Json(String str) {
        try {
            // Returns null when the text is null or is not a JSON object.
            return new JSONObject(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 安全获取Json字符串值
     *
     * @param jObject jObject
     * @param key     key
     * @param df      df
     */
    protected String getJValue(JSONObject jObject, String key, String df) {
        // A null object or a missing key returns df. A key that is present but fails getString
        // returns null, not df.
        if (jObject != null && jObject.has(key)) {
            try {
                return jObject.getString(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return df;
        }
        return null;
    }


    /**
     * 字符转int
     *
     * @param src 字符
     */
    protected int str2int(String src) {
        try {
            // Null or non-numeric text returns 0, so a failed parse looks the same as a real 0.
            return Integer.valueOf(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * 安全获取Json数组
     *
     * @param jObject jObject
     * @param key     key
     * @param df      df
     */
    protected JSONArray getJArray(JSONObject jObject, String key, JSONArray df) {
        if (jObject != null && jObject.has(key)) {
            try {
                // A present key whose value is not an array falls through to df.
                return jObject.getJSONArray(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return df;
        }
        return df;
    }

    /**
     * 安全获取Json整数值
     *
     * @param jObject jObject
     * @param key     key
     * @param df      df
     */
    protected int getIValue(JSONObject jObject, String key, int df) {
        // A missing key, or a value that can't be read as an int, returns df.
        if (jObject != null && jObject.has(key)) {
            try {
                return jObject.getInt(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return df;
        }
        return df;
    }


    protected Boolean notNullOrEmpty(String el) {
        // Returns a boxed Boolean that is never null.
        return el != null && !"".equals(el);
    }


    /**
     * 输出
     *
     * @param str 数据
     */
    protected void print(String str) {
        // The output looks like "###[1203] : message".
        KYPlatform.print("###[" + handlerId() + "] : " + str);
    }
}
