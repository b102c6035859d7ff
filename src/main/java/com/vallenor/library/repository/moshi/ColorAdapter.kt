/*
 * Maps [HexColor] ARGB Int colours to hex strings and back.
 */
package com.vallenor.library.repository.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * [HexColor] colours: "#RRGGBB" (opaque) or "#AARRGGBB".
 */
class ColorAdapter {
    @ToJson
    fun toJson(@HexColor color: Int): String {
        // Example: 0xFF112233 has alpha 0xFF and is written #112233, while 0x80112233 keeps all
        // eight digits and is written #80112233.
        return if ((color ushr 24) == 0xFF) String.format("#%06X", color and 0xFFFFFF)
        else String.format("#%08X", color)
    }

    @FromJson
    @HexColor
    fun fromJson(text: String): Int {
        val hex = text.trim().removePrefix("#")
        val value = hex.toLong(16)
        return when (hex.length) {
            // Six digits get an opaque alpha, so 112233 becomes 0xFF112233. Non-hex text already
            // fails in toLong, and any length other than 6 or 8 fails here.
            6 -> (0xFF000000 or value).toInt()
            8 -> value.toInt()
            else -> throw com.squareup.moshi.JsonDataException("Invalid colour: $text")
        }
    }
}
