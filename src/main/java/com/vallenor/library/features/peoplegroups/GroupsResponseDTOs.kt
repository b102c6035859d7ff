/*
 * Wrappers around the groups service's answers, one per payload type. data is set on success;
 * otherwise error and message are. Every field defaults to null, so missing keys are allowed.
 * AppsGroupsRepository treats a null data as failure.
 */
package com.vallenor.library.features.peoplegroups

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GroupsListResponseDTO(
    @Json(name = "data") val data: List<GroupDTO>? = null,
    @Json(name = "error") val error: String? = null,
    @Json(name = "message") val message: String? = null
)

@JsonClass(generateAdapter = true)
data class GroupResponseDTO(
    @Json(name = "data") val data: GroupDTO? = null,
    @Json(name = "error") val error: String? = null,
    @Json(name = "message") val message: String? = null
)

@JsonClass(generateAdapter = true)
data class GroupEventsResponseDTO(
    @Json(name = "data") val data: List<GroupEventDTO>? = null,
    @Json(name = "error") val error: String? = null,
    @Json(name = "message") val message: String? = null
)

@JsonClass(generateAdapter = true)
data class GroupJoinRequestsResponseDTO(
    @Json(name = "data") val data: List<GroupJoinRequestDTO>? = null,
    @Json(name = "error") val error: String? = null,
    @Json(name = "message") val message: String? = null
)
