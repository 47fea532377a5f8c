package ir.lornelix.core;

import org.junit.After;
import org.junit.Before;

import payment.sdk.core.model.TransactionSendModel;
import payment.sdk.core.model.TransactionSendRequest;
import payment.sdk.core.model.TransactionSendResponse;
import paymentserver.PaymentServer;

/** A test against the stand-in server, with the SDK's meta-data pointed at it. */
public abstract class ServerTest {
    protected PaymentServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so baseUrl reports whichever port was chosen.
        server = new PaymentServer(0);
        server.start();
        // Every test starts with key-1 and this server. Tests that change the meta-data are reset
        // by the next @Before.
        TestSupport.configure("key-1", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens a transaction of 125000 for order 77 of user-1 on the server. */
    protected TransactionSendModel openTransaction() throws Exception {
        return TestSupport.request("/sdk/v3/send", null, "user-1",
                new TransactionSendRequest(125000L, "", "", 77L, "key-1", "", "1.0", "shop.app", "book"),
                TransactionSendResponse.class).transaction;
    }
}
