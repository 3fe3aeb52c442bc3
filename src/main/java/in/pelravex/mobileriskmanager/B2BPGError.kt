/*
 * Error holder with an optional code and message, both null by default.
 */
package `in`.pelravex.mobileriskmanager

data class B2BPGError(
	val errorCode: Int? = null,
	val message: String? = null,
)
