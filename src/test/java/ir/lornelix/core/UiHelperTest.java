/*
 * These tests check UiHelper's static helpers. Device registration and event tracking run against
 * the local server, and their state is kept in shared preferences. The rest covers number
 * formatting, density and font-scale sizing, mapping exceptions to error codes, date format
 * patterns, and drawable lookup by name.
 */
package ir.lornelix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import app.ui.UiHelper;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.NoSuchElementException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UiHelperTest extends ServerTest {

    @Test
    public void registersUntilTheServerAccepts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This is the preferences file where the helper records registration and the first-level
        // flag.
        SharedPreferences preferences = context.getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE);
        // With an empty key the server still gets the request, but registration is not recorded;
        // the first-level flag is stored either way.
        TestSupport.configure("", server.baseUrl());
        UiHelper.registerDevice(context, "user-1", true);
        TestSupport.await(() -> server.received.size() == 1);
        // There is no flag change to wait for, so a short sleep and a looper idle let the answer
        // be handled before the flags are read.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preferences.getBoolean("HILLA_PAY_REGISTERED", false));
        assertTrue(preferences.getBoolean("HILLA_PAY_FIRST_LEVEL", false));

        // With key-1 a second attempt succeeds, and the server keeps the stored body, including
        // its appId.
        TestSupport.configure("key-1", server.baseUrl());
        UiHelper.registerDevice(context, "user-1", true);
        TestSupport.await(() -> preferences.getBoolean("HILLA_PAY_REGISTERED", false));
        assertEquals("key-1", server.devices.values().iterator().next().get("appId").getAsString());

        // Once registered, no further request is sent (still 2), yet the first-level flag is
        // updated to false.
        UiHelper.registerDevice(context, "user-1", false);
        Thread.sleep(200);
        assertEquals(2, server.received.size());
        assertFalse(preferences.getBoolean("HILLA_PAY_FIRST_LEVEL", true));
    }

    @Test
    public void trackedEventsStayUntilSent() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences stored = activity.getSharedPreferences("HILLA_PAY_TRACK_PREF", Context.MODE_PRIVATE);
        // With nothing listening, the event cannot be sent and stays stored as one entry.
        TestSupport.configure("key-1", TestSupport.closedAddress());
        UiHelper.trackEvent(activity, "user-1", "open", "home");
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, stored.getAll().size());

        TestSupport.configure("key-1", server.baseUrl());
        // Against a live server the new event is sent along with the stored one, so two arrive and
        // storage ends empty.
        UiHelper.trackEvent(activity, "user-1", "pay", "cart");
        TestSupport.await(() -> stored.getAll().isEmpty());
        assertEquals(2, server.events.size());
        assertEquals("user-1", server.events.get(0).get("uid").getAsString());
    }

    @Test
    public void formatNumberRules() {
        // null, empty and non-digit input all give "0". 3000000000 exceeds the int range yet still
        // formats, so the digits are not parsed as an int.
        assertEquals("0", UiHelper.formatNumber(null));
        assertEquals("0", UiHelper.formatNumber(""));
        assertEquals("1,234,567", UiHelper.formatNumber("1234567"));
        assertEquals("0", UiHelper.formatNumber("12a"));
        assertEquals("3,000,000,000", UiHelper.formatNumber("3000000000"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void sizesFollowDensityAndFontScale() {
        RuntimeEnvironment.setFontScale(1.3f);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(20, UiHelper.dpToPx(context, 10));
        TextView text = new TextView(context);
        text.setTextSize(UiHelper.getTextSize(context, R.dimen.t_15));
        assertEquals(39, context.getResources().getDimensionPixelSize(R.dimen.t_15));
        assertEquals(39f, text.getTextSize(), 0.5f);
    }

    @Test
    public void errorCodeOfRules() {
        // null and an IOException with no mapping of its own both fall back to "Unknown".
        assertEquals("Unknown", UiHelper.errorCodeOf(null));
        assertEquals("Timeout", UiHelper.errorCodeOf(new SocketTimeoutException()));
        assertEquals("Network", UiHelper.errorCodeOf(new ConnectException()));
        assertEquals("NotFound", UiHelper.errorCodeOf(new NoSuchElementException()));
        assertEquals("InvalidParams", UiHelper.errorCodeOf(new NumberFormatException()));
        assertEquals("ParseJson", UiHelper.errorCodeOf(new JsonSyntaxException("bad")));
        assertEquals("Unknown", UiHelper.errorCodeOf(new IOException()));
    }

    @Test
    public void createDateFormatRules() {
        // The expected patterns are those of the test's default locale for the medium/short and
        // full/long style pairs.
        assertEquals("MMM d, yyyy h:mm a",
                ((SimpleDateFormat) UiHelper.createDateFormat(DateFormat.MEDIUM, DateFormat.SHORT)).toPattern());
        assertEquals("EEEE, MMMM d, yyyy h:mm:ss a z",
                ((SimpleDateFormat) UiHelper.createDateFormat(DateFormat.FULL, DateFormat.LONG)).toPattern());
        // DateFormat styles run from FULL (0) to SHORT (3), so 7 is rejected for either the date
        // or the time argument.
        assertThrows(IllegalArgumentException.class, () -> UiHelper.createDateFormat(7, DateFormat.SHORT));
        assertThrows(IllegalArgumentException.class, () -> UiHelper.createDateFormat(DateFormat.SHORT, 7));
    }

    @Test
    public void getDrawableIdFindsOnlyPackagedDrawables() {
        Context context = RuntimeEnvironment.getApplication();
        // A drawable packaged with the app gives its id; a name not in the package gives 0.
        assertEquals(R.drawable.ic_logo, UiHelper.getDrawableId(context, "ic_logo"));
        assertEquals(0, UiHelper.getDrawableId(context, "bank_melli"));
    }
}
