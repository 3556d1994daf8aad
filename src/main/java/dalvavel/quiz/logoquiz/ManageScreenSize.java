/*
 * Gives the screen width and height in pixels and the density from the given DisplayMetrics,
 * falling back to the Display itself when the metrics report a zero width or height.
 */
package dalvavel.quiz.logoquiz;

import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

class ManageScreenSize {

    // 1 - get screen width pixels
    static int GetScreenWidth(Display display, DisplayMetrics displayMetrics) {
        int width;
        // Either zero dimension counts as unusable metrics; from API 17 getRealSize gives the full
        // display size, and older versions use getWidth.
        if (displayMetrics.widthPixels == 0 || displayMetrics.heightPixels == 0){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                Point size = new Point();
                display.getRealSize(size);
                width= size.x;
            } else {
                width=display.getWidth();
            }
        } else {
            width = displayMetrics.widthPixels;
        }
        return width;
    }

    // 2 - get screen height pixels
    static int GetScreenHeight(Display display, DisplayMetrics displayMetrics) {
        int height;
        // Same fallback rule as GetScreenWidth, so with the same arguments both sizes come from
        // the same source.
        if (displayMetrics.widthPixels == 0 || displayMetrics.heightPixels == 0){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                Point size = new Point();
                display.getRealSize(size);
                height= size.y;
            } else {
                height=display.getHeight();
            }
        } else {
            height = displayMetrics.heightPixels;
        }
        return height;
    }

    /**
     * density scales dp to px, for example 3.0 on a 480 dpi screen; callers divide pixel sizes by
     * it to get sp.
     */
    static float GetScreenDensity(DisplayMetrics displayMetrics){
        return displayMetrics.density;
    }

}
