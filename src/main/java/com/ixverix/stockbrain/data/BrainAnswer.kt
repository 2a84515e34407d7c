/*
 * Holds one answer's text with ids of evidence for it, against it and its sources, plus an
 * uncertainty note and insufficiency flag.
 */
package com.ixverix.stockbrain.data

data class BrainAnswer(
    val id: String,
    val answer: String,
    val supportingEvidenceIds: List<String>,
    val counterEvidenceIds: List<String>,
    val uncertainty: String,
    val sourceIds: List<String>,
    val isInsufficient: Boolean,
) {
    companion object {
        /**
         * Fixed wording for an answer without enough evidence; setting isInsufficient does not
         * fill it in.
         */
        const val INSUFFICIENT_TEXT =
            "The brain does not have enough evidence to answer this confidently."
    }
}
