package ir.lornelix.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import ir.lornelix.core.activities.selectionportal.SelectionActivity;
import ir.lornelix.core.activities.web.LorneLixWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import paymentserver.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class SelectionActivityTest {
    private PaymentServer server;

    @Before
    public void startServer() throws Exception {
        server = new PaymentServer(0);
        server.start();
        TestSupport.configure("key-1", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Intent hostIntent() {
        Intent intent = new Intent();
        intent.putExtra("AMOUNT", 125000L);
        intent.putExtra("ORDER_ID", 77L);
        intent.putExtra("UID", "user-1");
        intent.putExtra("PHONE_NUMBER", "09120000000");
        intent.putExtra("DESCRIPTION", "two books");
        intent.putExtra("SKU", "book");
        return intent;
    }

    @Test
    public void showsOptionsAndOpensBankPortal() throws Exception {
        ActivityController<SelectionActivity> controller =
                Robolectric.buildActivity(SelectionActivity.class, hostIntent()).setup();
        SelectionActivity activity = controller.get();
        TestSupport.await(() -> activity.findViewById(R.id.txtAmount) != null);

        assertEquals("12,500", ((TextView) activity.findViewById(R.id.txtAmount)).getText().toString());
        activity.findViewById(R.id.imgBankPortal).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LorneLixWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/portal/" + activity.transactionId, started.getStringExtra("URL_ADDRESS"));
    }
}
