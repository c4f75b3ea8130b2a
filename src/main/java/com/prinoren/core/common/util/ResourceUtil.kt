package com.prinoren.core.common.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.prinoren.core.common.expand.convertToString

/**
 * Looks resources up by name in the app's package, so SDK code finds values the game may override.
 * A missing name gives 0 for ids and integers, and "" for strings.
 */
object ResourceUtil {
    /**
     * getIdentifier returns 0 when no resource has that name and type.
     */
    private fun findId(context: Context, name: String, type: String) =
        context.resources.getIdentifier(name, type, context.packageName)

    fun findStringByName(name: String) = findStringByName(ContextUtil.getApplicationContext(), name)

    fun findStringByName(context: Context, name: String): String {
        val id = findId(context, name, "string")
        return if (id == 0) "" else context.getString(id)
    }

    fun findIntegerByName(context: Context, name: String): Int {
        val id = findId(context, name, "integer")
        return if (id == 0) 0 else context.resources.getInteger(id)
    }

    fun findDrawableIdByName(name: String) = findId(ContextUtil.getApplicationContext(), name, "drawable")

    fun findAnimIdByName(name: String) = findId(ContextUtil.getApplicationContext(), name, "anim")

    fun findViewIdByName(name: String) = findId(ContextUtil.getApplicationContext(), name, "id")

    /**
     * The text of the asset "name.extension", its lines joined.
     */
    fun getStringFromAssets(name: String, extension: String): String =
        ContextUtil.getApplicationContext().assets.open("$name.$extension").convertToString()

    /**
     * The image at path scaled to width, keeping its proportions; null when it cannot be decoded.
     */
    fun decodeBitmap(path: String, width: Int): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        // outWidth stays -1 when the file cannot be decoded. A width of 0 or less would divide by
        // zero below.
        if (options.outWidth <= 0 || width <= 0) return null
        options.inJustDecodeBounds = false
        // The decoder downsamples first. For example, a 4000 px wide image at width 1000 gives 4,
        // so it decodes about 1000 px wide before the exact scale.
        options.inSampleSize = (options.outWidth / width).coerceAtLeast(1)
        val bitmap = BitmapFactory.decodeFile(path, options) ?: return null
        // The height keeps the ratio: a 1000x600 image scaled to width 500 gives 300.
        return Bitmap.createScaledBitmap(bitmap, width, bitmap.height * width / bitmap.width, true)
    }
}
