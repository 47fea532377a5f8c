/*
 * Builds the waiting screen in code. UiHelper supplies the root RelativeLayout, and a vertical
 * LinearLayout with id llProgress is centred in it. That block holds the logo and the progress
 * text. The caller receives the root and can set it as the activity's content.
 */
package payment.sdk.core.loading;

import android.app.Activity;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.UiHelper;

import ir.lornelix.core.R;

/**
 * The content shown while a screen waits for the server: the root layout with the loading view
 * (R.id.llProgress) in its centre.
 */
public class LoadingLayout {

    public RelativeLayout create(Activity activity) {
        RelativeLayout relativeLayout = UiHelper.createRelativeLayout(activity);

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setGravity(Gravity.CENTER);
        // The fixed ids let other code find the loading block, logo and text with findViewById.
        linearLayout.setId(R.id.llProgress);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams progParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT with wrap_content keeps the block only as big as the logo and text and
        // centres it in the root.
        progParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.setLayoutParams(progParam);

        ImageView imageProgress = new ImageView(activity);
        imageProgress.setId(R.id.imgProgress);
        imageProgress.setImageResource(R.drawable.ic_logo);
        // getDimension returns pixels as a float, so the values are rounded to the whole pixels
        // the layout params take.
        imageProgress.setLayoutParams(new LinearLayout.LayoutParams(Math.round(activity.getResources().getDimension(R.dimen.w_48)),
                Math.round(activity.getResources().getDimension(R.dimen.h_48))));
        linearLayout.addView(imageProgress);

        TextView progressTxt = new TextView(activity);
        progressTxt.setTextSize(UiHelper.getTextSize(activity, R.dimen.progress_text));
        progressTxt.setId(R.id.txtProgress);
        progressTxt.setText(R.string.progress);
        progressTxt.setTextColor(UiHelper.getColorCompat(activity, R.color.text_font));
        progressTxt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(progressTxt);
        // The block goes into the root only after its two children are added, and the root is
        // returned.
        relativeLayout.addView(linearLayout);
        return relativeLayout;
    }
}
