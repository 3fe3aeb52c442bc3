/*
 * Wraps one value: contentIfNotHandled returns it on the first read and null after that, while
 * peekContent always returns it.
 */
package com.payu.ui.viewmodel

/** A LiveData value that is handed out once. */
open class Event<out T>(private val content: T) {
    var hasBeenHandled = false
        private set

    val contentIfNotHandled: T?
        get() = if (hasBeenHandled) null else {
            hasBeenHandled = true
            content
        }

    fun peekContent(): T = content
}
