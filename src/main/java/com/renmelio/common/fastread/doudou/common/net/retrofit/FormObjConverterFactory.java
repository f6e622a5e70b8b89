/*
 * Turns @Obj parameters into flat key-value pairs. For @Query, stringConverter serialises the
 * object to one JSON string, and ObjConverterInterceptor later replaces every "placeholder" query
 * parameter with the object's fields. For @Body, requestBodyConverter builds a form from the same
 * fields. fields decides which values are sent and how they are written.
 */
package com.renmelio.common.fastread.doudou.common.net.retrofit;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 处理 @Obj 参数：@Query 的对象先转为 json 占位参数，再由 ObjConverterInterceptor 展开为各字段；
 * @Body 的对象转为各字段的表单
 */
public class FormObjConverterFactory extends Converter.Factory {

    private static final Gson GSON = new Gson();

    public static FormObjConverterFactory create() {
        return new FormObjConverterFactory();
    }

    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null lets Retrofit try the next converter factory, so parameters without @Obj
        // are untouched.
        if (!hasObj(annotations)) {
            return null;
        }
        // The whole object becomes one JSON query value; for example, an object with page 1 and
        // num 20 becomes placeholder={"page":1,"num":20}.
        return (Converter<Object, String>) GSON::toJson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (!hasObj(parameterAnnotations)) {
            return null;
        }
        return (Converter<Object, RequestBody>) value -> {
            FormBody.Builder builder = new FormBody.Builder();
            // Form fields follow the JSON tree's order, which the LinkedHashMap keeps.
            for (Map.Entry<String, String> field : fields(GSON.toJsonTree(value)).entrySet()) {
                builder.add(field.getKey(), field.getValue());
            }
            return builder.build();
        };
    }

    private static boolean hasObj(Annotation[] annotations) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof Obj) {
                return true;
            }
        }
        return false;
    }

    /** 对象的非空字段，简单值取其文本，其余取 json */
    static Map<String, String> fields(JsonElement tree) {
        Map<String, String> fields = new LinkedHashMap<>();
        // A null tree or a non-object, such as a plain number or an array, yields no fields.
        if (tree == null || !tree.isJsonObject()) {
            return fields;
        }
        for (Map.Entry<String, JsonElement> e : tree.getAsJsonObject().entrySet()) {
            JsonElement value = e.getValue();
            // Null fields are left out rather than sent as the text null.
            if (value.isJsonNull()) {
                continue;
            }
            // Primitives are sent as text, so 1 becomes "1" and a string loses its quotes; nested
            // objects and arrays are sent as compact JSON.
            fields.put(e.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return fields;
    }

    /**
     * 把 @Obj @Query("placeholder") 的 json 展开为对象各字段的查询参数
     */
    public static class ObjConverterInterceptor implements Interceptor {
        private static final String PLACEHOLDER = "placeholder";

        @NonNull
        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = request.url();
            // Only requests carrying the placeholder are rebuilt, and all others pass through
            // unchanged.
            List<String> objects = url.queryParameterValues(PLACEHOLDER);
            if (objects.isEmpty()) {
                return chain.proceed(request);
            }
            // For example, ?placeholder={"page":1,"num":20} becomes ?page=1&num=20, added after
            // the other query parameters.
            HttpUrl.Builder builder = url.newBuilder().removeAllQueryParameters(PLACEHOLDER);
            for (String json : objects) {
                // A value that does not parse as a JSON object throws here and fails the request.
                JsonObject object = json == null ? null : new JsonParser().parse(json).getAsJsonObject();
                for (Map.Entry<String, String> field : fields(object).entrySet()) {
                    builder.addQueryParameter(field.getKey(), field.getValue());
                }
            }
            return chain.proceed(request.newBuilder().url(builder.build()).build());
        }
    }
}
