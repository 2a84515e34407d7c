/*
 * Tests the pages reachable from the NVDA brain: the evidence list with its stance and factor
 * filters, a source page, a change page and version history. Each test starts from the deep link,
 * opens a page by its text, then checks text on it and what the store saved. saved reduces the
 * store's saved list to pairs of kind and reference id, so each save is checked by equality of the
 * whole list.
 */
package com.ixverix.stockbrain

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import com.ixverix.stockbrain.data.SavedKind
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Jobs 13-16: the pages a brain opens (evidence list, source, change, history). */
class BrainPagesTest : AppTest() {
    /**
     * forItem shows under the supporting stance and againstItem under Contradicting; the filter
     * checks rely on that split.
     */
    private val forItem = "Data centre revenue grew faster than the previous quarter."
    private val againstItem = "A major customer disclosed expanded internal accelerator deployment."

    /** Scrolls the screen's list to [text] and clicks it (semantics click: the Ask bar may cover it). */
    private fun open(text: String) {
        // An exact text match, unlike the substring searches elsewhere, so the full line must be
        // passed.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(text))
        compose.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)
        settle()
    }

    private fun back() {
        compose.onNodeWithContentDescription("Back").performClick()
        settle()
    }

    private fun saved() = store.state.value.saved.map { it.kind to it.referenceId }

    @Test
    fun evidenceListFiltersByStanceAndNodeSavesAndOpensTheSource() {
        launch("stockbrain://brain/NVDA")
        tap("Contradicting")
        compose.onNodeWithText(againstItem).assertExists()
        compose.onNodeWithText(forItem).assertDoesNotExist()
        tap("Questions")
        compose.onNodeWithText("Is 2026 hyperscaler capex already committed or still discretionary?").assertExists()
        tap("All")
        compose.onNodeWithText(forItem).assertExists()

        // The first save button belongs to the first listed item, expected to be nvda-e1; once
        // saved, its description turns to Remove from saved.
        compose.onAllNodesWithContentDescription("Save evidence").onFirst().performClick()
        settle()
        assertEquals(listOf(SavedKind.EVIDENCE to "nvda-e1"), saved())
        compose.onAllNodesWithContentDescription("Remove from saved").onFirst().assertExists()

        tap("View source")
        compose.onNodeWithText("NVIDIA Q3 10-Q filing").assertExists()

        // Node scope: a latest-evidence row on the brain lists that factor's evidence only.
        back()
        back()
        open("Management described supply, not demand, as the constraint on shipments.")
        compose.onNodeWithText("Evidence stored against this factor").assertExists()
        // The contradicting item is absent because the list now holds only this factor's evidence.
        compose.onNodeWithText(againstItem).assertDoesNotExist()
    }

    @Test
    fun sourceDetailShowsTheDocumentSavesItAndOpensTheOriginal() {
        launch("stockbrain://brain/NVDA")
        open("Export control rule update")
        compose.onNodeWithText("Event").assertExists()
        compose.onNodeWithText("Federal Register", substring = true).assertExists()
        compose.onNodeWithText("No country-level carve-out added").assertExists()
        compose.onNodeWithText("Export licence requirements were extended to additional product tiers.").assertExists()

        compose.onNodeWithContentDescription("Save source").performClick()
        settle()
        assertEquals(listOf(SavedKind.SOURCE to "nvda-policy"), saved())

        tap("Open original document")
        // Robolectric records started activities instead of running them. nextStartedActivity
        // hands back the intent the button sent, which is checked for ACTION_VIEW and its exact
        // data string.
        val started = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://www.federalregister.gov", started.dataString)
    }

    @Test
    fun changeDetailShowsTheNodeViewAndItsEvidence() {
        launch("stockbrain://brain/NVDA")
        open("Custom Silicon Risk")
        compose.onNodeWithText("Brain view after this change").assertExists()
        compose.onNodeWithText("Merchant competition remains behind on software", substring = true).assertExists()
        compose.onNodeWithText(againstItem).assertExists()

        compose.onNodeWithContentDescription("Save change").performClick()
        settle()
        assertEquals(listOf(SavedKind.CHANGE to "nvda-c3"), saved())

        // On a change page, All leads to that factor's evidence list, which leaves out the
        // supporting item.
        tap("All")
        compose.onNodeWithText("Evidence stored against this factor").assertExists()
        compose.onNodeWithText(forItem).assertDoesNotExist()
    }

    @Test
    fun historyListsVersionsNewestFirstAndOpensOne() {
        launch("stockbrain://brain/NVDA")
        open("Brain history")
        // Exactly one version carries the CURRENT badge.
        compose.onAllNodesWithText("CURRENT").assertCountEquals(1)
        // Screen tops grow downward, so sorted tops mean V42 sits above V41 above V40, newest
        // first.
        val tops = listOf("V42", "V41", "V40").map { compose.onNodeWithText(it).getUnclippedBoundsInRoot().top }
        assertTrue(tops == tops.sorted())

        tap("V41")
        compose.onNodeWithText("Thesis at V41").assertExists()
        compose.onNodeWithText("Previously at V40").assertExists()
        compose.onNodeWithText("2026 Capex Commitment").assertExists()
        compose.onNodeWithText("7").assertExists()
    }
}
