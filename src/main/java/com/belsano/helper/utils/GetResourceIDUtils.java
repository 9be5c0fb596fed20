/*
 * Resolves a resource id in the app's own package from its type and name; getIdentifier returns 0
 * when no such resource exists.
 */
package com.belsano.helper.utils;

import android.content.Context;

/**
 * 按名字取资源id
 */
public class GetResourceIDUtils {
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
