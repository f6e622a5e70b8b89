package com.renmelio.common.fastread.doudou.common.net.retrofit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记一个参数对象：@Query 时展开为各字段的查询参数，@Body 时转为各字段的表单（见 FormObjConverterFactory）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Obj {
}
