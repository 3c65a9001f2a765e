package com.zallarix.start;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command: mvn test -Dtest=StartApp (see README). Starts the stand-in servers, launches
 * the app, follows SplashActivity to the screen it reaches, prints that screen's texts and writes
 * its picture to start-screen.png in the build folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        String servers = AppLauncher.startServers();
        System.out.println("[start] stand-in servers: " + (servers == null ? "none (network calls fail)" : servers));
        AppLauncher launcher = new AppLauncher();
        Activity screen = launcher.launch(Long.getLong("start.millis", 15000L));
        System.out.println("[start] screen reached: " + screen.getClass().getName());
        for (String text : AppLauncher.visibleTexts(screen)) {
            System.out.println("[start]   " + text);
        }
        File png = AppLauncher.writePng(screen, new File(AppLauncher.buildDir(), "start-screen.png"));
        System.out.println("[start] picture: " + png.getAbsolutePath());
    }
}
