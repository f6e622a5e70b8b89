/*
 * Builds the common request parameters and signs them. Field initialisers and the constructor
 * collect device, user, app and cache state from Xutils, UserUtils and the MMKV managers. toMap
 * turns the public fields into a string map, computes an MD5 app_token from every key except four
 * excluded ones, and adds that token to the map. ParamComparator fixes the key order that the
 * token depends on.
 */
package com.renmelio.common.fastread.doudou.app.sign;

import android.text.TextUtils;
import android.util.Base64;

import com.renmelio.common.fastread.doudou.R;
import com.renmelio.common.fastread.doudou.app.Xutils;
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVDefaultManager;
import com.renmelio.common.fastread.doudou.common.business.manager.MMKVUserManager;
import com.renmelio.common.fastread.doudou.common.business.utils.UserUtils;
import com.renmelio.common.fastread.doudou.common.util.JsonUtils;
import com.renmelio.common.fastread.doudou.common.util.LogUtil;
import com.renmelio.common.fastread.doudou.common.util.MD5Util;
import com.renmelio.common.fastread.doudou.common.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 基类参数
 */

public class SignedParams {


    /**
     * These keys are left out of the signature. APP_KEY and FLUSH_CACHE equal the names of the
     * app_key and __flush_cache fields.
     */
    public static final String APP_TOKEN = "app_token";
    public static final String APP_KEY = "app_key";
    public static final String APP_SECRET = "app_secret";
    public static final String FLUSH_CACHE = "__flush_cache";
    public static final String POST_CHANGE_GET = "post_change_get";
    /**
     * Shared by all instances: each new object adds the current value to req_time and then raises
     * it by 1000, so the first object adds 100000 ms and the second adds 101000 ms.
     */
    private static final AtomicLong time = new AtomicLong(100000);

    public int api_version = 3;
    public String __flush_cache = "0";//强刷缓存
    public String version_name;//版本名
    public String device_id = UserUtils.getDeviceId();//设备唯一id
    public String islogin = "0";//是否登录:0-未登录;1-已登录
    public String req_time = "" + (System.currentTimeMillis() + time.getAndAdd(1000));//请求时间
    public String app_key = "YOUR_APP_KEY";//app key
    public String getui_giuid;//每次请求的giui值
    public String push_giuid;//每次请求的giui值
    public String user_id = UserUtils.getUserId();
    public String app_id = Xutils.getContext().getString(R.string.app_id);
    public String version = Xutils.getContext().getString(R.string.version);
    public String site = UserUtils.getLoginSex();
    public String channel_id = UserUtils.getChannelId();
    public int is_free_version = MMKVDefaultManager.getInstance().isFreeVersion();


    /**
     * Field initialisers have already run at this point, so these assignments replace their
     * defaults with the stored cache, login and push state.
     */
    public SignedParams() {
        __flush_cache = MMKVDefaultManager.getInstance().isClearCache() ? "1" : "0";
        version_name = Utils.getVersionName(Xutils.getContext());
        islogin = MMKVUserManager.getInstance().isUserLogin() ? "1" : "0";
        getui_giuid = UserUtils.getGiuid();
        push_giuid = UserUtils.getPushGuid();
    }

    //排序

    public Map<String, String> toMap() {
        // Round-trips this object through JSON to get a map from field name to string value. The
        // same map is returned, so excluded keys stay in the result; they are only left out of the
        // token.
        Map<String, String> map = JsonUtils.jsonStrToMap(JsonUtils.bean2Json(this));
        List<Map.Entry<String, String>> entryList = new ArrayList<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            //跳过不参与sign计算的字段
            if (TextUtils.equals(entry.getKey(), APP_KEY) || TextUtils.equals(entry.getKey(), APP_TOKEN) || TextUtils.equals(entry.getKey(), FLUSH_CACHE) || TextUtils.equals(entry.getKey(), POST_CHANGE_GET)) {
                continue;
            }
            entryList.add(entry);

        }
        LogUtil.logd("wcy---", "before entryList:" + entryList);
        // Keys are sorted in descending order, for example version_name, version, user_id, app_id.
        // Any other order gives a different token.
        Collections.sort(entryList, new ParamComparator());
        LogUtil.logd("wcy---", "after entryList:" + entryList);
        StringBuffer keysBuilder = new StringBuffer();
        StringBuffer valuesBuilder = new StringBuffer();
        for (Map.Entry<String, String> e : entryList) {
            String key = e.getKey();
            String value = e.getValue();
            // Keys and values are URL-decoded before encoding, so an escaped value signs the same
            // as its plain form.
            key = EncodeUtils.urlDecode(key, "UTF-8");
            value = EncodeUtils.urlDecode(value, "UTF-8");

            // Base64.DEFAULT wraps long output and ends it with a newline, which is why newlines
            // are stripped below. All encoded keys come first, then all values in the same order.
            keysBuilder.append(Base64.encodeToString(key.getBytes(), Base64.DEFAULT));
            valuesBuilder.append(Base64.encodeToString(value.getBytes(), Base64.DEFAULT));
        }
        String keys = keysBuilder.toString();
        String values = valuesBuilder.toString();
        //去掉Base64输出中的换行
        keys = keys.replace("\n", "");
        values = values.replace("\n", "");
        LogUtil.logd("wcy---", "keys:" + keys);
        LogUtil.logd("wcy---", "values:" + values);
        // A fixed string is appended, the whole string is reversed, and its MD5 becomes app_token.
        // Changing any of these steps changes every token.
        String newData = keys + values + "YOUR_API_SECRET";
        String reverse = new StringBuffer(newData).reverse().toString();
        String app_token = MD5Util.md5(reverse);
        LogUtil.logd("wcy---", "app_token:" + app_token);
        // The token is put into the map only after it has been computed, so its own value is never
        // part of the input.
        map.put(APP_TOKEN, app_token);
        return map;
    }

    /**
     * Raw Comparator over map entries; any other element type fails with a ClassCastException in
     * compare.
     */
    public static class ParamComparator implements Comparator {

        @Override
        public int compare(Object obj1, Object obj2) {
            return compareEntries((Map.Entry<String, String>) obj1,
                    (Map.Entry<String, String>) obj2);
        }

        public int compareEntries(Map.Entry<String, String> e1,
                                  Map.Entry<String, String> e2) {
            // The arguments are swapped, so keys sort from highest to lowest by String.compareTo;
            // for example "site" comes before "islogin".
            return e2.getKey().compareTo(e1.getKey());
        }

    }
}
