/*
 * Hands out API service instances from a process-wide helper that keeps one default BaseRetrofit
 * plus a cache of BaseRetrofit objects keyed by class name. The constructor seeds both with a
 * SimpleRetrofit, and setRetrofit swaps the default and caches it. Each createService call
 * resolves a cached or reflectively created instance through getWrapRetrofit before building the
 * service. Methods touching the cache are synchronized on the helper, and clear empties the cache
 * and drops the singleton so the next getInstance builds a fresh one.
 */
package com.renmelio.common.fastread.doudou.common.net.retrofit;

import java.util.HashMap;
import java.util.Map;

public class RetrofitHelper {

    private BaseRetrofit mRetrofit;
    private Map<String, BaseRetrofit> mRetofitMap;
    private volatile static RetrofitHelper sRetrofitHelper;

    private RetrofitHelper() {
        mRetrofit = new SimpleRetrofit();
        mRetofitMap = new HashMap<>();
        mRetofitMap.put(mRetrofit.getClass().getName(), mRetrofit);
    }

    public synchronized void setRetrofit(BaseRetrofit retrofit) {
        mRetrofit = retrofit;
        mRetofitMap.put(retrofit.getClass().getName(), retrofit);
    }

    public <T> T createService(Class<T> service) {
        BaseRetrofit baseRetrofit = getWrapRetrofit(mRetrofit.getClass());
        // The default's own create is used only when getWrapRetrofit returned null because
        // reflection failed.
        return baseRetrofit == null ? mRetrofit.create(service) : baseRetrofit.createService(service);
    }

    public <T> T createService(Class<? extends BaseRetrofit> wrapClass,Class<T> service) {
        BaseRetrofit baseRetrofit = getWrapRetrofit(wrapClass);
        return baseRetrofit == null ? mRetrofit.create(service) : baseRetrofit.createService(service);
    }

    public static RetrofitHelper getInstance() {
        // Double-checked locking: the volatile field keeps other threads from seeing a partly
        // built helper, and the inner check stops two threads from both constructing one.
        if (sRetrofitHelper == null) {
            synchronized (RetrofitHelper.class) {
                if (sRetrofitHelper == null) {
                    sRetrofitHelper = new RetrofitHelper();
                }
            }
        }
        return sRetrofitHelper;
    }

    /**
     * Returns the cached instance for the class name, or else builds one with the class's no-arg
     * constructor and caches it; reflection errors are printed and yield null.
     */
    private synchronized BaseRetrofit getWrapRetrofit(Class<? extends BaseRetrofit> wrapClass) {
        BaseRetrofit retrofit = mRetofitMap.get(wrapClass.getName());

        if (retrofit != null) {
            return retrofit;
        }

        try {
            retrofit = wrapClass.newInstance();
            if (retrofit != null) {
                mRetofitMap.put(wrapClass.getName(), retrofit);
            }
            return retrofit;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void clear(){
        mRetofitMap.clear();
        sRetrofitHelper = null;

    }
    
}
