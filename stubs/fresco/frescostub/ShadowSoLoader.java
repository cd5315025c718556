// Stand-in (a Robolectric shadow) for Fresco's SoLoader: the JVM loads no Android native libraries, so init does
// nothing and every library counts as loaded; ShadowNativeMemoryChunk does the native work in Java.
package frescostub;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SoLoader.class, isInAndroidSdk = false)
public class ShadowSoLoader {
	@Implementation
	protected static void init(Context context, int flags) {
	}

	@Implementation
	protected static boolean loadLibrary(String name) {
		return true;
	}
}
