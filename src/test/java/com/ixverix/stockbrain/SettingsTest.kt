/*
 * Opens Settings from Profile and checks the appearance option and the disclaimer. It then turns
 * off new-evidence alerts for one brain and checks that the change applies to that brain only and
 * survives a restart.
 */
package com.ixverix.stockbrain

import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SettingsTest : AppTest() {
    @Test
    fun showsNotesAndNotificationSwitchesPersistPerBrain() {
        launch()
        tap("Profile")
        tap("Settings")
        compose.onNodeWithText("Dark").assertExists()
        compose.onNodeWithText("not investment advice", substring = true).assertExists()
        tap("Alerts for 5 followed brains")
        compose.onNodeWithText("NVDA").assertExists()
        // The first "New evidence" switch belongs to NVDA. HOOD's switch stays on, which shows the
        // preference is stored per brain.
        tap("New evidence")
        compose.onAllNodesWithText("New evidence").onFirst().assertIsOff()
        assertFalse(store.preference("NVDA").newEvidence)
        assertTrue(store.preference("HOOD").newEvidence)
        restart()
        assertFalse(store.preference("NVDA").newEvidence)
    }
}
