package com.ixverix.stockbrain.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Keeping the lambda in a field of an object means one shared instance is reused rather than a new
 * lambda per call.
 */
internal object ComposableSingletonsAppNavigation {

    /** Back arrow icon used as the top bar navigation icon. */
    @JvmField
    val backIcon: @Composable () -> Unit = { Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
}
