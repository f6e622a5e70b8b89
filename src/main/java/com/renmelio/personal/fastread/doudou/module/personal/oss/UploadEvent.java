/*
 * Batch result posted by OssService: the upload type plus one UploadInfo per file, holding the
 * local path, the object key and a status code.
 */
package com.renmelio.personal.fastread.doudou.module.personal.oss;

import java.util.ArrayList;
import java.util.List;

public class UploadEvent {
    public String type;
    public List<UploadInfo> uploadInfos = new ArrayList<>();
    public static class UploadInfo{
        public String serverPath;
        public String localPath;
        public int code;
    }
}
