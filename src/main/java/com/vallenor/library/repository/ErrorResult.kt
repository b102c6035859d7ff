package com.vallenor.library.repository

/**
 * A failed repository call: a short [cause] and an optional [message] for the user.
 */
data class ErrorResult(val cause: String, val message: String? = null)
