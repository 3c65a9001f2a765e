// Stand-in for OkServer's DownloadManager (com.lzy.okserver.download.d, not served): keeps the
// download tasks (stored through DownloadDBManager), runs them on a small pool with resume, and
// reports to each task's listener on the main thread.
package com.lzy.okserver.download;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okserver.download.db.DownloadDBManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import de.greenrobot.event.EventBus;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class d {
    private static volatile d instance;
    private final List<c> tasks = new ArrayList<>();
    private final ExecutorService pool = Executors.newFixedThreadPool(3);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String folder;

    private d() {
        // Downloads are saved under the app's own external files folder here, while OkServer's
        // manager defaults to a download folder at the root of external storage.
        File dir = ActivityThread.currentApplication().getExternalFilesDir("download");
        if (dir == null) dir = new File(ActivityThread.currentApplication().getFilesDir(), "download");
        dir.mkdirs();
        folder = dir.getAbsolutePath();
        c();
    }

    /** Loads the tasks stored in the database that the list does not hold yet (after a migration). */
    public synchronized void c() {
        for (c task : DownloadDBManager.INSTANCE.getAll()) {
            if (d(task.b()) != null) continue;
            if (task.k() == 1 || task.k() == 2) task.b(3);
            if (task.c() != null) task.a(OkGo.get(task.c()));
            tasks.add(task);
        }
    }

    public static d a() {
        if (instance == null) {
            synchronized (d.class) {
                if (instance == null) instance = new d();
            }
        }
        return instance;
    }

    public static String folderOf(c task) {
        return task.folder;
    }

    public static int userOf(c task) {
        return task.userId;
    }

    /** The folder downloads are saved in. */
    public String e() {
        return folder;
    }

    public synchronized c d(String taskKey) {
        for (c task : tasks) {
            if (taskKey != null && taskKey.equals(task.b())) return task;
        }
        return null;
    }

    /** All tasks. */
    public synchronized List<c> h() {
        return new ArrayList<>(tasks);
    }

    /** The tasks shown in the download list. */
    public synchronized List<c> i() {
        List<c> shown = new ArrayList<>();
        for (c task : tasks) if (task.s() != 1) shown.add(task);
        return shown;
    }

    public void a(String fileName, String taskKey, com.lzy.okgo.e.f request, com.lzy.okserver.b.a listener) {
        a(fileName, taskKey, request, listener, 0);
    }

    /** Adds the task (or takes the one with this key) and starts it unless it is running or done. */
    public void a(String fileName, String taskKey, com.lzy.okgo.e.f request, com.lzy.okserver.b.a listener,
                  int hidden) {
        c task;
        boolean added = false;
        synchronized (this) {
            task = d(taskKey);
            if (task == null) {
                task = new c();
                task.a(taskKey);
                task.e(fileName);
                task.d(folder);
                task.c(new File(folder, fileName).getAbsolutePath());
                task.c(hidden);
                tasks.add(task);
                added = true;
            }
        }
        task.b(request.getUrl());
        task.a(request);
        if (listener != null) task.a(listener);
        if (added) EventBus.getDefault().post(new com.lzy.okserver.a.a(1, taskKey));
        if (task.k() == 4 && new File(task.d()).exists()) {
            deliverFinish(task);
            return;
        }
        start(task);
    }

    /** Pauses the task. */
    public void a(String taskKey) {
        c task = d(taskKey);
        if (task != null) {
            task.a(true);
            if (task.k() == 1) changed(task, 3);
        }
    }

    /** Removes the task; with deleteFile its files go too. */
    public void a(String taskKey, boolean deleteFile) {
        c task;
        synchronized (this) {
            task = d(taskKey);
            if (task == null) return;
            tasks.remove(task);
        }
        task.a(true);
        if (deleteFile && task.d() != null) {
            new File(task.d()).delete();
            new File(task.u()).delete();
        }
        DownloadDBManager.INSTANCE.delete(taskKey);
        EventBus.getDefault().post(new com.lzy.okserver.a.a(2, taskKey));
    }

    /** Downloads the task again from the start. */
    public void c(String taskKey) {
        c task = d(taskKey);
        if (task == null) return;
        task.a(true);
        task.v();
        start(task);
    }

    /** Pauses every task. */
    public void j() {
        for (c task : h()) {
            task.a(true);
            if (task.k() == 1) changed(task, 3);
        }
    }

    private void start(final c task) {
        if (task.k() == 1 || task.k() == 2) return;
        task.a(false);
        changed(task, 1);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        });
    }

    private void changed(c task, int state) {
        task.b(state);
        DownloadDBManager.INSTANCE.replace(task);
    }

    private void download(final c task) {
        if (task.canceled) {
            changed(task, 3);
            return;
        }
        changed(task, 2);
        File temp = new File(task.u());
        long have = temp.isFile() ? temp.length() : 0;
        Request.Builder builder = task.l().generateRequest().newBuilder();
        if (have > 0) builder.header("Range", "bytes=" + have + "-");
        try (Response response = OkGo.getInstance().getOkHttpClient().newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) throw new java.io.IOException("HTTP " + response.code());
            boolean append = have > 0 && response.code() == 206;
            if (!append) have = 0;
            ResponseBody body = response.body();
            long total = body.contentLength() < 0 ? -1 : have + body.contentLength();
            task.a(total);
            long start = System.currentTimeMillis();
            long last = 0;
            long done = have;
            byte[] buf = new byte[8192];
            try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(temp, append)) {
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (task.canceled) {
                        changed(task, 3);
                        deliverProgress(task);
                        return;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    task.b(done);
                    task.a(total > 0 ? done * 1f / total : 0f);
                    long now = System.currentTimeMillis();
                    task.c((done - have) * 1000 / Math.max(1, now - start));
                    if (now - last > 200) {
                        last = now;
                        deliverProgress(task);
                    }
                }
            }
            File target = new File(task.d());
            target.delete();
            if (!temp.renameTo(target)) throw new java.io.IOException("cannot move " + temp);
            if (total <= 0) task.a(done);
            task.a(1f);
            task.c(0L);
            task.d(System.currentTimeMillis());
            changed(task, 4);
            deliverFinish(task);
            EventBus.getDefault().post(new com.lzy.okserver.a.a(3, task.b()));
        } catch (final Exception e) {
            changed(task, 5);
            main.post(new Runnable() {
                @Override
                public void run() {
                    com.lzy.okserver.b.a listener = task.o();
                    if (listener != null) listener.a(task, task.c(), e);
                }
            });
        }
    }

    private void deliverProgress(final c task) {
        main.post(new Runnable() {
            @Override
            public void run() {
                com.lzy.okserver.b.a listener = task.o();
                if (listener != null) listener.a(task);
            }
        });
    }

    private void deliverFinish(final c task) {
        main.post(new Runnable() {
            @Override
            public void run() {
                com.lzy.okserver.b.a listener = task.o();
                if (listener != null) listener.b(task);
            }
        });
    }
}
