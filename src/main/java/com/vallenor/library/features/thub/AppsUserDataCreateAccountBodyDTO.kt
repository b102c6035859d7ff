/*
 * Holds the name, email, password and pin sent to create an account, and maps each field to a
 * snake_case JSON key through its Json annotation.
 */
package com.vallenor.library.features.thub

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppsUserDataCreateAccountBodyDTO(
    @Json(name = "first_name") val firstName: String,
    @Json(name = "last_name") val lastName: String,
    @Json(name = "email") val email: String,
    @Json(name = "password") val password: String,
    @Json(name = "pin") var pin: String,
)
