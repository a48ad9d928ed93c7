/*
 * Resolves a color resource to its int value, using ContextCompat on API 23 and later and the
 * older Resources call before that.
 */
package app.util;

import android.content.Context;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class ColorUtils {
    public static int getColorCompat(Context context, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return ContextCompat.getColor(context, color);
        return context.getResources().getColor(color);
    }

}
