package com.zallarix.start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Launches the app under Robolectric as Android does (the Application is already created from the
 * manifest; then the launcher activity) and follows each activity it starts.
 */
public final class AppLauncher {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /** Starts the stand-in servers (a class with a static startAll()) when present; their address. */
    public static String startServers() {
        String name = System.getProperty("start.servers", "com.zallarix.stubs.server.StandInServers");
        try {
            return String.valueOf(Class.forName(name).getMethod("startAll").invoke(null));
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("stand-in servers failed to start", e);
        }
    }

    /**
     * The storage permission the launch screen asks for is granted, as a user would. The native
     * graphics are readied on this (the main) thread, as a device's runtime readies them before
     * any app thread runs: Robolectric's native runtime sets up its JNI constants on first use,
     * and two threads coming at once (the image loaders') abort the JVM ("JniConstants: Class not
     * found: java/nio/...").
     */
    public AppLauncher() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        decodeOnePicture();
    }

    private static void decodeOnePicture() {
        try {
            File file = File.createTempFile("start", ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            BitmapFactory.decodeFile(file.getPath());
            file.delete();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the launcher activity and follows the route for up to maxMillis. */
    public Activity launch(long maxMillis) {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launcher);
        return follow(maxMillis);
    }

    /** Starts the launcher activity and follows the route until a screen of type is shown, for up to 20 s of real time. */
    public <T extends Activity> T launch(Class<T> type) {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (long end = System.nanoTime() + 20_000_000_000L; !type.isInstance(current()) && System.nanoTime() < end; ) {
            follow(100);
        }
        return type.cast(current());
    }

    /**
     * Runs the main looper (and its delayed posts) while background work goes on, starting each
     * activity the app asks for; stops at maxMillis.
     */
    public Activity follow(long maxMillis) {
        for (long t = 0; t < maxMillis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                start(next);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return current();
    }

    private void start(Intent intent) {
        if (intent.getComponent() == null) {
            android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null) {
                System.out.println("[start] no activity here for " + intent);
                return;
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            controllers.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Destroys the screens it started, the last first, as when the app's process ends. */
    public void close() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.remove(i).close();
        }
    }

    /** The first activity of this class the app started, or null. */
    public <T extends Activity> T find(Class<T> cls) {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (cls.isInstance(controller.get())) {
                return cls.cast(controller.get());
            }
        }
        return null;
    }

    /** The last started activity that has not finished (the screen shown). */
    public Activity current() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return controllers.isEmpty() ? null : controllers.get(controllers.size() - 1).get();
    }

    /** The texts of the shown TextViews (buttons included), in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Off-screen pages of a pager are attached but outside the window.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Draws the activity's window into a PNG file as a person sees it half a second on. Robolectric
     * draws no frames, and some views move on only while drawn (a list's pull header closes in its
     * computeScroll, 400 ms after a load): frames are drawn as the clock goes on, each laid out.
     */
    public static File writePng(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int frame = 0; frame < 5; frame++) {
            root.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The build folder: where the build put the resources Robolectric reads. */
    public static File buildDir() {
        Properties config = new Properties();
        try (InputStream in = AppLauncher.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
            return new File(config.getProperty("android_resource_apk")).getParentFile();
        } catch (Exception e) {
            return new File("target");
        }
    }
}
