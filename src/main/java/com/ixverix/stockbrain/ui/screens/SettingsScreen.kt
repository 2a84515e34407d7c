/*
 * Draws two Compose screens backed by a shared ResearchStore: a settings list whose top row leads
 * on to notifications, and a list of per-brain notification panels. Both read the store's state
 * flow and recompose whenever it emits. The notification screen writes each switch change straight
 * back through setPreference, and the new state flows back in to redraw the switch.
 * PreferencePanel turns one preference into six rows, and PreferenceRow makes each label and
 * switch a single toggle. Neither screen keeps local state, so everything shown comes from the
 * store.
 */
package com.ixverix.stockbrain.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.ixverix.stockbrain.data.NotificationPreference
import com.ixverix.stockbrain.data.ResearchStore
import com.ixverix.stockbrain.data.StockBrain
import com.ixverix.stockbrain.ui.components.BrainMark
import com.ixverix.stockbrain.ui.components.GroupedPanel
import com.ixverix.stockbrain.ui.components.PanelDivider
import com.ixverix.stockbrain.ui.components.sbPanel
import com.ixverix.stockbrain.ui.theme.SBColor
import com.ixverix.stockbrain.ui.theme.SBSpace

/** Settings: the way to per-brain notifications, the appearance note and the disclaimer. */
@Composable
fun SettingsScreen(
    store: ResearchStore,
    contentPadding: PaddingValues,
    onOpenNotifications: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Collected with the lifecycle, so the flow is only gathered while the screen is at least
    // started; here only the followed count is read from it.
    val state by store.state.collectAsStateWithLifecycle()

    // The caller's top and bottom padding is kept with extra room added, so a 64dp top bar gives
    // 72dp. Its start and end are replaced by the gutter.
    LazyColumn(
        modifier = modifier.fillMaxSize().background(SBColor.bg),
        contentPadding = PaddingValues(
            start = SBSpace.gutter,
            top = contentPadding.calculateTopPadding() + 8.dp,
            end = SBSpace.gutter,
            bottom = contentPadding.calculateBottomPadding() + 28.dp,
        ),
        verticalArrangement = Arrangement.spacedBy(18.dp),
    ) {
        item {
            // clickable sits before padding, so the 14dp padding is part of the tap area and the
            // whole panel opens notifications.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .sbPanel(SBColor.panel)
                    .clickable(onClick = onOpenNotifications)
                    .padding(14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // No content description, since the texts beside the icon already name the row.
                Icon(Icons.Filled.Notifications, null, tint = SBColor.secondary, modifier = Modifier.size(18.dp))
                Spacer(Modifier.width(12.dp))
                // Weight 1 takes all the leftover width, which pushes the arrow to the far end.
                Column(Modifier.weight(1f)) {
                    Text("Notifications", color = SBColor.text, fontSize = 14.5.sp, fontWeight = FontWeight.SemiBold)
                    // The count is the size of state.followed, so it changes as soon as a brain is
                    // followed or unfollowed.
                    Text("Alerts for ${state.followed.size} followed brains", color = SBColor.tertiary, fontSize = 12.sp)
                }
                Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, tint = SBColor.tertiary, modifier = Modifier.size(18.dp))
            }
        }
        // The appearance and disclaimer items are passed as ready content and read nothing from
        // this screen's state.
        item(content = ComposableSingletonsSettingsScreen.appearance)
        item(content = ComposableSingletonsSettingsScreen.disclaimer)
    }
}

/** Per-brain notification preferences for every followed brain, saved as they are switched. */
@Composable
fun NotificationSettingsScreen(
    store: ResearchStore,
    contentPadding: PaddingValues,
    modifier: Modifier = Modifier,
) {
    val state by store.state.collectAsStateWithLifecycle()
    // Keyed on the state, so a follow or unfollow redraws the list.
    val followed = remember(state) { store.followedBrains }

    LazyColumn(
        modifier = modifier.fillMaxSize().background(SBColor.bg),
        contentPadding = PaddingValues(
            start = SBSpace.gutter,
            top = contentPadding.calculateTopPadding() + 8.dp,
            end = SBSpace.gutter,
            bottom = contentPadding.calculateBottomPadding() + 28.dp,
        ),
        verticalArrangement = Arrangement.spacedBy(18.dp),
    ) {
        // The notice is always the first item, whether or not any brain is followed.
        item(content = ComposableSingletonsSettingsScreen.notificationsNotice)
        // Emptiness is judged from state.followed while the rows come from followedBrains, so the
        // two are expected to agree.
        if (state.followed.isEmpty()) {
            item(content = ComposableSingletonsSettingsScreen.noFollowedBrains)
        } else {
            // Keyed by ticker, so a panel keeps its item identity when others are added or
            // removed. LazyColumn rejects duplicate keys, so tickers must be unique here. The
            // preference is read fresh on each composition.
            items(followed, key = { it.ticker }) { brain ->
                PreferencePanel(brain, store.preference(brain.ticker)) { store.setPreference(brain.ticker, it) }
            }
        }
    }
}

/**
 * Shows a brain's header above six switch rows for one preference. Each row sends a copy with only
 * its own field changed, so the other five carry over unchanged; nothing here links All changes or
 * Mute to the other fields. The panel holds no state, so a switch only moves once the caller
 * stores the new value and recomposes with it.
 */
@Composable
private fun PreferencePanel(
    brain: StockBrain,
    preference: NotificationPreference,
    onChange: (NotificationPreference) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            BrainMark(brain, 28)
            Spacer(Modifier.width(10.dp))
            Text(brain.ticker, color = SBColor.text, fontSize = 15.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.3.sp)
            Spacer(Modifier.width(7.dp))
            // One line only, so a long name cannot wrap the header.
            Text(brain.shortName, color = SBColor.tertiary, fontSize = 12.sp, maxLines = 1)
        }
        GroupedPanel {
            PreferenceRow("Major thesis changes", preference.majorThesisChanges) { onChange(preference.copy(majorThesisChanges = it)) }
            PanelDivider()
            PreferenceRow("New evidence", preference.newEvidence) { onChange(preference.copy(newEvidence = it)) }
            PanelDivider()
            PreferenceRow("Earnings updates", preference.earningsUpdates) { onChange(preference.copy(earningsUpdates = it)) }
            PanelDivider()
            PreferenceRow("New risks", preference.newRisks) { onChange(preference.copy(newRisks = it)) }
            PanelDivider()
            PreferenceRow("All changes", preference.allChanges) { onChange(preference.copy(allChanges = it)) }
            PanelDivider()
            PreferenceRow("Mute notifications", preference.muted) { onChange(preference.copy(muted = it)) }
        }
    }
}

/** The whole row toggles, so the label and the switch act as one control. */
@Composable
private fun PreferenceRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(value = checked, role = Role.Switch, onValueChange = onCheckedChange)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, color = SBColor.text, fontSize = 14.sp, modifier = Modifier.weight(1f))
        // With no handler of its own, the switch only shows the value. That leaves the row's
        // toggleable as the one click target and the one switch node for accessibility.
        Switch(
            checked = checked,
            onCheckedChange = null,
            colors = SwitchDefaults.colors(
                checkedTrackColor = SBColor.accent,
                uncheckedTrackColor = SBColor.elevated,
                uncheckedBorderColor = SBColor.border,
            ),
        )
    }
}
