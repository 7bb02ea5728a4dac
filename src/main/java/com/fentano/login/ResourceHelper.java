/*
 * Resolves resource ids by name and type within the app's own package at runtime; getIdentifier
 * returns 0 when no match exists.
 */
package com.fentano.login;

import android.content.Context;

public class ResourceHelper {
    public static int getResId(Context c, String resKind, String key) {
        return getResIdentifier(key, resKind, c);
    }

    public static int getResIdentifier(String key, String resKind, Context c) {
        return c.getResources().getIdentifier(key, resKind, c.getPackageName());
    }
}
