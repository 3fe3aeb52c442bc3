// Stand-in for androidx.navigation.NavDirections under its renamed name.
package `in`.pelravex.mobileriskmanager

typealias dz4 = androidx.navigation.NavDirections
