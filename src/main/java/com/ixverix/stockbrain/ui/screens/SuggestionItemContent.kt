/*
 * Holds the suggestion list, research store, coroutine scope, brain, chat turn list and draft text
 * as fields, so a lazy list can draw any chip from just its index. Each call looks up one
 * suggestion, draws it as single-line pill text, and on tap hands that suggestion to ask together
 * with all of these fields.
 */
package com.ixverix.stockbrain.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixverix.stockbrain.data.ChatTurn
import com.ixverix.stockbrain.data.ResearchStore
import com.ixverix.stockbrain.data.StockBrain
import com.ixverix.stockbrain.ui.theme.SBColor
import com.ixverix.stockbrain.ui.theme.SBRadius
import kotlinx.coroutines.CoroutineScope

// Renders one suggestion chip; tapping it asks the suggestion as a question.
class SuggestionItemContent(private val items: List<String>, private val store: ResearchStore, private val coroutineScope: CoroutineScope, private val brain: StockBrain, private val turns: SnapshotStateList<ChatTurn>, private val draftState: MutableState<String>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // items[index] throws if index falls outside the suggestion list.
        val suggestion = items[index]
        // Clip comes before background, so the fill takes the pill shape. Clickable comes before
        // padding, so the padded area is tappable too. The click lambda is remembered, keyed on
        // store, scope, brain and suggestion, so it is rebuilt only when one of those changes.
        Text(text = suggestion, fontSize = 12.sp, color = SBColor.secondary, maxLines = 1, modifier = Modifier.clip(RoundedCornerShape(SBRadius.pill)).background(SBColor.elevated).clickable(onClick = remember(store, coroutineScope, brain, suggestion) {
            {
                ask(turns = turns, store = store, scope = coroutineScope, draft = draftState, brain = brain, question = suggestion)
            }
        }).padding(horizontal = 12.dp, vertical = 7.dp))
    }
}
