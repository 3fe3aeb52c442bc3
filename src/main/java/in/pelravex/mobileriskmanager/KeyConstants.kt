/*
 * Declares two string constants that are private to this file.
 */
package `in`.pelravex.mobileriskmanager

private const val DEFAULT_CODE: String = "1555"

private const val UNIQUE_VALUE: String = "unique"
