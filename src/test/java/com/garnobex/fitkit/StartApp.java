package com.garnobex.fitkit;

import android.app.Activity;

import appserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: starts the app server stand-in, then FitKit from its launcher, and prints the screen reached. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        try (AppServer server = AppServer.start()) {
            Activity reached = AppRunner.startLauncher();
            System.out.println("Screen reached: " + reached.getClass().getName());
            for (String text : AppRunner.visibleTexts(reached)) {
                System.out.println("  " + text);
            }
        }
    }
}
