/*
 * Renders a chat screen that answers questions about one ticker's stored research, showing each
 * answer with its evidence, counter-evidence, uncertainty and sources. AskBrainScreen keeps the
 * conversation as a remembered snapshot list of turns plus a draft string. A deep-linked node, a
 * suggestion tap and the send button all go through ask. ask appends a pending turn, then launches
 * a coroutine that gets the answer from the store's chat service and writes it into that turn,
 * found by id. A turn with no answer shows the pulsing ThinkingCard; once filled, AnswerCard
 * renders it and toggles a saved item through the store.
 */
package com.ixverix.stockbrain.ui.screens

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.ixverix.stockbrain.data.BrainAnswer
import com.ixverix.stockbrain.data.ChatTurn
import com.ixverix.stockbrain.data.ResearchStore
import com.ixverix.stockbrain.data.SavedItem
import com.ixverix.stockbrain.data.SavedKind
import com.ixverix.stockbrain.data.StockBrain
import com.ixverix.stockbrain.ui.components.PanelDivider
import com.ixverix.stockbrain.ui.components.sbPanel
import com.ixverix.stockbrain.ui.theme.SBColor
import com.ixverix.stockbrain.ui.theme.SBRadius
import com.ixverix.stockbrain.ui.theme.SBSpace

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Grounded chat over one Stock Brain. */
@Composable
fun AskBrainScreen(
    store: ResearchStore,
    ticker: String,
    nodeId: String?,
    contentPadding: PaddingValues,
    modifier: Modifier = Modifier,
) {
    // Reading the store's state subscribes this screen, so a sync, follow or bookmark redraws it.
    store.state.collectAsStateWithLifecycle().value
    // If the store has no brain for this ticker, the function returns before remembering any state
    // and draws nothing. Because the store state was read above, a later update that adds the
    // brain recomposes this screen.
    val brain = store.brain(ticker) ?: return
    // The turns and the draft live only in this composition, so they are lost when the screen
    // leaves it. Both are snapshot state, so every change ask makes recomposes the list and the
    // input row.
    val turns = remember { mutableStateListOf<ChatTurn>() }
    val draft = remember { mutableStateOf("") }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // Suggestions are recomputed only when the ticker changes, not on every store update that
    // recomposes the screen.
    val suggestions = remember(brain.ticker) { store.chatService.suggestedQuestions(brain) }

    // Seed from a deep-linked node on entry.
    LaunchedEffect(nodeId) {
        // A null or blank nodeId skips seeding. A node id the brain cannot resolve also adds
        // nothing.
        if (nodeId != null && nodeId.isNotBlank()) {
            brain.node(nodeId)?.let { node ->
                if (turns.isEmpty()) {
                    // The effect reruns whenever nodeId changes, but the empty-turns guard stops
                    // it from injecting a question into a conversation already under way. A node
                    // titled Margins would ask "What does the evidence say about Margins?".
                    ask(turns, store, scope, draft, brain, "What does the evidence say about ${node.title}?")
                }
            }
        }
    }

    // Keyed on the count, so this fires when a turn is added but not when an answer fills in an
    // existing turn. Item 0 is the intro and the suggestions item is gone once turns exist, so the
    // newest turn sits at index turns.size. With 3 turns they occupy indices 1 to 3, and the list
    // scrolls to 3.
    LaunchedEffect(turns.size) {
        if (turns.isNotEmpty()) listState.animateScrollToItem(turns.size)
    }

    // imePadding lifts the whole column, including the input row, above the on-screen keyboard.
    Column(modifier = modifier.fillMaxSize().background(SBColor.bg).imePadding()) {
        // weight(1f) gives the list whatever height the bottom panel leaves. Only the top inset
        // from contentPadding is applied here; the bottom inset goes to the input row.
        LazyColumn(
            state = listState,
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(
                start = SBSpace.gutter,
                end = SBSpace.gutter,
                top = contentPadding.calculateTopPadding() + 8.dp,
                bottom = 16.dp,
            ),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            item {
                AskIntro(brain)
            }

            // Suggestions appear inline only before the first question. After that they move to
            // the chip row above the input.
            if (turns.isEmpty()) {
                item {
                    Column(verticalArrangement = Arrangement.spacedBy(9.dp)) {
                        Text("Suggested questions", color = SBColor.tertiary, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp)
                        suggestions.forEach { q ->
                            Text(
                                q,
                                color = SBColor.text,
                                fontSize = 13.5.sp,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .sbPanel(SBColor.panel, shape = SBRadius.tile)
                                    .clickable { ask(turns, store, scope, draft, brain, q) }
                                    .padding(horizontal = 13.dp, vertical = 11.dp),
                            )
                        }
                    }
                }
            }

            // Keying by turn id keeps the item's identity when ask replaces the turn at the same
            // index, so the swap from ThinkingCard to AnswerCard updates the item in place.
            items(turns, key = { it.id }) { turn ->
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    Text(turn.question, color = SBColor.text, fontSize = 14.sp)
                    val answer = turn.answer
                    // A null answer marks a pending turn. The isThinking flag is not read here.
                    if (answer == null) {
                        ThinkingCard(brain)
                    } else {
                        AnswerCard(store, brain, answer)
                    }
                }
            }
        }

        // Follow-up chips after the first turn, then the input row.
        Column(modifier = Modifier.fillMaxWidth().background(SBColor.panel)) {
            PanelDivider()
            // The same suggestions return as a horizontal chip row once a conversation exists.
            if (turns.isNotEmpty()) {
                LazyRow(
                    contentPadding = PaddingValues(horizontal = SBSpace.gutter, vertical = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    items(suggestions) { q ->
                        Text(
                            q,
                            color = SBColor.text,
                            fontSize = 13.sp,
                            modifier = Modifier.sbPanel(SBColor.panel, shape = SBRadius.tile)
                                .clickable { ask(turns, store, scope, draft, brain, q) }
                                .padding(horizontal = 13.dp, vertical = 11.dp),
                        )
                    }
                }
            }
            // The 12dp top padding applies only when there is no chip row, since the chip row
            // carries its own vertical padding. The bottom padding adds the outer bottom inset to
            // 12dp.
            Row(
                modifier = Modifier.fillMaxWidth()
                    .padding(start = SBSpace.gutter, end = SBSpace.gutter, top = if (turns.isEmpty()) 12.dp else 0.dp, bottom = contentPadding.calculateBottomPadding() + 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                OutlinedTextField(
                    value = draft.value,
                    onValueChange = { draft.value = it },
                    placeholder = { Text("Ask ${brain.ticker} Brain…", color = SBColor.tertiary, fontSize = 14.sp) },
                    modifier = Modifier.weight(1f),
                    maxLines = 4,
                    shape = RoundedCornerShape(SBRadius.card),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = SBColor.text, unfocusedTextColor = SBColor.text,
                        focusedContainerColor = SBColor.raised, unfocusedContainerColor = SBColor.raised,
                        cursorColor = SBColor.accent,
                        focusedBorderColor = SBColor.borderStrong, unfocusedBorderColor = SBColor.border,
                    ),
                )
                Spacer(Modifier.width(9.dp))
                // While the draft is blank, the button is grey and not clickable, so
                // whitespace-only text cannot be sent.
                Box(
                    modifier = Modifier.size(46.dp).clip(CircleShape)
                        .background(if (draft.value.isBlank()) SBColor.elevated else SBColor.accent)
                        .clickable(enabled = draft.value.isNotBlank()) { ask(turns, store, scope, draft, brain, draft.value) },
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.AutoMirrored.Filled.Send, "Send question", Modifier.size(18.dp),
                        tint = if (draft.value.isBlank()) SBColor.tertiary else Color.White)
                }
            }
        }
    }
}

/**
 * Header card explaining that answers come only from this brain's stored material.
 */
@Composable
private fun AskIntro(brain: StockBrain) {
    Column(
        modifier = Modifier.fillMaxWidth().sbPanel(SBColor.panel).padding(15.dp),
        verticalArrangement = Arrangement.spacedBy(7.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Filled.AutoAwesome, null, Modifier.size(16.dp), tint = SBColor.accent)
            Spacer(Modifier.width(8.dp))
            Text("${brain.ticker} Brain", color = SBColor.text, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        }
        // The counts are read from the brain on each recomposition, so they change as evidence or
        // sources are added.
        Text(
            "Answers are drawn only from the ${brain.evidence.size} evidence items and ${brain.sources.size} " +
                "sources this brain has stored. If the evidence doesn't cover your question, it will say so.",
            color = SBColor.secondary, fontSize = 13.sp, lineHeight = 19.sp,
        )
    }
}

/**
 * Placeholder shown while a turn awaits its answer.
 */
@Composable
internal fun ThinkingCard(brain: StockBrain) {
    val transition = rememberInfiniteTransition(label = "thinking")
    // Alpha runs from 0.35 to 1 over 720 ms and back, without end. The same value fades both the
    // dot and the label.
    val pulse by transition.animateFloat(
        initialValue = 0.35f, targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(720), RepeatMode.Reverse), label = "thinkingAlpha",
    )
    Row(
        modifier = Modifier.fillMaxWidth().sbPanel(SBColor.panel).padding(15.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(7.dp).clip(CircleShape).alpha(pulse).background(SBColor.accent))
        Spacer(Modifier.width(10.dp))
        Text("Searching ${brain.ticker} evidence…", color = SBColor.tertiary, fontSize = 13.sp, modifier = Modifier.alpha(pulse))
    }
}

/**
 * Renders one answer and its bookmark toggle.
 */
@Composable
internal fun AnswerCard(store: ResearchStore, brain: StockBrain, answer: BrainAnswer) {
    // Saved state is looked up by answer id, the same value passed as referenceId when saving.
    val isSaved = store.isSaved(answer.id)
    Column(
        modifier = Modifier.fillMaxWidth().sbPanel(SBColor.panel).padding(15.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                if (answer.isInsufficient) "Insufficient evidence" else "Answer",
                color = if (answer.isInsufficient) SBColor.watching else SBColor.accent,
                fontSize = 10.5.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.6.sp,
                modifier = Modifier.weight(1f),
            )
            // The icon both shows the saved state and toggles it. Its content description switches
            // with the state, so accessibility services announce the action a tap will take.
            Icon(
                if (isSaved) Icons.Filled.Bookmark else Icons.Filled.BookmarkBorder,
                if (isSaved) "Remove from saved" else "Save answer",
                Modifier.size(17.dp).clickable {
                    // Each tap builds a new item with a fresh random id. Only referenceId ties it to
                    // this answer.
                    store.toggleSave(
                        SavedItem(
                            id = UUID.randomUUID().toString(),
                            kind = SavedKind.ANSWER,
                            ticker = brain.ticker,
                            title = answer.answer,
                            subtitle = "${brain.ticker} Brain",
                            savedAtMillis = System.currentTimeMillis(),
                            referenceId = answer.id,
                        ),
                    )
                },
                tint = if (isSaved) SBColor.accent else SBColor.tertiary,
            )
        }
        Text(answer.answer, color = SBColor.text, fontSize = 14.5.sp, lineHeight = 21.sp)

        // The section appears whenever ids exist, but ids the brain cannot resolve are dropped
        // before take(3). With 5 ids and 1 unknown, 4 resolve and the first 3 show. If none
        // resolve, the header shows with no bullets.
        if (answer.supportingEvidenceIds.isNotEmpty()) {
            AnswerSection("Evidence", SBColor.supporting) {
                answer.supportingEvidenceIds.mapNotNull { brain.evidenceItem(it) }.take(3).forEach {
                    BulletLine(it.summary, SBColor.supporting)
                }
            }
        }
        // Counter-evidence follows the same rules as the supporting evidence above, including the
        // three-item cap.
        if (answer.counterEvidenceIds.isNotEmpty()) {
            AnswerSection("Against this view", SBColor.contradicting) {
                answer.counterEvidenceIds.mapNotNull { brain.evidenceItem(it) }.take(3).forEach {
                    BulletLine(it.summary, SBColor.contradicting)
                }
            }
        }
        // Unlike the other sections, uncertainty is shown on every answer, with no emptiness
        // check.
        AnswerSection("Uncertainty", SBColor.watching) {
            Text(answer.uncertainty, color = SBColor.secondary, fontSize = 13.sp, lineHeight = 19.sp)
        }
        // Sources are not capped. Unknown source ids are dropped silently.
        if (answer.sourceIds.isNotEmpty()) {
            AnswerSection("Sources", SBColor.secondary) {
                answer.sourceIds.mapNotNull { brain.source(it) }.forEach { doc ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(doc.icon, null, Modifier.size(13.dp), tint = SBColor.tertiary)
                        Spacer(Modifier.width(8.dp))
                        Text(doc.title, color = SBColor.secondary, fontSize = 12.5.sp)
                    }
                }
            }
        }
    }
}

/**
 * Section title in the given tint above caller-supplied content, with 7dp spacing between them.
 */
@Composable
private fun AnswerSection(title: String, tint: Color, content: @Composable ColumnScope.() -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(7.dp)) {
        Text(title, color = tint, fontSize = 10.5.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.6.sp)
        content()
    }
}

@Composable
private fun BulletLine(text: String, tint: Color) {
    Row(verticalAlignment = Alignment.Top) {
        // The 6dp top offset lines the 5dp dot up with the first text line, since the row aligns
        // to the top.
        Box(Modifier.padding(top = 6.dp).size(5.dp).clip(CircleShape).background(tint))
        Spacer(Modifier.width(9.dp))
        Text(text, color = SBColor.secondary, fontSize = 13.sp, lineHeight = 19.sp)
    }
}

/** Adds the question as a pending turn and fills in the grounded answer once generation completes. */
internal fun ask(
    turns: SnapshotStateList<ChatTurn>,
    store: ResearchStore,
    scope: CoroutineScope,
    draft: MutableState<String>,
    brain: StockBrain,
    question: String,
) {
    // The question is trimmed, so "  margins " becomes "margins". A question that is empty after
    // trimming returns before anything changes, including the draft.
    val prompt = question.trim()
    if (prompt.isEmpty()) return
    // The draft is cleared even when the question came from a suggestion tap, which drops anything
    // the user had typed.
    draft.value = ""
    // Each turn gets a random id, which the coroutine later uses to find it again.
    val turn = ChatTurn(id = UUID.randomUUID().toString(), question = prompt, askedAtMillis = System.currentTimeMillis(), isThinking = true)
    turns.add(turn)
    // Recorded once per accepted question, before its answer arrives.
    store.recordQuestion()
    // The scope comes from rememberCoroutineScope, so it is cancelled when the screen leaves
    // composition. The answer is then never applied.
    scope.launch {
        val answer = store.chatService.answer(prompt, brain)
        // Patch the matching turn in place.
        val index = turns.indexOfFirst { it.id == turn.id }
        // Replaces the element with a copy instead of mutating it, because the snapshot list only
        // notices element replacement. That notice recomposes the item with the AnswerCard.
        if (index >= 0) turns[index] = turns[index].copy(answer = answer, isThinking = false)
    }
}
