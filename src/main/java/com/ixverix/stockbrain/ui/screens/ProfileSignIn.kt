package com.ixverix.stockbrain.ui.screens

import com.ixverix.stockbrain.data.AuthProvider
import com.ixverix.stockbrain.data.ResearchStore

/** Signs in to the store's auth with the chosen provider. */
internal suspend fun signIn(store: ResearchStore, provider: AuthProvider) {
    // Suspends until store.auth.signIn returns; nothing is caught here.
    store.auth.signIn(provider)
}
