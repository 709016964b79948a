// Stand-in for the in-house wheel library's com.example.wheellib.model.LuckyItem (one wheel slice).
package com.example.wheellib.model;

import android.graphics.Bitmap;

public class LuckyItem {
    public String id;
    public String topText;
    public String secondaryText;
    public int icon;
    public int color;
    public Bitmap bm;
    public boolean isGp;
}
