/*
 * Exposes the server host, read from a string resource the first time the class is used, so Xutils
 * must already hold a context by then.
 */
package com.renmelio.common.fastread.doudou.app.config;

import com.renmelio.common.fastread.doudou.R;
import com.renmelio.common.fastread.doudou.app.Xutils;

public class HostConfig {

    public static final String HOST = Xutils.getContext().getString(R.string.host);

}
