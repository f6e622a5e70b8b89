/*
 * Base for per-host Retrofit clients: a subclass supplies the base URL and may adjust timeouts or
 * the OkHttp builder. getInstance keeps one instance per subclass. Each instance builds its
 * Retrofit lazily on first use, and createService caches service proxies per interface. Every
 * client shares one connection pool and runs the same interceptors in order: @Obj query expansion,
 * common parameters and signing, then failure reporting.
 */
package com.renmelio.common.fastread.doudou.common.net.retrofit;

import com.renmelio.common.fastread.doudou.app.sign.CommonRequestParamsInterceptor;
import com.renmelio.common.fastread.doudou.common.business.errorlog.utils.ErrorLogUtil;
import com.renmelio.common.fastread.doudou.common.net.bean.ErrorLogRequest;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit 基类：子类给出 baseUrl；请求经同一个 OkHttp 客户端展开 @Obj 参数、加公共参数并签名，网络失败时上报日志
 */
public abstract class BaseRetrofit {

    public interface Factory<T extends BaseRetrofit> {
        T create();
    }

    /**
     * Shared by all subclasses' clients, so connections to the same host can be reused between
     * them.
     */
    protected static final ConnectionPool POOL = new ConnectionPool();
    private static final Map<Class<?>, BaseRetrofit> sInstances = new ConcurrentHashMap<>();

    private Retrofit mRetrofit;
    private final Map<Class<?>, Object> mServices = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T extends BaseRetrofit> T getInstance(Class<T> clazz, Factory<T> factory) {
        // Double-checked lookup: the lock is taken only on a miss, and the second get inside it
        // keeps factory.create from running twice for one class.
        BaseRetrofit retrofit = sInstances.get(clazz);
        if (retrofit == null) {
            synchronized (BaseRetrofit.class) {
                retrofit = sInstances.get(clazz);
                if (retrofit == null) {
                    retrofit = factory.create();
                    sInstances.put(clazz, retrofit);
                }
            }
        }
        return (T) retrofit;
    }

    /**
     * Later getInstance calls build fresh instances, while instances already handed out keep their
     * own Retrofit.
     */
    public static void clearCache() {
        sInstances.clear();
    }

    protected abstract String getBaseUrl();

    protected OkHttpClient.Builder wrapOkHttpBuilder(OkHttpClient.Builder builder) {
        return builder;
    }

    /**
     * The value is in seconds and is used for connect, read and write alike.
     */
    protected long provideTimeout() {
        return 15;
    }

    protected OkHttpClient createOkHttpClient() {
        // Interceptors run in the order added, so reportFailure sees the request after @Obj
        // expansion and common parameters have been applied.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(provideTimeout(), TimeUnit.SECONDS)
                .readTimeout(provideTimeout(), TimeUnit.SECONDS)
                .writeTimeout(provideTimeout(), TimeUnit.SECONDS)
                .connectionPool(POOL)
                .addInterceptor(new FormObjConverterFactory.ObjConverterInterceptor())
                .addInterceptor(new CommonRequestParamsInterceptor())
                .addInterceptor(BaseRetrofit::reportFailure);
        return wrapOkHttpBuilder(builder).build();
    }

    /** 网络层看到的失败（连接异常或非 2xx）交给 ErrorLogUtil 上报 */
    private static Response reportFailure(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response;
        try {
            // An IOException here means there was no response at all. It is reported with code -1
            // and then rethrown so the call still fails.
            response = chain.proceed(request);
        } catch (IOException e) {
            ErrorLogUtil.httpLogReportByOkHttp(new ErrorLogRequest(request.url().toString(), -1, String.valueOf(e)));
            throw e;
        }
        // Non-2xx responses are reported but still returned unchanged.
        if (!response.isSuccessful()) {
            ErrorLogUtil.httpLogReportByOkHttp(new ErrorLogRequest(request.url().toString(), response.code(), response.message()));
        }
        return response;
    }

    private synchronized Retrofit getRetrofit() {
        if (mRetrofit == null) {
            // Built once per instance on the first create call, so the base URL and client are
            // read only then. Converters are tried in order: FormObjConverterFactory claims only
            // @Obj parameters, and scalars come before Gson so String and primitive bodies stay
            // plain text.
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .client(createOkHttpClient())
                    .addConverterFactory(FormObjConverterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return mRetrofit;
    }

    public <T> T create(Class<T> service) {
        return getRetrofit().create(service);
    }

    @SuppressWarnings("unchecked")
    public <T> T createService(Class<T> service) {
        // Not atomic: concurrent first calls may each build a proxy, and the last one put stays
        // cached.
        Object api = mServices.get(service);
        if (api == null) {
            api = create(service);
            mServices.put(service, api);
        }
        return (T) api;
    }
}
