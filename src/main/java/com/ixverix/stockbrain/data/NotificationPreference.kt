/*
 * Serializable notification switches: every category defaults on except allChanges, and muted
 * starts false.
 */
package com.ixverix.stockbrain.data

import kotlinx.serialization.Serializable

@Serializable
data class NotificationPreference(
    val majorThesisChanges: Boolean = true,
    val newEvidence: Boolean = true,
    val earningsUpdates: Boolean = true,
    val newRisks: Boolean = true,
    val allChanges: Boolean = false,
    val muted: Boolean = false,
)
