/*
 * Signed request parameters plus the installed version code as a string; VersionUpdateManager
 * turns them into a map for the check URL query.
 */
package com.renmelio.common.fastread.doudou.common.versioncheck;

import com.renmelio.common.fastread.doudou.app.Xutils;
import com.renmelio.common.fastread.doudou.app.sign.SignedParams;
import com.renmelio.common.fastread.doudou.common.util.Utils;

public class VersionUpdateParams extends SignedParams {

    public String version_code = Utils.getVersionCode(Xutils.getContext()) + "";
}
