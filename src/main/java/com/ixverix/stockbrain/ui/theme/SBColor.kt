/*
 * Holds fixed Compose colors grouped by role (surfaces, text, accent, semantic states), so UI code
 * names a role instead of a raw ARGB value.
 */
package com.ixverix.stockbrain.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Named palette tokens.
 */
object SBColor {
    // Surfaces
    val bg = Color(0xFF0B0D0F)
    val panel = Color(0xFF121518)
    val raised = Color(0xFF171A1E)
    val elevated = Color(0xFF1D2126)
    val border = Color(0xFF252A2F)
    val borderStrong = Color(0xFF323841)

    // Text
    val text = Color(0xFFF3F5F7)      // primary
    val secondary = Color(0xFF8D939A)
    val tertiary = Color(0xFF5F666E)

    // Accent
    val accent = Color(0xFF6670F5)
    val accentSoft = Color(0x296670F5)

    // Semantics — supporting / contradicting / needs-attention / question
    val supporting = Color(0xFF3BAA6C)
    val contradicting = Color(0xFFD9524A)
    val watching = Color(0xFFD9A234)
    /**
     * watching and question hold the same color but are separate values, so recoloring one leaves
     * the other unchanged.
     */
    val question = Color(0xFFD9A234)
}
