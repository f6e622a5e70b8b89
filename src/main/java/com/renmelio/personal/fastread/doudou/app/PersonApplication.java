/*
 * Application class that adds nothing of its own; all behaviour comes from BaseApplication.
 */
package com.renmelio.personal.fastread.doudou.app;

import com.renmelio.common.fastread.doudou.base.baseui.BaseApplication;

public class PersonApplication extends BaseApplication {
}
