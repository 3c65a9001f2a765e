// Stand-in for OkServer's DownloadService (com.lzy.okserver.download.DownloadService, not served):
// a() hands out the download manager, b() stops it.
package com.lzy.okserver.download;

public class DownloadService {
    public static d a() {
        return d.a();
    }

    public static void b() {
        d.a().j();
    }
}
