/*
 * Thin wrappers for converting between JSON text and objects. One set uses a shared Gson instance
 * and the other uses fastjson's static JSON methods. Each method's result comes from whichever
 * library it calls.
 */
package com.renmelio.common.fastread.doudou.common.util;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * json 与对象互转（Gson 与 fastjson 两套）
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String bean2Json(Object bean) {
        return GSON.toJson(bean);
    }

    public static Map<String, String> jsonStrToMap(String json) {
        // The anonymous TypeToken subclass keeps the generic type Map<String, String>, which a
        // plain Class cannot express.
        return GSON.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
    }

    public static <T> T json2Bean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /**
     * This overload takes a Type, for generic targets such as a list of beans, usually built with
     * a TypeToken.
     */
    public static <T> T json2Bean(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String bean2JsonByFastJson(Object bean) {
        return JSON.toJSONString(bean);
    }

    public static <T> T json2BeanByFastJson(String json, Class<T> cls) {
        return JSON.parseObject(json, cls);
    }

    public static <T> List<T> json2ArrayByFastJson(String json, Class<T> cls) {
        // Parses a JSON array into a list whose elements are of type cls.
        return JSON.parseArray(json, cls);
    }
}
