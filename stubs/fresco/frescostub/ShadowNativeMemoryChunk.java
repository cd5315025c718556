// Stand-in (a Robolectric shadow) for the native half of Fresco's NativeMemoryChunk: its memory blocks are Java byte
// arrays, addressed as base + offset like native pointers.
package frescostub;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.TreeMap;

@Implements(value = NativeMemoryChunk.class, isInAndroidSdk = false)
public class ShadowNativeMemoryChunk {
	private static final TreeMap<Long, byte[]> blocks = new TreeMap<>();
	private static long next = 1 << 20;

	private static synchronized Map.Entry<Long, byte[]> block(long address) {
		return blocks.floorEntry(address);
	}

	@Implementation
	protected static synchronized long nativeAllocate(int size) {
		long address = next;
		// Blocks start zeroed here, where native malloc leaves their contents unset.
		blocks.put(address, new byte[size]);
		next += size + 16;
		return address;
	}

	@Implementation
	protected static synchronized void nativeFree(long address) {
		blocks.remove(address);
	}

	@Implementation
	protected static void nativeCopyToByteArray(long address, byte[] target, int offset, int count) {
		Map.Entry<Long, byte[]> block = block(address);
		// An address range past a block's end throws here, where native memcpy checks no bounds.
		System.arraycopy(block.getValue(), (int) (address - block.getKey()), target, offset, count);
	}

	@Implementation
	protected static void nativeCopyFromByteArray(long address, byte[] source, int offset, int count) {
		Map.Entry<Long, byte[]> block = block(address);
		System.arraycopy(source, offset, block.getValue(), (int) (address - block.getKey()), count);
	}

	@Implementation
	protected static void nativeMemcpy(long target, long source, int count) {
		byte[] bytes = new byte[count];
		nativeCopyToByteArray(source, bytes, 0, count);
		nativeCopyFromByteArray(target, bytes, 0, count);
	}

	@Implementation
	protected static byte nativeReadByte(long address) {
		Map.Entry<Long, byte[]> block = block(address);
		return block.getValue()[(int) (address - block.getKey())];
	}
}
