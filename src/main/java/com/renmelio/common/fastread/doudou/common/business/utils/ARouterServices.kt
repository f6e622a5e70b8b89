/*
 * Static helpers that ask ARouter for the provider implementing a given interface class, either
 * returning it or handing it to a callback.
 */
package com.renmelio.common.fastread.doudou.common.business.utils

import io.reactivex.functions.Consumer

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 此类用于获取 ARouterServices
 * 需要在 arouter 注册后才可用
 *
 */
class ARouterServices {


    companion object {
        /**
         * 提供一种相对更安全的使用下级服务方式
         * 如：
         * ARouterServices.implTakeIf(IPersonService::class.java, io.reactivex.functions.Consumer {
         *          it.showCustomServiceDialog(activity)
         * })
         */
        @JvmStatic
        fun <T : IProvider> implTakeIf(clazz: Class<T>, runnable: Consumer<T>) {
            // The callback runs only when navigation returns a non-null implementation; otherwise
            // nothing happens.
            ARouter.getInstance().navigation(clazz)?.let {
                runnable.accept(it)
            }
        }

        @JvmStatic
        fun <T : IProvider> impl(clazz: Class<T>): T? {
            // The result may be null, so callers must handle the missing case.
            return ARouter.getInstance().navigation(clazz)
        }
    }
}
