/*
 * Subclass of BaseApplication for this module; it declares no members, so it adds nothing to
 * BaseApplication's behavior.
 */
package com.renmelio.earn.fastread.doudou.module.makemoney.app;

import com.renmelio.common.fastread.doudou.base.baseui.BaseApplication;

public class MakeMoneyApplication extends BaseApplication {

}
