/*
 * Checks GlideRoundRectangleTransformation on real pixels and on its cache identity. One test
 * transforms a 40x20 blue bitmap to 20x20 with only the first corner flag set and probes pixels.
 * The other test checks that equals, hashCode and the disk cache key agree for equal settings, and
 * differ when the corner flags differ.
 */
package com.st.entertainment.sdk.san.adapter.transformation

import android.graphics.Bitmap
import android.graphics.Color
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GlideRoundRectangleTransformationTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun transform_cropsRoundsChosenCornersAndStrokesTheBorder() {
        val pool = Glide.get(context).bitmapPool
        val source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        val topLeftOnly = GlideRoundRectangleTransformation(8, 2, Color.RED, 0, booleanArrayOf(true, false, false, false))

        val result = topLeftOnly.transform(context, BitmapResource.obtain(source, pool)!!, 20, 20).get()

        assertEquals(20, result.width)
        assertEquals(20, result.height)
        // The rounded top-left is transparent. The square corners (19,0) and (0,19) and the top
        // edge at (10,0) show the red border. The centre keeps the source blue.
        assertEquals(0, Color.alpha(result.getPixel(0, 0)))
        assertEquals(Color.RED, result.getPixel(19, 0))
        assertEquals(Color.RED, result.getPixel(0, 19))
        assertEquals(Color.RED, result.getPixel(10, 0))
        assertEquals(Color.BLUE, result.getPixel(10, 10))
    }

    @Test
    fun keys_equalSettingsGiveEqualKeysAndCornerFlagsCount() {
        val all = GlideRoundRectangleTransformation(8, 2, Color.RED)
        val same = GlideRoundRectangleTransformation(8, 2, Color.RED, 0, booleanArrayOf(true, true, true, true))
        val wrongLength = GlideRoundRectangleTransformation(8, 2, Color.RED, 0, booleanArrayOf(true))
        val twoCorners = GlideRoundRectangleTransformation(8, 2, Color.RED, 0, booleanArrayOf(true, false, false, true))

        assertEquals(all, same)
        assertEquals(all.hashCode(), same.hashCode())
        assertEquals(digest(all), digest(same))
        // A flag array not of length four is expected to count as all four corners.
        assertEquals(all, wrongLength)
        assertNotEquals(all, twoCorners)
        assertNotEquals(digest(all), digest(twoCorners))
    }

    private fun digest(transformation: GlideRoundRectangleTransformation): String {
        val digest = MessageDigest.getInstance("SHA-256")
        transformation.updateDiskCacheKey(digest)
        // Formatting a Byte with %02x yields two hex digits even for negative bytes, giving a
        // comparable hex form of the key.
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}
