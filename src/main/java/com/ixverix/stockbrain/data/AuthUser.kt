package com.ixverix.stockbrain.data

/** The signed-in account. */
data class AuthUser(
    val id: String,
    val email: String,
    val name: String?,
    val picture: String?,
) {
    /** Best-effort display name — real name when known, else the email local part. */
    val displayName: String
        get() = name?.takeIf { it.isNotBlank() } ?: email.substringBefore('@')

    /** Up to two uppercase initials, or "SB" when none can be derived. */
    val initials: String
        get() = displayName
            .split(' ')
            .filter { it.isNotBlank() }
            .take(2)
            .joinToString("") { it.first().uppercase() }
            .ifEmpty { "SB" }
}
