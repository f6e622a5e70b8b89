/*
 * Query object that carries the installed version code as a string for VersionUpdateService.
 */
package com.renmelio.common.fastread.doudou.common.versioncheck;

import com.renmelio.common.fastread.doudou.app.Xutils;
import com.renmelio.common.fastread.doudou.common.util.Utils;

public class VersionNewUpdateParams {

    public String version_code = Utils.getVersionCode(Xutils.getContext()) + "";
}
