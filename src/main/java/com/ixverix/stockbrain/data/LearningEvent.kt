/*
 * Serializable learning record; epochMillis is recomputed on every read as current time minus
 * hoursAgo hours.
 */
package com.ixverix.stockbrain.data

import kotlinx.serialization.Serializable

@Serializable
data class LearningEvent(
    val id: String,
    val title: String,
    val detail: String,
    val hoursAgo: Int,
    val sourceId: String,
) {
    val epochMillis: Long get() = System.currentTimeMillis() - hoursAgo * 3_600_000L
}
