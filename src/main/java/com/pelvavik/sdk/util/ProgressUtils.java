/*
 * Converts a count into a whole percentage, truncating and capping it at 100, so 1 of 3 gives 33.
 */
package com.pelvavik.sdk.util;

public final class ProgressUtils {
    public static int percent(int current, int total)
    {
        int i = (int) ((float) current / total * 100.0F);
        if (i >= 100)
        {
            i = 100;
        }
        return i;
    }
}
