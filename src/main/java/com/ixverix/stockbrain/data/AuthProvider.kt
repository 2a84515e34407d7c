package com.ixverix.stockbrain.data

/** Sign-in providers with their wire name and button label. */
enum class AuthProvider(val wireName: String, val label: String) {
    /**
     * Declaration order sets the ordinals, so reordering changes each entry's ordinal value.
     */
    GOOGLE("google", "Continue with Google"),
    APPLE("apple", "Continue with Apple"),
}
