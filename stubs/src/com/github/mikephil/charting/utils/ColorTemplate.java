// Stand-in for MPAndroidChart v2 com.github.mikephil.charting.utils.ColorTemplate.
package com.github.mikephil.charting.utils;

import java.util.ArrayList;

public class ColorTemplate {
    public static ArrayList<Integer> createColors(int[] colors) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int c : colors) {
            list.add(c);
        }
        return list;
    }
}
