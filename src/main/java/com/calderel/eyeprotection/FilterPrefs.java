/*
 * Static getters and setters over the private shared-preferences file "basic_preference". Each
 * call fetches the file again, and each setter writes with commit, which blocks until the value is
 * stored.
 */
package com.calderel.eyeprotection;

import android.content.Context;

public abstract class FilterPrefs {

    public static boolean isSwitchOn(Context context) {
        // Reads as on when nothing has been stored.
        return context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE).getBoolean("Switch_State", true);
    }

    public static void setSwitchState(Context context, boolean state) {
        context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE).edit().putBoolean("Switch_State", state).commit();
    }

    public static void setFilterPercent(Context context, int percent) {
        context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE).edit().putInt("Filter_Percent", percent).commit();
    }

    public static int getFilterPercent(Context context) {
        // Defaults to 40; FilterOverlay clamps the stored value to 0 through 90 before use.
        return context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE).getInt("Filter_Percent", 40);
    }

    public static void setFilterColor(Context context, int color) {
        context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE).edit().putInt("Filter_Color", color).commit();
    }

    public static int getFilterColor(Context context) {
        // Defaults to 0, which FilterOverlay draws with its default case, as it does any value
        // outside 1 to 4.
        return context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE).getInt("Filter_Color", 0);
    }

    public static void setPromptRate(Context context, boolean prompt) {
        context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE).edit().putBoolean("Prompt_Rate", prompt).commit();
    }

    public static boolean isNoteShown(Context context) {
        // Reads as true when nothing has been stored.
        return context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE).getBoolean("Show_Note_Status", true);
    }

    public static void setNoteShown(Context context, boolean state) {
        context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE).edit().putBoolean("Show_Note_Status", state).commit();
    }
}
