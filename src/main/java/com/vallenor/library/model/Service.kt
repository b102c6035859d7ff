package com.vallenor.library.model

/**
 * A worship service of the church (services area): its name, week day and times as shown.
 */
class Service(
    val title: String,
    val day: String,
    val startTime: String,
    val endTime: String
)
