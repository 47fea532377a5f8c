package sdk.core.internal.lib.support;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a request body to a stream.
 */
public abstract class Converter {
    /**
     * Any IOException from writing to body passes to the caller.
     */
    public abstract <T> void writeTo(T object, OutputStream body) throws IOException;
}
