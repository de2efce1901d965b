// Stand-in for NoHttp's DownloadRequest: a GET whose response body is saved as fileFolder/fileName.
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.File;

/**
 * Holds the target file and the two flags that DownloadQueue reads before connecting.
 */
public class DownloadRequest extends BasicRequest {
    private final File file;
    private final boolean range;
    private final boolean deleteOld;

    public DownloadRequest(String url, String fileFolder, String fileName, boolean isRange, boolean isDeleteOld) {
        super(url, RequestMethod.GET);
        file = new File(fileFolder, fileName);
        range = isRange;
        deleteOld = isDeleteOld;
    }

    public File getFile() {
        return file;
    }

    public boolean isRange() {
        return range;
    }

    public boolean isDeleteOld() {
        return deleteOld;
    }
}
