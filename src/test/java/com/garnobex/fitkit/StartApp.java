package com.garnobex.fitkit;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: starts FitKit from its launcher and prints the screen reached. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Activity reached = AppRunner.startLauncher();
        System.out.println("Screen reached: " + reached.getClass().getName());
        for (String text : AppRunner.visibleTexts(reached)) {
            System.out.println("  " + text);
        }
    }
}
