/*
 * Turns a Serializable object into one line of Base64 text and back. toString writes the object
 * with Java serialization into a byte buffer and encodes the bytes, and fromString decodes the
 * text and reads one object back, so only text made by toString is what fromString expects.
 */
package arl.terminal.marinelogger.tools;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Java serialization in Base64 text, for keeping objects in preferences. */
public class Base64Serializer {

    public static String toString(Serializable object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        // The try block has already closed the stream, which flushes every serialized byte into
        // the buffer; NO_WRAP keeps the text on a single line.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static Object fromString(String text) throws IOException, ClassNotFoundException {
        // Decodes with the same flag used for encoding; the caller must cast the result, and a
        // class missing at read time ends in ClassNotFoundException.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            return in.readObject();
        }
    }
}
