/*
 * Application subclass for the message module; it adds nothing to its base class.
 */
package com.renmelio.novel.fastread.doudou.module.message.app;

import com.renmelio.common.fastread.doudou.base.baseui.BaseApplication;

public class MessageApplication extends BaseApplication {
}
