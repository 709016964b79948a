package com.garnobex.fitkit;

import android.app.Activity;

import appserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import storeserver.StoreServer;

/** The README's start command: starts the app server and store stand-ins, then FitKit from its launcher, and prints the screen reached. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // the store's products API (Ecwid stand-in) on this machine, beside the app; its key is lite/enc/ecwid's
        try (AppServer server = AppServer.start(); StoreServer store = StoreServer.start("store-key")) {
            Activity reached = AppRunner.startLauncher();
            System.out.println("Screen reached: " + reached.getClass().getName());
            for (String text : AppRunner.visibleTexts(reached)) {
                System.out.println("  " + text);
            }
        }
    }
}
