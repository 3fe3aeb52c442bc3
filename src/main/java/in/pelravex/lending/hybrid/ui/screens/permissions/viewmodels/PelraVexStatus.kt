/*
 * Pairs a success flag with an optional integer error code.
 */
package `in`.pelravex.lending.hybrid.ui.screens.permissions.viewmodels

data class PelraVexStatus (
    val success: Boolean,
    val error: Int?
)
