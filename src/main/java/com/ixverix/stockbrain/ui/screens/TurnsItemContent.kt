/*
 * Keeps the turn list, brain and store as fields, so a lazy list can draw any turn from just its
 * index. The card under the question follows the turn's own state. isThinking takes precedence
 * over answer, and a turn that is neither thinking nor answered shows only its question.
 */
package com.ixverix.stockbrain.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixverix.stockbrain.data.ChatTurn
import com.ixverix.stockbrain.data.ResearchStore
import com.ixverix.stockbrain.data.StockBrain
import com.ixverix.stockbrain.ui.theme.SBColor
import com.ixverix.stockbrain.ui.theme.SBRadius

// Renders one chat turn: the question bubble, then either the thinking card or the answer.
class TurnsItemContent(private val items: List<ChatTurn>, private val brain: StockBrain, private val store: ResearchStore) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val turn = items[index]
        // Spaces the question bubble and the card 12 dp apart; with no card, only the bubble
        // remains.
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Arrangement.End on a full-width row pushes the bubble to the right edge.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                // Clip before background makes the accent fill rounded, and the padding then sits
                // inside it.
                Text(text = turn.question, fontSize = 14.sp, lineHeight = 20.sp, color = Color.White, modifier = Modifier.clip(RoundedCornerShape(SBRadius.card)).background(SBColor.accent).padding(horizontal = 14.dp, vertical = 10.dp))
            }
            // A turn with isThinking true and a non-null answer still shows ThinkingCard, since
            // answer is only read in the else branch.
            if (turn.isThinking) {
                ThinkingCard(brain = brain)
            } else {
                // Copied to a local so the null check smart-casts it for AnswerCard.
                val answer = turn.answer
                if (answer != null) {
                    AnswerCard(store = store, brain = brain, answer = answer)
                }
            }
        }
    }
}
