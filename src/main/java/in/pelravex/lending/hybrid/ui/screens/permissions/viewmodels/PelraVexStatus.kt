package `in`.pelravex.lending.hybrid.ui.screens.permissions.viewmodels

/**
 * Outcome flag; error is nullable and may be absent.
 */
internal data class PelraVexStatus (
    val success: Boolean,
    val error: Int?
)
