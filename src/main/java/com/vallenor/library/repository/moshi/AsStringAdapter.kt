/*
 * Wraps a delegate adapter so that a value is written as a JSON string holding the delegate's
 * JSON. Reading accepts either that string or the value inline. FACTORY installs the wrapper for
 * any type carrying [AsString] and builds the delegate from the remaining annotations.
 */
package com.vallenor.library.repository.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * [AsString] values: the object's JSON is written as a JSON string; reading accepts that string
 * or the object itself.
 */
class AsStringAdapter<T>(private val delegate: JsonAdapter<T>) : JsonAdapter<T>() {

    override fun fromJson(reader: JsonReader): T? {
        return when (reader.peek()) {
            JsonReader.Token.NULL -> reader.nextNull()
            JsonReader.Token.STRING -> {
                val text = reader.nextString()
                // A blank string reads as null instead of failing to parse. Any other string is
                // parsed again as JSON, so the string form of an object yields the same value as
                // the object written inline.
                if (text.isBlank()) null else delegate.fromJson(text)
            }
            else -> delegate.fromJson(reader)
        }
    }

    override fun toJson(writer: JsonWriter, value: T?) {
        // delegate.toJson(value) renders the whole value to text first; writer.value then escapes
        // that text as one string.
        if (value == null) writer.nullValue() else writer.value(delegate.toJson(value))
    }

    companion object {
        @JvmField
        val FACTORY: JsonAdapter.Factory = object : JsonAdapter.Factory {
            override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
                // Returns null when [AsString] is absent, so Moshi tries other factories. rest is
                // the annotation set without [AsString], which stops the delegate lookup from
                // reaching this factory again.
                val rest = Types.nextAnnotations(annotations, AsString::class.java) ?: return null
                return AsStringAdapter(moshi.adapter<Any>(type, rest))
            }
        }
    }
}
