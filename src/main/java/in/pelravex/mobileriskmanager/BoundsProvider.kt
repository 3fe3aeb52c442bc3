/*
 * Declares one method that supplies a set of bounds as an android.graphics.Rect.
 */
package `in`.pelravex.mobileriskmanager

import android.graphics.Rect

interface BoundsProvider {
    fun getBounds(): Rect
}
