package shared.view.layout.helper;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Small steps that the code-built layouts repeat.
 */
public final class LayoutHelper {

    public static int getPixelSize(Context context, int dimenId) {
        // Rounded to whole pixels by getDimensionPixelSize.
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    /**
     * Sets the text size and gives the view linear layout parameters of the given size.
     */
    public static void applyTextSize(TextView textView, float textSize, int width, int height) {
        textView.setLayoutParams(createTextParams(textView, textSize, width, height));
    }

    /**
     * Sets the text size and returns linear layout parameters of the given size, for the caller to
     * adjust and set.
     */
    public static LinearLayout.LayoutParams createTextParams(TextView textView, float textSize, int width, int height) {
        // textSize is in scaled pixels (sp), the unit setTextSize(float) uses.
        textView.setTextSize(textSize);
        // The params are not set on the view here; applyTextSize sets them, and other callers must
        // do it themselves.
        return new LinearLayout.LayoutParams(width, height);
    }

    public static void addRulesAndApply(RelativeLayout.LayoutParams params, int firstRule, int secondRule,
                                        View view, RelativeLayout.LayoutParams viewParams) {
        // Each rule is added without an anchor view, e.g. RelativeLayout.ALIGN_PARENT_TOP.
        params.addRule(firstRule);
        params.addRule(secondRule);
        view.setLayoutParams(viewParams);
    }
}
