/*
 * Abstract output stream that yields its data as a ByteBuf with a size, and whose close reports IO
 * failures instead of throwing them.
 */
package bytebuf;

import errors.ErrorReporter;

import java.io.IOException;
import java.io.OutputStream;

public abstract class ByteBufOutputStream extends OutputStream {
    public abstract ByteBuf getBuffer();

    public abstract int size();

    @Override
    public void close() {
        try {
            super.close();
        } catch (IOException e) {
            ErrorReporter.report(e);
        }
    }
}
