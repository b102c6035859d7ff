/*
 * Reads [AsErrorResult] AppsUserDataErrorDTO values by peeking at the next token. JSON null gives
 * null, and a string becomes the one-argument AppsUserDataErrorDTO. Anything else goes to the
 * delegate that Moshi passes in for the unqualified type.
 */
package com.vallenor.library.repository.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import com.vallenor.library.features.thub.AppsUserDataErrorDTO

/**
 * [AsErrorResult] errors: an object {"error", "errorDescription"} or a plain string (taken as
 * the error reason).
 */
class AppUserDataErrorDTOAdapter {

    @FromJson
    @AsErrorResult
    fun fromJson(reader: JsonReader, delegate: JsonAdapter<AppsUserDataErrorDTO>): AppsUserDataErrorDTO? {
        return when (reader.peek()) {
            JsonReader.Token.NULL -> reader.nextNull()
            JsonReader.Token.STRING -> AppsUserDataErrorDTO(reader.nextString())
            else -> delegate.fromJson(reader)
        }
    }

    @ToJson
    fun toJson(writer: JsonWriter, @AsErrorResult value: AppsUserDataErrorDTO?, delegate: JsonAdapter<AppsUserDataErrorDTO>) {
        // Writing goes through the delegate, so a value that was read from a plain string is
        // written back in the delegate's form, not as a string.
        delegate.toJson(writer, value)
    }
}
