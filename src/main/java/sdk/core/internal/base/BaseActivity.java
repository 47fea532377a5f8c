package sdk.core.internal.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import payment.sdk.core.loading.LoadingLayout;

import ir.lornelix.core.R;

/**
 * The SDK's screens: each shows the loading content until it sets its own, and can show and hide
 * the loading view (R.id.llProgress) of its current content.
 */
public class BaseActivity extends Activity {
    /**
     * Null while the current content has no R.id.llProgress view.
     */
    public View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call goes through the overridden setContentView(View), so loadingView is found in
        // the loading content from the start.
        setContentView(new LoadingLayout().create(this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after every content change, because the previous loading view leaves with the
        // previous content.
        initLoading();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initLoading();
    }

    /**
     * Finds the loading view of the current content; null when it has none.
     */
    public void initLoading() {
        loadingView = findViewById(R.id.llProgress);
    }

    public void showLoading() {
        // Does nothing when the current content has no loading view.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
