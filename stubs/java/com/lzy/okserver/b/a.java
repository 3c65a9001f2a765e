// Stand-in for OkServer's DownloadListener (com.lzy.okserver.b.a, not served): called on the main thread.
package com.lzy.okserver.b;

import com.lzy.okserver.download.c;

public abstract class a {
    /** progress changed */
    public abstract void a(c task);

    /** failed: the task, its url, the cause */
    public abstract void a(c task, String url, Exception e);

    /** finished */
    public abstract void b(c task);
}
