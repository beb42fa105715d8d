/*
 * Persists a single "show again" boolean in a private shared-preferences file. getInstance builds
 * a new object on every call, which works because the class holds no state. With a null context
 * the setter does nothing and the getter returns true, which is also the default when nothing has
 * been stored.
 */
package com.ixdalin.music.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferences
{
    private static final String HAND_SET_PREFERENCES = "hand_set_preferences";
    private static final String SHOW_AGAIN = "show_again";

    public static SharePreferences getInstance()
    {
        return new SharePreferences();
    }

    public void setShowAgain(Context context, boolean showAgain)
    {
        if (context != null)
        {
            SharedPreferences sharedPreferences = context.getSharedPreferences(HAND_SET_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(SHOW_AGAIN, showAgain);
            // apply writes the change asynchronously, so the call returns without waiting for
            // disk.
            editor.apply();
        }
    }

    public boolean getShowAgain(Context context)
    {
        return context == null || context.getSharedPreferences(HAND_SET_PREFERENCES, Context.MODE_PRIVATE).getBoolean(SHOW_AGAIN, true);
    }
}
