/*
 * Holds one theme's resolved colors as packed ARGB ints plus a dark flag; the hex constants feed
 * both these defaults and the fallbacks ThemeUtil stores when saving themes.
 */
package com.welratro.dao.util;

import android.graphics.Color;

public class ThemeModel {
    public int bgColor;
    public int ttColor;
    public int ftColor;
    public int ft2Color;
    public boolean isDark;
    public static final String TITLE_BLACK  = "#000000";
    public static final String MAIN_BLACK   = "#343a40";
    public static final String MAIN_GRAY    = "#eeeeee";
    public static final String MAIN_WHITE   = "#ffffff";
    public static final String MAIN_BLUE   = "#007bff";
    public static final int DEFAULT_COLOR_BG    = Color.parseColor(MAIN_WHITE);
    public static final int DEFAULT_COLOR_TT    = Color.BLACK;
    public static final int DEFAULT_COLOR_FT    = Color.parseColor(MAIN_BLACK);
    public static final int DEFAULT_COLOR_FT2    = Color.parseColor(MAIN_BLUE);
    public static final int MAIN_COLOR_BG       = Color.parseColor(MAIN_GRAY);

    /**
     * Defaults are a gray #eeeeee background, black title, dark-gray text, blue accent and isDark
     * true; ThemeUtil keeps any of these it cannot read.
     */
    public ThemeModel(){
        this.bgColor = MAIN_COLOR_BG;
        this.ttColor = Color.parseColor(TITLE_BLACK);
        this.ftColor = DEFAULT_COLOR_FT;
        this.ft2Color = DEFAULT_COLOR_FT2;
        this.isDark = true;
    }
}
