/*
 * Supplies the search screen's fixed pieces. The back icon, search icon and placeholder text are
 * plain composable lambdas for slot parameters. The two section headers are lazy list item
 * lambdas. None reads state, so each is a single shared instance.
 */
package com.ixverix.stockbrain.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixverix.stockbrain.ui.components.SectionHeader
import com.ixverix.stockbrain.ui.theme.SBColor

// Shared stateless composable lambdas used by the search screen.
internal object ComposableSingletonsSearchScreen {
    /**
     * The AutoMirrored arrow is flipped in right-to-left layouts, so it points the right way for
     * the locale.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
            tint = SBColor.text,
        )
    }

    /**
     * Hint text in the tertiary colour at 14sp.
     */
    internal val placeholder: @Composable () -> Unit = {
        Text(
            text = "Search brains and factors",
            color = SBColor.tertiary,
            fontSize = 14.sp,
        )
    }

    /**
     * A null contentDescription makes accessibility services treat this icon as decorative. Its
     * size is fixed at 18dp.
     */
    internal val searchIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Search,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = SBColor.tertiary,
        )
    }

    /**
     * Each header passes only a title to SectionHeader.
     */
    internal val factorsHeader: @Composable LazyItemScope.() -> Unit = {
        SectionHeader(
            title = "Factors",
        )
    }

    /**
     * Same form as the factors header, with a different title.
     */
    internal val mostFollowedHeader: @Composable LazyItemScope.() -> Unit = {
        SectionHeader(
            title = "Most followed",
        )
    }
}
