/*
 * Builds the payman list screen in code: a vertical layout holds a list that takes all the height
 * the full-width add button leaves. This layout is placed inside the loading layout, so one screen
 * can both show the list and cover it while loading.
 */
package sdk.internal.core.layout;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.ui.UiHelper;
import payment.sdk.core.loading.LoadingLayout;

import ir.lornelix.core.R;

/**
 * The payman list (R.id.lstPayman) with the add button (R.id.btnAddPayman) under it, below the
 * loading view.
 */
public class DirectdebitListLayout {

    public RelativeLayout createView(Activity activity) {
        RelativeLayout relativeLayout = new LoadingLayout().create(activity);
        LinearLayout linearLayoutMain = UiHelper.createLinearLayout(activity, RelativeLayout.LayoutParams.MATCH_PARENT);

        ListView listView = new ListView(activity);
        listView.setId(R.id.lstPayman);
        // Height 0 with weight 1 makes the list fill the remaining space, keeping the button
        // visible at the bottom.
        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        linearLayoutMain.addView(listView);

        Button addButton = new Button(activity);
        addButton.setId(R.id.btnAddPayman);
        addButton.setText(R.string.add_payman);
        addButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayoutMain.addView(addButton);

        // Index 0 puts the content first among the children, so the views the loading layout
        // already holds are drawn on top of it.
        relativeLayout.addView(linearLayoutMain, 0);
        return relativeLayout;
    }
}
