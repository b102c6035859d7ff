package com.vallenor.library.repository.moshi

import com.squareup.moshi.JsonQualifier

/**
 * A nested object that travels as a JSON string holding its JSON ([AsStringAdapter]).
 */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class AsString

/**
 * An error that comes either as an object {"error", "errorDescription"} or as a plain string
 * ([AppUserDataErrorDTOAdapter]).
 */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class AsErrorResult

/**
 * A colour Int written as "#RRGGBB" or "#AARRGGBB" ([ColorAdapter]).
 */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class HexColor

/**
 * A Date written as a day, "yyyy-MM-dd", in the device's zone ([OnlyDateAdapter]).
 */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class OnlyDate

/**
 * A Date written as a local date-time without zone, "yyyy-MM-dd'T'HH:mm:ss", in the device's
 * zone ([LocalDateAsDateAdapter]).
 */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class LocalDateAsDate

/**
 * A LocalDate written "yyyy-MM-dd" ([ISOLocalDateAdapter]).
 */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class ISOLocalDate

/**
 * A Date written as an ISO-8601 date-time with offset ([ISODateTimeAsDateAdapter]).
 */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class ISODateTimeAsDate

/**
 * A ZonedDateTime written with microseconds and offset, "2024-05-01T10:20:30.123456+00:00"
 * ([InstantWithMicroAdapter]).
 */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class InstantWithMicro

/**
 * A ZonedDateTime written as a UTC instant with microseconds, "2024-05-01T10:20:30.123456Z"
 * ([ISOInstantWithMicroAdapter]).
 */
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class ISOInstantWithMicro
