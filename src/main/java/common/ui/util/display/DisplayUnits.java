/*
 * Converts density-independent pixels to whole screen pixels.
 */
package common.ui.util.display;

import android.content.Context;
import android.util.TypedValue;

public final class DisplayUnits {

    /**
     * dp in pixels on this screen.
     */
    public static int toPixels(Context context, int dp) {
        // applyDimension scales by the display density, so 24 dp at density 1.5 gives 36.0, which
        // rounds to 36.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
