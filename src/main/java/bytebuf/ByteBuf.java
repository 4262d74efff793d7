/*
 * Declares a closeable byte source that is read one byte at a time by index or copied out in
 * ranges, with its own exception for use after close.
 */
package bytebuf;

import java.io.Closeable;

public interface ByteBuf extends Closeable {
    int readBytes(int pos, byte[] bytes, int start, int len);
    byte byteAt(int index);
    boolean isClosed();
    int size();

    class ClosedByteBufException extends RuntimeException {
        public ClosedByteBufException() {
            super("Invalid bytebuf. Already closed");
        }
    }
}
