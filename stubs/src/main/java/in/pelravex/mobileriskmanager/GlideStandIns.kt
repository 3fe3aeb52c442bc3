// Stand-ins for Glide types ImageHeaderReader names (array pool, pooled buffered stream); they hand on to Glide 4.16.
package `in`.pelravex.mobileriskmanager

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
import java.io.InputStream

/** Glide's byte-array pool. */
class ByteArrayPool(pool: ArrayPool = LruArrayPool()) : ArrayPool by pool

/** A mark-supporting buffered stream whose buffer comes from [ByteArrayPool]. */
class PooledBufferedInputStream(input: InputStream, pool: ByteArrayPool) :
    RecyclableBufferedInputStream(input, pool)
