/*
 * Thrown when a ticker has no brain; the message names that ticker.
 */
package com.ixverix.stockbrain.data

class BrainNotFoundException(ticker: String) : Exception("No brain exists for $ticker yet.")
