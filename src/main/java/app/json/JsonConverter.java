package app.json;

import sdk.core.internal.lib.support.Converter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import com.google.gson.Gson;
import com.google.gson.stream.JsonWriter;

/**
 * A {@link Converter} which uses GSON to serialize instances of class T to JSON.
 */
public final class JsonConverter extends Converter {
  public static final Charset UTF8 = Charset.forName("UTF-8");

  public final Gson gson;

  public JsonConverter(Gson gson) {
    this.gson = gson;
  }

  /**
   * Create an instance using {@code gson} for conversion. Encoding to JSON uses UTF-8.
   */
  public static JsonConverter create(Gson gson) {
    // Only this factory checks for null; the public constructor accepts null, which then fails on
    // first use.
    if (gson == null) {
      throw new NullPointerException("gson == null");
    }
    return new JsonConverter(gson);
  }

  @Override
  public <T> void writeTo(T object, OutputStream body) throws IOException {
    JsonWriter writer = new JsonWriter(new OutputStreamWriter(body, UTF8));
    // The runtime class is used, so subclass fields are written too; a null object throws
    // NullPointerException.
    gson.toJson(object, object.getClass(), writer);
    writer.flush();
    // Closing the writer also closes body, so nothing more can be written to that stream
    // afterwards.
    writer.close();
  }
}
