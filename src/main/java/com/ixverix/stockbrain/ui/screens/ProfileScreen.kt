/*
 * Shows the profile tab as one scrolling list built from the ResearchStore's research state and
 * its auth flows. The account card depends on whether a user is present: a signed-in user gets an
 * avatar with initials, name and email, while no user gets SignedOutCard with an error banner and
 * then either a progress row or provider buttons. Sign-in requests go from AuthButton through
 * SignedOutCard's onSignIn up to ProfileScreen, which launches store.auth.signIn in a coroutine.
 * Stat tiles and link rows read counts from the same state, and navigation is passed to the
 * caller's onOpenSaved and onOpenSettings callbacks.
 */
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.ixverix.stockbrain.data.AuthProvider
import com.ixverix.stockbrain.data.ResearchStore
import com.ixverix.stockbrain.ui.components.GroupedPanel
import com.ixverix.stockbrain.ui.components.PanelDivider
import com.ixverix.stockbrain.ui.components.sbPanel
import com.ixverix.stockbrain.ui.theme.SBColor
import com.ixverix.stockbrain.ui.theme.SBRadius
import com.ixverix.stockbrain.ui.theme.SBSpace

import kotlinx.coroutines.launch

/** Sign-in + account, stats, saved items, navigation to Settings. */
@Composable
fun ProfileScreen(
    store: ResearchStore,
    contentPadding: PaddingValues,
    onOpenSaved: () -> Unit,
    onOpenSettings: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Each flow is collected only while the lifecycle is at least STARTED, and any new value
    // recomposes the screen, so a finished sign-in switches the account card with no extra wiring.
    val uiState by store.state.collectAsStateWithLifecycle()
    val authUser by store.auth.user.collectAsStateWithLifecycle()
    val isSigningIn by store.auth.isSigningIn.collectAsStateWithLifecycle()
    val authError by store.auth.error.collectAsStateWithLifecycle()
    // This scope is tied to this composition, so a sign-in launched from it is cancelled if
    // ProfileScreen leaves composition.
    val scope = rememberCoroutineScope()

    // Outer insets are added to fixed extra space, so a top inset of 24.dp gives 32.dp of top
    // padding and a bottom inset of 56.dp gives 84.dp.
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
        // header
        item { Text("Profile", color = SBColor.text, fontSize = 30.sp, fontWeight = FontWeight.Black) }

        // account card — signed out: CTAs; signed in: avatar + name/email
        item {
            // Copying the delegated authUser into a plain local lets Kotlin smart-cast it to
            // non-null in the else branch, which a `by` property does not allow.
            val user = authUser
            if (user == null) {
                // The dismiss and sign-in lambdas both act on store.auth, so the card itself holds
                // no auth state.
                SignedOutCard(
                    isSigningIn = isSigningIn,
                    error = authError,
                    onDismissError = { store.auth.clearError() },
                    onSignIn = { provider ->
                        scope.launch { store.auth.signIn(provider) }
                    },
                )
            } else {
                Row(
                    modifier = Modifier.fillMaxWidth().sbPanel().padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        modifier = Modifier
                            .size(50.dp)
                            .clip(CircleShape)
                            .background(SBColor.accentSoft),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The avatar is a 50.dp circle holding only the user's initials, so no
                        // image loading is needed.
                        Text(user.initials, color = SBColor.accent, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                    }
                    Spacer(Modifier.width(13.dp))
                    // Weight 1f gives the text column all width left after the 50.dp avatar and
                    // 13.dp spacer.
                    Column(Modifier.weight(1f)) {
                        Text(user.displayName, color = SBColor.text, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                        // A blank email is left out, so the row does not keep an empty second
                        // line.
                        if (user.email.isNotBlank()) {
                            Text(user.email, color = SBColor.tertiary, fontSize = 12.5.sp)
                        }
                    }
                }
            }
        }

        // stats row
        item {
            // All three tiles have equal weight, so each gets a third of the row after the two
            // 10.dp gaps.
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // The numbers come straight from the collected state: 3 followed brains shows "3",
                // and a change in the store's lists updates the tiles on the next recomposition.
                StatTile(value = uiState.followed.size.toString(), label = "Brains followed", modifier = Modifier.weight(1f))
                StatTile(value = uiState.questionsAsked.toString(), label = "Questions asked", modifier = Modifier.weight(1f))
                StatTile(value = uiState.saved.size.toString(), label = "Saved items", modifier = Modifier.weight(1f))
            }
        }

        // grouped nav rows
        item {
            // Both link rows share one grouped panel, with a divider placed only between them.
            GroupedPanel {
                LinkRow(
                    title = "Saved items",
                    subtitle = "${uiState.saved.size} kept for later",
                    icon = Icons.Filled.Bookmark,
                    onClick = onOpenSaved,
                )
                PanelDivider()
                LinkRow(
                    title = "Settings",
                    subtitle = "Notifications, appearance, account",
                    icon = Icons.Filled.Settings,
                    onClick = onOpenSettings,
                )
            }
        }

        // footer
        item {
            // The version label is fixed text here and is not read from build settings.
            Text(
                "StockBrain v0.1 · MVP",
                color = SBColor.tertiary,
                fontSize = 11.5.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * Draws one stat as a large number over a small label inside a tile-shaped panel, taking its width
 * from the modifier the caller passes.
 */
@Composable
private fun StatTile(value: String, label: String, modifier: Modifier = Modifier) {
    Column(
        modifier.sbPanel(color = SBColor.panel, shape = SBRadius.tile).padding(vertical = 14.dp, horizontal = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(
            value,
            color = SBColor.text,
            fontSize = 21.sp,
            fontWeight = FontWeight.Bold,
        )
        // The label wraps to at most two lines, so a longer label is cut off at two lines.
        Text(
            label,
            color = SBColor.tertiary,
            fontSize = 10.5.sp,
            maxLines = 2,
        )
    }
}

/**
 * A full-width tappable row with an icon badge, a title and subtitle, and a trailing arrow; the
 * whole row calls onClick.
 */
@Composable
private fun LinkRow(title: String, subtitle: String, icon: ImageVector, onClick: () -> Unit) {
    // Because clickable comes before padding, the 14.dp padding is part of the touch target.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(30.dp)
                .clip(RoundedCornerShape(9.dp))
                .background(SBColor.elevated),
            contentAlignment = Alignment.Center,
        ) {
            // A null content description marks the icon as decorative, since the title text beside
            // it already names the row.
            Icon(icon, null, Modifier.size(15.dp), tint = SBColor.secondary)
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(title, color = SBColor.text, fontSize = 14.5.sp, fontWeight = FontWeight.SemiBold)
            Text(subtitle, color = SBColor.tertiary, fontSize = 12.sp)
        }
        // The auto-mirrored arrow flips in right-to-left layouts so it still points in the reading
        // direction.
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, Modifier.size(18.dp), tint = SBColor.tertiary)
    }
}

/**
 * Renders the signed-out prompt; it holds no state and shows only what the isSigningIn and error
 * parameters describe, passing each user action up through the two callbacks.
 */
@Composable
private fun SignedOutCard(
    isSigningIn: Boolean,
    error: String?,
    onDismissError: () -> Unit,
    onSignIn: (AuthProvider) -> Unit,
) {
    Column(
        Modifier.fillMaxWidth().sbPanel().padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
            Text(
                "Sign in to sync your research",
                color = SBColor.text,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
            )
            Text(
                "Your followed brains, saved evidence and questions stay with your account across devices.",
                color = SBColor.secondary,
                fontSize = 13.sp,
                lineHeight = 18.sp,
            )
        }
        // The error banner appears only while error is non-null; Dismiss calls onDismissError, and
        // the banner disappears once the error flow becomes null.
        error?.let {
            Row(
                Modifier
                    .fillMaxWidth()
                    .sbPanel(
                        color = SBColor.contradicting.copy(alpha = 0.1f),
                        shape = SBRadius.tile,
                        border = SBColor.contradicting.copy(alpha = 0.3f),
                    )
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(it, Modifier.weight(1f), color = SBColor.contradicting, fontSize = 12.5.sp)
                // Clipping before clickable keeps the press ripple inside the rounded chip shape.
                Text(
                    "Dismiss",
                    Modifier
                        .clip(RoundedCornerShape(SBRadius.chip))
                        .clickable(onClick = onDismissError)
                        .padding(horizontal = 6.dp, vertical = 3.dp),
                    color = SBColor.contradicting,
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        // While a sign-in is in progress, the buttons are swapped for a progress row, so this card
        // cannot start a second sign-in until isSigningIn turns false.
        if (isSigningIn) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CircularProgressIndicator(Modifier.size(18.dp), color = SBColor.accent, strokeWidth = 2.dp)
                Spacer(Modifier.width(10.dp))
                Text("Waiting for sign in…", color = SBColor.tertiary, fontSize = 13.sp)
            }
        } else {
            Column(
                verticalArrangement = Arrangement.spacedBy(9.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Google is drawn as the primary button, and both buttons pass their own provider
                // to the shared onSignIn callback.
                AuthButton(provider = AuthProvider.GOOGLE, primary = true, onClick = { onSignIn(AuthProvider.GOOGLE) })
                AuthButton(provider = AuthProvider.APPLE, primary = false, onClick = { onSignIn(AuthProvider.APPLE) })
            }
        }
    }
}

/**
 * Full-width 46.dp sign-in button whose text is the provider's label; primary switches it to
 * accent fill with white text.
 */
@Composable
private fun AuthButton(provider: AuthProvider, primary: Boolean, onClick: () -> Unit) {
    Box(
        Modifier
            .fillMaxWidth()
            .height(46.dp)
            .clip(RoundedCornerShape(SBRadius.tile))
            .background(if (primary) SBColor.accent else SBColor.elevated)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            provider.label,
            color = if (primary) Color.White else SBColor.text,
            fontSize = 14.5.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
