package app.webcallback;

import android.webkit.JavascriptInterface;

import app.json.JsonConverter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import sdk.internal.core.model.PaymanModel;

import ir.lornelix.core.activities.web.LorneLixWebActivity;
import ir.lornelix.core.publicmodel.IpgCallbackModel;

/**
 * Exposed to page scripts through the web view. Each callback decodes its JSON argument and hands
 * the result to the listener, and does nothing when no listener is set.
 */
public class WebCallbackBridge {
  // <editor-fold defaultstate="collapsed" desc="Interface">
  /*-***********************************-*\
  |*             Interface             *|
  \*-***********************************-*/

  /**
   * Marker for the receiver of the web callbacks; the web activity's listener implements it
   */
  public interface Listener {
  }
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Fields">
  /*-***********************************-*\
  |*             Fields                *|
  \*-***********************************-*/

  public Listener listener;
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Public APIs">
  /*-***********************************-*\
  |*             Public APIs           *|
  \*-***********************************-*/

  /**
   * Provides JS bridge to communicate with web view
   */
  public WebCallbackBridge(Listener listener) {
    // The listener must also be the web activity's WebBridgeListener, because both callbacks cast
    // it to that type; any other implementation throws ClassCastException.
    this.listener = listener;
  }
  // </editor-fold defaultstate="collapsed">

  // <editor-fold defaultstate="collapsed" desc="Provided JS Methods">
  /*-***********************************-*\
  |*             JS Methods            *|
  \*-***********************************-*/

  /**
   * This method called when payment result called from web
   */
  @JavascriptInterface
  public void ipgCallback(String data) {
    // Runs on the web view's JavaScript bridge thread, not the main thread, so the listener is
    // called on that thread too.
    if (listener != null) {
      if (data != null) {
        // Malformed JSON also yields null here, so the listener cannot tell it apart from a null
        // argument.
        IpgCallbackModel ipgCallbackModel = fromJson(data, IpgCallbackModel.class);

        ((LorneLixWebActivity.WebBridgeListener) listener).onPaymentResult(ipgCallbackModel);
      } else {
        ((LorneLixWebActivity.WebBridgeListener) listener).onPaymentResult(null);
      }
    }
  }

  /**
   * This method called when direct debit result called from web
   */
  @JavascriptInterface
  public void directDebitCallback(String data) {
    if (listener != null) {
      if (data != null) {
        PaymanModel directDebitModel = fromJson(data, PaymanModel.class);

        ((LorneLixWebActivity.WebBridgeListener) listener).onDirectDebitResult(directDebitModel);
      } else {
        ((LorneLixWebActivity.WebBridgeListener) listener).onDirectDebitResult(null);
      }
    }
  }
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Helpers">
  /*-***********************************-*\
  |*             Helpers               *|
  \*-***********************************-*/

  public final <T> T fromJson(String jsonString, Class<T> type) {
    // Returns null for null input or for any parse failure; the exception is only printed, never
    // rethrown.
    if (jsonString == null) {
      return null;
    }
    try {
      // A new Gson is built on every call, so no converter state carries over between callbacks.
      Gson gson = JsonConverter.create(new GsonBuilder().create()).gson;
      return gson.fromJson(jsonString, type);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
  // </editor-fold>
}
