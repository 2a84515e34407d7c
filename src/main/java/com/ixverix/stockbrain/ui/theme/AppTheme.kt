/*
 * Supplies the app's MaterialTheme with one fixed dark colour scheme mapped from SBColor tokens,
 * so Material components such as switches and surfaces draw in those colours.
 */
package com.ixverix.stockbrain.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The app is dark-only, so there is one scheme, built from the SBColor tokens.
 */
private val SBColorScheme = darkColorScheme(
    primary = SBColor.accent,
    onPrimary = Color.White,
    secondary = SBColor.secondary,
    onSecondary = SBColor.bg,
    background = SBColor.bg,
    onBackground = SBColor.text,
    surface = SBColor.panel,
    onSurface = SBColor.text,
    surfaceVariant = SBColor.elevated,
    onSurfaceVariant = SBColor.secondary,
    surfaceContainer = SBColor.elevated,
    outline = SBColor.border,
    outlineVariant = SBColor.border,
    error = SBColor.contradicting,
    onError = Color.White,
)

@Composable
fun AppTheme(content: @Composable () -> Unit) {
    // Only colours are set; typography and shapes stay at the MaterialTheme defaults.
    MaterialTheme(colorScheme = SBColorScheme, content = content)
}
