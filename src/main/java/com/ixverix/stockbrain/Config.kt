/*
 * Holds fixed string settings as compile-time constants and also gathers them into one
 * name-to-value map, so callers can read a single setting directly or go through all of them.
 */
package com.ixverix.stockbrain

object Config {
    /**
     * Being const, each value is inlined into calling code at compile time, so changing one needs
     * its users recompiled.
     */
    const val EXPO_PUBLIC_PROJECT_ID: String = "your-project-id"
    const val EXPO_PUBLIC_RORK_API_BASE_URL: String = "https://api-dev.example"
    const val EXPO_PUBLIC_RORK_APP_KEY: String = "YOUR_RORK_APP_KEY"
    const val EXPO_PUBLIC_RORK_AUTH_URL: String = "https://api.ixverix.com"
    const val EXPO_PUBLIC_RORK_FUNCTIONS_URL: String = "https://functions.example"
    const val EXPO_PUBLIC_RORK_TOOLKIT_SECRET_KEY: String = "YOUR_RORK_TOOLKIT_SECRET_KEY"
    const val EXPO_PUBLIC_TEAM_ID: String = "your-team-id"
    const val EXPO_PUBLIC_TOOLKIT_URL: String = "https://toolkit.ixverix.com"

    /**
     * Keys are typed by hand to match each constant's name, so a new constant appears here only
     * once an entry is added.
     */
    val allValues: Map<String, String> = mapOf(
        "EXPO_PUBLIC_PROJECT_ID" to EXPO_PUBLIC_PROJECT_ID,
        "EXPO_PUBLIC_RORK_API_BASE_URL" to EXPO_PUBLIC_RORK_API_BASE_URL,
        "EXPO_PUBLIC_RORK_APP_KEY" to EXPO_PUBLIC_RORK_APP_KEY,
        "EXPO_PUBLIC_RORK_AUTH_URL" to EXPO_PUBLIC_RORK_AUTH_URL,
        "EXPO_PUBLIC_RORK_FUNCTIONS_URL" to EXPO_PUBLIC_RORK_FUNCTIONS_URL,
        "EXPO_PUBLIC_RORK_TOOLKIT_SECRET_KEY" to EXPO_PUBLIC_RORK_TOOLKIT_SECRET_KEY,
        "EXPO_PUBLIC_TEAM_ID" to EXPO_PUBLIC_TEAM_ID,
        "EXPO_PUBLIC_TOOLKIT_URL" to EXPO_PUBLIC_TOOLKIT_URL,
    )
}
