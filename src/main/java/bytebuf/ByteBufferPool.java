/*
 * Serves one reusable 16384-byte heap ByteBuffer per thread through a shared singleton pool.
 */
package bytebuf;

import java.nio.ByteBuffer;

import androidx.core.util.Pools.Pool;

/**
 * a pool implementation for byte buffers.
 * each thread gets its own buffer; releasing a buffer does nothing.
 */
public class ByteBufferPool implements Pool<ByteBuffer> {
    /**
     * Capacity given to each thread's buffer when that thread first calls acquire.
     */
    private static int bufferSize = 1024 * 16;

    public static final ByteBufferPool INSTANCE = new ByteBufferPool();

    private static final ThreadLocal<ByteBuffer> bufferHolder = new ThreadLocal<ByteBuffer>() {
        @Override
        protected ByteBuffer initialValue() {
            return ByteBuffer.allocate(getBufferSize());
        }
    };

    static int getBufferSize() {
        return bufferSize;
    }

    public static int getDefaultBufferSize() {
        return bufferSize;
    }

    @Override
    public ByteBuffer acquire() {
        // Repeated calls on one thread get the same instance, so two holders on that thread share
        // its contents and position.
        return bufferHolder.get();
    }

    @Override
    public boolean release(ByteBuffer buf) {
        return true;
    }
}
