/*
 * Drives the Ask screen from an NVDA deep link. It covers a suggested question, a blank typed
 * question and an off-topic one, saving an answer, and the question count on Profile.
 */
package com.ixverix.stockbrain

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.ixverix.stockbrain.data.BrainAnswer
import com.ixverix.stockbrain.data.SavedKind
import org.junit.Assert.assertEquals
import org.junit.Test

/** Job 17: Ask. */
class AskTest : AppTest() {
    /** GroundedChatService answers after a 650 ms delay, which runs on the compose test clock. */
    private fun awaitAnswer() {
        // 1000 ms clears the 650 ms delay with room to spare; settle then runs the looper so the
        // answer is drawn.
        compose.mainClock.advanceTimeBy(1000)
        settle()
    }

    private fun send(text: String) {
        // Assumes exactly one editable text field is on screen; onNode fails if several match.
        compose.onNode(hasSetTextAction()).performTextInput(text)
        compose.onNodeWithContentDescription("Send question").performClick()
        awaitAnswer()
    }

    @Test
    fun answersSuggestedAndTypedQuestionsSavesAnAnswerAndCountsQuestions() {
        launch("stockbrain://brain/NVDA")
        tap("Ask NVDA Brain")
        tap("What could prove you wrong?")
        awaitAnswer()
        compose.onAllNodesWithText("A major customer disclosed expanded internal accelerator deployment.", substring = true)
            .onFirst().assertExists()
        for (section in listOf("Evidence", "Against this view", "Uncertainty", "Sources")) {
            compose.onNodeWithText(section).assertExists()
        }
        compose.onNodeWithContentDescription("Save answer").performClick()
        settle()
        // Only the answer was saved, so the saved list holds exactly one ANSWER.
        assertEquals(listOf(SavedKind.ANSWER), store.state.value.saved.map { it.kind })

        // A blank question leaves the count at 1, the suggested question, so input of only spaces
        // is not counted.
        send("   ")
        assertEquals(1, store.state.value.questionsAsked)
        send("Tell me a joke")
        compose.onNodeWithText("Insufficient evidence").assertExists()
        compose.onNodeWithText(BrainAnswer.INSUFFICIENT_TEXT).assertExists()

        repeat(2) { compose.onNodeWithContentDescription("Back").performClick(); settle() }
        tap("Profile")
        compose.onNodeWithText("Questions asked").assertExists()
        // 2 is the suggested question plus the joke; the blank one added nothing.
        compose.onNodeWithText("2").assertExists()
    }
}
