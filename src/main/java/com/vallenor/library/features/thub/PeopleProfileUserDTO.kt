/*
 * Holds a person's profile for Moshi, mapping each property to a snake_case JSON key through its
 * Json annotation.
 */
package com.vallenor.library.features.thub

import com.vallenor.library.repository.moshi.OnlyDate
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * Every property is nullable and defaults to null, so any subset of keys yields a profile; the two
 * OnlyDate dates go through an adapter qualified by that annotation.
 */
@JsonClass(generateAdapter = true)
data class PeopleProfileUserDTO(
  @Json(name = "id") var id: String? = null,
  @Json(name = "first_name") var firstName: String? = null,
  @Json(name = "last_name") var lastName: String? = null,
  @Json(name = "email_address") var emailAddress: String? = null,
  @Json(name = "avatar_image") var avatarImage: String? = null,
  @Json(name = "phone") var phone: PeopleProfilePhoneDTO? = null,
  @Json(name = "gender") var gender: String? = null,
  @Json(name = "marital_status") var maritalStatus: String? = null,
  @OnlyDate @Json(name = "marital_anniversary_date") var maritalAnniversaryDate: Date? = null,
  @Json(name = "address") var address: PeopleProfileAddressDTO? = null,
  @OnlyDate @Json(name = "date_of_birth") var dateOfBirth: Date? = null,
  @Json(name = "groups") var groups: List<PeopleProfileGroupsDTO>? = null
)
