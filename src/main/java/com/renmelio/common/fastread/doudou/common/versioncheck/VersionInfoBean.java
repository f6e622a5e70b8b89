/*
 * Gson target for the version-check reply, nested as result, then status and data. The field names
 * must match the JSON keys exactly.
 */
package com.renmelio.common.fastread.doudou.common.versioncheck;

public class VersionInfoBean {

    public ResultBean result;

    public static class ResultBean {
        public StatusBean status;
        public DataBean data;

        public static class StatusBean {
            public int code;
            public String msg;
        }

        public static class DataBean {
            public String upgrade_download_url;
            public String upgrade_version;
            /**
             * The manager treats only the string "1" as a forced upgrade.
             */
            public String is_force_upgrade;
            public String upgrade_desc;
            /**
             * Parsed as an int and compared against the installed version code.
             */
            public String upgrade_number;
            public String realese_md5;

        }
    }
}
