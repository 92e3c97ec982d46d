/*
 * Reads the display metrics from the context's resources.
 */
package unnamed;

import android.content.Context;

/**
 * Screen measures for sizing views in code.
 */
public final class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Rounds to the nearest pixel. For example, 10 dp at density 2.625 gives 26.25, which becomes
     * 26.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
