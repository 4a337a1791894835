package android.decorate.cases.jiajuol.com;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: Robolectric gives the app no native library folder, so Fresco's native loader
 * has nothing to look in; its set-up is skipped, its libraries count as loaded (their native part is
 * ShadowNativeMemoryChunk), and images decode with the platform decoder.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
    }

    @Implementation
    protected static boolean loadLibrary(String name) {
        return true;
    }
}
