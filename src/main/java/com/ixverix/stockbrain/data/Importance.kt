/*
 * Ranks items in three levels, each with a capitalized display label.
 */
package com.ixverix.stockbrain.data

import kotlinx.serialization.Serializable

@Serializable
enum class Importance {
    HIGH, MEDIUM, LOW;

    val label: String get() = when (this) {
        HIGH -> "High"
        MEDIUM -> "Medium"
        LOW -> "Low"
    }
}
