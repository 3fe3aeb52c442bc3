package `in`.pelravex.mobileriskmanager

import android.os.Parcelable

/**
 * Gets the [Parcelable.Creator] for [T].
 */
@Suppress("UNCHECKED_CAST")
@Throws(IllegalAccessException::class, NoSuchFieldException::class)
inline fun <reified T : Parcelable> parcelableCreator(): Parcelable.Creator<T> =
    T::class.java.getDeclaredField("CREATOR").get(null)
        .let { it as? Parcelable.Creator<T> }
        ?: throw IllegalArgumentException(
            "Could not access CREATOR field in class ${T::class.simpleName}"
        )
