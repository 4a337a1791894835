package android.decorate.cases.jiajuol.com;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The host's part: Fresco keeps downloaded images in native memory through a native library that a
 * JVM doesn't have; here that memory is a Java array per chunk. A pointer is the chunk's number in
 * its high 32 bits and the offset in its low ones.
 */
@Implements(NativeMemoryChunk.class)
public class ShadowNativeMemoryChunk {
    private static final Map<Long, byte[]> chunks = new ConcurrentHashMap<>();
    private static final AtomicLong next = new AtomicLong();

    private static byte[] chunk(long pointer) {
        return chunks.get(pointer >>> 32);
    }

    private static int offset(long pointer) {
        return (int) pointer;
    }

    @Implementation
    protected static long nativeAllocate(int size) {
        long number = next.incrementAndGet();
        chunks.put(number, new byte[size]);
        return number << 32;
    }

    @Implementation
    protected static void nativeFree(long pointer) {
        chunks.remove(pointer >>> 32);
    }

    @Implementation
    protected static void nativeCopyToByteArray(long from, byte[] to, int offset, int count) {
        System.arraycopy(chunk(from), offset(from), to, offset, count);
    }

    @Implementation
    protected static void nativeCopyFromByteArray(long to, byte[] from, int offset, int count) {
        System.arraycopy(from, offset, chunk(to), offset(to), count);
    }

    @Implementation
    protected static void nativeMemcpy(long to, long from, int count) {
        System.arraycopy(chunk(from), offset(from), chunk(to), offset(to), count);
    }

    @Implementation
    protected static byte nativeReadByte(long pointer) {
        return chunk(pointer)[offset(pointer)];
    }
}
