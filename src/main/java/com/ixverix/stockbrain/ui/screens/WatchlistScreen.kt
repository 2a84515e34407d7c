package com.ixverix.stockbrain.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.NotificationsOff
import androidx.compose.material.icons.filled.PersonRemove
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.ixverix.stockbrain.data.ResearchStore
import com.ixverix.stockbrain.ui.components.BrainMark
import com.ixverix.stockbrain.ui.components.GroupedPanel
import com.ixverix.stockbrain.ui.components.PanelDivider
import com.ixverix.stockbrain.ui.components.StatePill
import com.ixverix.stockbrain.ui.components.sbPanel
import com.ixverix.stockbrain.ui.theme.SBColor
import com.ixverix.stockbrain.ui.theme.SBSpace
import com.ixverix.stockbrain.util.RelativeTime

@Composable
fun WatchlistScreen(
    store: ResearchStore,
    contentPadding: PaddingValues,
    onOpenBrain: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    val state by store.state.collectAsStateWithLifecycle()
    // Keyed on the state, so a follow, unfollow or sync redraws the list.
    val followed = remember(state) { store.followedBrains }

    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(SBColor.bg),
        contentPadding = PaddingValues(
            start = SBSpace.gutter,
            end = SBSpace.gutter,
            top = contentPadding.calculateTopPadding() + 8.dp,
            bottom = contentPadding.calculateBottomPadding() + 28.dp
        ),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        item {
            Column {
                Text(
                    text = "Watchlist",
                    color = SBColor.text,
                    fontSize = 30.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = (-0.8).sp
                )
                Text(
                    text = "${followed.size} followed · ${store.unreadCount} with new activity",
                    color = SBColor.tertiary,
                    fontSize = 13.sp,
                    modifier = Modifier.padding(top = 3.dp)
                )
            }
        }
        if (followed.isEmpty()) {
            item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 20.dp)
                ) { ComposableSingletonsWatchlistScreen.emptyState(this@item) }
            }
        } else {
            item {
                GroupedPanel {
                    followed.forEachIndexed { index, brain ->
                        if (index > 0) PanelDivider()
                        WatchlistRow(
                            store = store,
                            ticker = brain.ticker,
                            onOpen = { onOpenBrain(brain.ticker) }
                        )
                    }
                }
            }
        }
        if (state.isStale) {
            item(content = ComposableSingletonsWatchlistScreen.syncedNotice)
        }
    }
}

@Composable
private fun WatchlistRow(
    store: ResearchStore,
    ticker: String,
    onOpen: () -> Unit
) {
    // Nothing is drawn when the ticker is no longer known to the store.
    val brain = store.brain(ticker) ?: return
    var menuExpanded by remember { mutableStateOf(false) }
    // Read through the collected state, so muting or reading redraws the row.
    val state by store.state.collectAsStateWithLifecycle()
    val pref = remember(state) { store.preference(ticker) }
    val unread = remember(state) { store.hasUnread(ticker) }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                store.markRead(ticker)
                onOpen()
            }
            .padding(start = 14.dp, top = 13.dp, end = 4.dp, bottom = 13.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        BrainMark(brain = brain, size = 40)
        Spacer(modifier = Modifier.width(12.dp))
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            modifier = Modifier.weight(1f)
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(7.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = brain.ticker,
                    color = SBColor.text,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.3.sp
                )
                Text(
                    text = brain.shortName,
                    color = SBColor.tertiary,
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f, fill = false)
                )
                if (unread) {
                    Box(
                        modifier = Modifier
                            .size(6.dp)
                            .clip(CircleShape)
                            .background(SBColor.accent)
                    )
                }
                if (pref.muted) {
                    Icon(
                        imageVector = Icons.Filled.NotificationsOff,
                        contentDescription = "Muted",
                        tint = SBColor.tertiary,
                        modifier = Modifier.size(12.dp)
                    )
                }
            }
            Text(
                text = brain.headlineChange,
                color = SBColor.secondary,
                fontSize = 12.5.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        Column(
            verticalArrangement = Arrangement.spacedBy(5.dp),
            horizontalAlignment = Alignment.End
        ) {
            StatePill(brain.state, true)
            Text(
                text = RelativeTime.compact(brain.lastLearnedMillis),
                color = SBColor.tertiary,
                fontSize = 11.sp
            )
        }
        Box(contentAlignment = Alignment.TopStart) {
            IconButton(onClick = { menuExpanded = true }) {
                Icon(imageVector = Icons.Filled.MoreVert, contentDescription = "Row menu", tint = SBColor.text)
            }
            DropdownMenu(
                expanded = menuExpanded,
                onDismissRequest = { menuExpanded = false },
                modifier = Modifier.sbPanel(color = SBColor.elevated)
            ) {
                DropdownMenuItem(
                    text = {
                        Text(
                            if (pref.muted) "Unmute notifications" else "Mute notifications",
                            color = SBColor.text,
                            fontSize = 14.sp
                        )
                    },
                    leadingIcon = {
                        Icon(
                            imageVector = Icons.Filled.NotificationsOff,
                            contentDescription = null,
                            tint = SBColor.text,
                            modifier = Modifier.size(16.dp)
                        )
                    },
                    onClick = {
                        store.toggleMute(ticker)
                        menuExpanded = false
                    }
                )
                DropdownMenuItem(
                    text = { Text("Remove from watchlist", color = SBColor.contradicting, fontSize = 14.sp) },
                    leadingIcon = {
                        Icon(
                            imageVector = Icons.Filled.PersonRemove,
                            contentDescription = null,
                            tint = SBColor.contradicting,
                            modifier = Modifier.size(16.dp)
                        )
                    },
                    onClick = {
                        store.unfollow(ticker)
                        menuExpanded = false
                    }
                )
            }
        }
    }
}
