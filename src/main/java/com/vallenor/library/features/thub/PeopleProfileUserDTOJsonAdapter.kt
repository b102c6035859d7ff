/*
 * Converts a PeopleProfileUserDTO to and from a JSON object using Moshi. Reading matches each key
 * against a fixed name table, hands the value to a per-type delegate adapter and clears a bit in a
 * mask, so the mask records which properties arrived. When all twelve arrived, the data class
 * constructor is called directly. Otherwise a reflectively found defaults constructor is called
 * with the mask, and that constructor is cached across calls. Writing emits every key in the same
 * order as the table.
 */
package com.vallenor.library.features.thub

import com.vallenor.library.repository.moshi.OnlyDate
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class PeopleProfileUserDTOJsonAdapter(moshi: Moshi) : JsonAdapter<PeopleProfileUserDTO>() {
  /**
   * The index of each name here is both the branch number in fromJson and the bit that branch
   * clears, so reordering the names means changing both together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "first_name", "last_name",
      "email_address", "avatar_image", "phone", "gender", "marital_status",
      "marital_anniversary_date", "address", "date_of_birth", "groups")

  /**
   * Shared by all seven String properties.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val nullablePeopleProfilePhoneDTOAdapter: JsonAdapter<PeopleProfilePhoneDTO?> =
      moshi.adapter(PeopleProfilePhoneDTO::class.java, emptySet(), "phone")

  /**
   * Moshi picks this delegate by the OnlyDate qualifier rather than by Date alone; both date
   * properties use it.
   */
  private val nullableDateAtOnlyDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java,
      setOf(OnlyDate()), "maritalAnniversaryDate")

  private val nullablePeopleProfileAddressDTOAdapter: JsonAdapter<PeopleProfileAddressDTO?> =
      moshi.adapter(PeopleProfileAddressDTO::class.java, emptySet(), "address")

  /**
   * The parameterized type carries the element type, so groups are read as PeopleProfileGroupsDTO
   * objects.
   */
  private val nullableListOfPeopleProfileGroupsDTOAdapter: JsonAdapter<List<PeopleProfileGroupsDTO>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PeopleProfileGroupsDTO::class.java),
      emptySet(), "groups")

  /**
   * Caches the defaults constructor; concurrent first reads may each look it up, but all store the
   * same constructor, and Volatile makes the stored one visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<PeopleProfileUserDTO>? = null

  override fun fromJson(reader: JsonReader): PeopleProfileUserDTO {
    var id: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var emailAddress: String? = null
    var avatarImage: String? = null
    var phone: PeopleProfilePhoneDTO? = null
    var gender: String? = null
    var maritalStatus: String? = null
    var maritalAnniversaryDate: Date? = null
    var address: PeopleProfileAddressDTO? = null
    var dateOfBirth: Date? = null
    var groups: List<PeopleProfileGroupsDTO>? = null
    // Bits still set mark properties absent from the JSON, which then take their defaults
    var mask0 = -1
    // Keys may come in any order and may repeat; a repeated key overwrites the earlier value.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          // An explicit JSON null also clears the bit, so the property is set to null rather than
          // left to its default.
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          firstName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          lastName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          emailAddress = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          avatarImage = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 16.inv()
        }
        5 -> {
          phone = nullablePeopleProfilePhoneDTOAdapter.fromJson(reader)
          mask0 = mask0 and 32.inv()
        }
        6 -> {
          gender = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 64.inv()
        }
        7 -> {
          maritalStatus = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 128.inv()
        }
        8 -> {
          maritalAnniversaryDate = nullableDateAtOnlyDateAdapter.fromJson(reader)
          mask0 = mask0 and 256.inv()
        }
        9 -> {
          address = nullablePeopleProfileAddressDTOAdapter.fromJson(reader)
          mask0 = mask0 and 512.inv()
        }
        10 -> {
          dateOfBirth = nullableDateAtOnlyDateAdapter.fromJson(reader)
          mask0 = mask0 and 1024.inv()
        }
        11 -> {
          groups = nullableListOfPeopleProfileGroupsDTOAdapter.fromJson(reader)
          mask0 = mask0 and 2048.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName drops the key and skipValue drops its whole value, including nested objects
          // or arrays.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Bits 0 to 11 cleared and all others set gives -4096, meaning every key was seen; for
    // example, only id and groups present leaves mask0 = -2050, which takes the reflective path.
    if (mask0 == -4096) {
      return PeopleProfileUserDTO(
        id = id,
        firstName = firstName,
        lastName = lastName,
        emailAddress = emailAddress,
        avatarImage = avatarImage,
        phone = phone,
        gender = gender,
        maritalStatus = maritalStatus,
        maritalAnniversaryDate = maritalAnniversaryDate,
        address = address,
        dateOfBirth = dateOfBirth,
        groups = groups
      )
    }
    // Looks up the constructor Kotlin adds for default arguments: the twelve property types, then
    // an Int mask and a marker type.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<PeopleProfileUserDTO> = this.constructorRef ?:
        PeopleProfileUserDTO::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, PeopleProfilePhoneDTO::class.java,
        String::class.java, String::class.java, Date::class.java, PeopleProfileAddressDTO::class.java,
        Date::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
         this.constructorRef = it }
    // The constructor fills in defaults for properties whose mask bit is still set; null is passed
    // for the marker argument.
    return localConstructor.newInstance(
        id,
        firstName,
        lastName,
        emailAddress,
        avatarImage,
        phone,
        gender,
        maritalStatus,
        maritalAnniversaryDate,
        address,
        dateOfBirth,
        groups,
        mask0,
        null
    )
  }

  /**
   * Every key is written, with nulls handed to the delegates; whether null entries appear in the
   * output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: PeopleProfileUserDTO?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.name("first_name")
    nullableStringAdapter.toJson(writer, value.firstName)
    writer.name("last_name")
    nullableStringAdapter.toJson(writer, value.lastName)
    writer.name("email_address")
    nullableStringAdapter.toJson(writer, value.emailAddress)
    writer.name("avatar_image")
    nullableStringAdapter.toJson(writer, value.avatarImage)
    writer.name("phone")
    nullablePeopleProfilePhoneDTOAdapter.toJson(writer, value.phone)
    writer.name("gender")
    nullableStringAdapter.toJson(writer, value.gender)
    writer.name("marital_status")
    nullableStringAdapter.toJson(writer, value.maritalStatus)
    writer.name("marital_anniversary_date")
    nullableDateAtOnlyDateAdapter.toJson(writer, value.maritalAnniversaryDate)
    writer.name("address")
    nullablePeopleProfileAddressDTOAdapter.toJson(writer, value.address)
    writer.name("date_of_birth")
    nullableDateAtOnlyDateAdapter.toJson(writer, value.dateOfBirth)
    writer.name("groups")
    nullableListOfPeopleProfileGroupsDTOAdapter.toJson(writer, value.groups)
    writer.endObject()
  }

  /**
   * Capacity 42 is the exact length of the resulting text.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("PeopleProfileUserDTO").append(')')
  }
}
