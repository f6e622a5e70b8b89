// Stand-in for ARouter's annotation (com.alibaba:arouter-annotation): kept at run time, because the ARouter
// stand-in builds its route table from the annotated classes instead of generated code.
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {

    String path();

    String group() default "";
}
