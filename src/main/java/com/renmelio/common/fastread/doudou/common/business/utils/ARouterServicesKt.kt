package com.renmelio.common.fastread.doudou.common.business.utils

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 获取 T 的实现类，获取到时执行 takeIf
 *
 */
inline fun <reified T : IProvider> impl(takeIf: (T) -> Unit = {}): T? {
    val impl = (ARouter.getInstance().navigation(T::class.java))
    impl?.also {
        takeIf(impl)
    }
    return impl
}

/**
 * 提供一种相对更安全的使用下级服务方式
 * 如：
 * implTakeIf<IPersonService> { showCustomServiceDialog(activity) }
 * @param takeIf 以当前实现类为接收者执行。
 * @param reified T 只能存在于内联函数中，其他函数类型无所谓。
 */
inline fun <reified T : IProvider> implTakeIf(takeIf: T.() -> Unit): T? {
    val impl = (ARouter.getInstance().navigation(T::class.java))
    impl?.also {
        takeIf(impl)
    }
    return impl
}
