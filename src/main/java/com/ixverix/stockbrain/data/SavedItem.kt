package com.ixverix.stockbrain.data

import kotlinx.serialization.Serializable

/**
 * A single entry the user has saved, pointing back to its source through [referenceId].
 */
@Serializable
data class SavedItem(
    val id: String,
    val kind: SavedKind,
    val ticker: String,
    val title: String,
    val subtitle: String,
    val savedAtMillis: Long,
    val referenceId: String,
)
