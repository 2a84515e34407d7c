/*
 * Turns short string keys from the data layer into Material icon vectors so the UI can draw them
 * without knowing the icon set. Both lookups are pure `when` expressions with no shared state, so
 * they can be called in any order and from any thread. Each one returns a non-null icon for every
 * input, because its `else` branch supplies a default instead of failing. They differ in matching:
 * topic keys must match exactly, while source kinds are lowercased first.
 */
package com.ixverix.stockbrain.data

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.AllInclusive
import androidx.compose.material.icons.filled.Apartment
import androidx.compose.material.icons.filled.ArrowOutward
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Autorenew
import androidx.compose.material.icons.filled.BatteryChargingFull
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.Code
import androidx.compose.material.icons.filled.CurrencyBitcoin
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.DirectionsWalk
import androidx.compose.material.icons.filled.DonutLarge
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.LaptopMac
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Memory
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material.icons.filled.Percent
import androidx.compose.material.icons.filled.PhoneIphone
import androidx.compose.material.icons.filled.PriceChange
import androidx.compose.material.icons.filled.QueryStats
import androidx.compose.material.icons.filled.QuestionAnswer
import androidx.compose.material.icons.filled.Savings
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Sell
import androidx.compose.material.icons.filled.ShowChart
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material.icons.filled.Storage
import androidx.compose.material.icons.filled.ViewInAr
import androidx.compose.ui.graphics.vector.ImageVector

/** Maps icon keys to Material icons. */
object BrainIcons {
    /**
     * Matches the key exactly and case-sensitively, with no trimming, so "Cloud" or "cloud " falls
     * through to the default `DonutLarge` rather than `Cloud`. Several keys share one icon:
     * "apple" and "iphone" both give `PhoneIphone`, "box" and "cube" both give `Inventory2`, and
     * "deposit" and "leaf" both give `Savings`. "margin" returns the same `DonutLarge` as the
     * fallback, so a caller cannot use the returned icon to tell a known "margin" key from an
     * unknown one. An empty string also gets `DonutLarge`.
     */
    fun forKey(key: String): ImageVector = when (key) {
        "sparkles"   -> Icons.Filled.AutoAwesome
        "server"     -> Icons.Filled.Storage
        "cloud"      -> Icons.Filled.Cloud
        "car"        -> Icons.Filled.DirectionsCar
        "walk"       -> Icons.Filled.DirectionsWalk
        "apple"      -> Icons.Filled.PhoneIphone
        "vision"     -> Icons.Filled.ViewInAr
        "crypto"     -> Icons.Filled.CurrencyBitcoin
        "bolt"       -> Icons.Filled.Bolt
        "infinity"   -> Icons.Filled.AllInclusive
        "gaming"     -> Icons.Filled.SportsEsports
        "percent"    -> Icons.Filled.Percent
        "chip"       -> Icons.Filled.Memory
        "building"   -> Icons.Filled.Apartment
        "stack"      -> Icons.Filled.Layers
        "box"        -> Icons.Filled.Inventory2
        "battery"    -> Icons.Filled.BatteryChargingFull
        "wheel"      -> Icons.Filled.Autorenew
        "search"     -> Icons.Filled.Search
        "megaphone"  -> Icons.Filled.Campaign
        "cube"       -> Icons.Filled.Inventory2
        "code"       -> Icons.Filled.Code
        "laptop"     -> Icons.Filled.LaptopMac
        "truck"      -> Icons.Filled.LocalShipping
        "clock"      -> Icons.Filled.Schedule
        "tag"        -> Icons.Filled.Sell
        "institution"-> Icons.Filled.AccountBalance
        "people"     -> Icons.Filled.Group
        "question"   -> Icons.Filled.QuestionAnswer
        "expansion"  -> Icons.Filled.ArrowOutward
        "deposit"    -> Icons.Filled.Savings
        "valuation"  -> Icons.Filled.ShowChart
        "grid"       -> Icons.Filled.GridView
        "leaf"       -> Icons.Filled.Savings
        "demand"     -> Icons.Filled.QueryStats
        "margin"     -> Icons.Filled.DonutLarge
        "competition"-> Icons.Filled.EmojiEvents
        "pricing"    -> Icons.Filled.PriceChange
        "iphone"     -> Icons.Filled.PhoneIphone
        else         -> Icons.Filled.DonutLarge
    }

    /**
     * Lowercases the kind before matching, so "Filing" and "FILING" both give `Description`.
     * Kotlin's `lowercase()` uses the invariant locale, so device language settings do not change
     * the match. Surrounding whitespace is not removed, which means " filing" gets the `Folder`
     * fallback, as do an empty string and any unlisted kind.
     */
    fun forSourceKind(kind: String): ImageVector = when (kind.lowercase()) {
        "filing"     -> Icons.Filled.Description
        "transcript" -> Icons.Filled.MenuBook
        "metric"     -> Icons.Filled.QueryStats
        "event"      -> Icons.Filled.Event
        else         -> Icons.Filled.Folder
    }
}
