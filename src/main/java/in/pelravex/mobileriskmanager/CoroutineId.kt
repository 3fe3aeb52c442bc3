/*
 * Tags the running thread's name with the coroutine's name and numeric id while that coroutine
 * runs on it. The coroutine machinery calls updateThreadContext on resume, keeps the returned old
 * name, and hands it back to restoreThreadContext on suspend or completion, which puts the name
 * back unchanged.
 */
package `in`.pelravex.mobileriskmanager

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.ThreadContextElement
import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement

@IgnoreJRERequirement
internal data class CoroutineId(
    val coroutineId: Long
) : AbstractCoroutineContextElement(Key), ThreadContextElement<String> {
    /**
     * Key for [CoroutineId] instance in the coroutine context.
     */
    companion object Key : CoroutineContext.Key<CoroutineId>

    override fun updateThreadContext(context: CoroutineContext): String {
        val coroutineName = context[CoroutineName]?.name ?: "coroutine"
        val currentThread = Thread.currentThread()
        val oldName = currentThread.name
        var lastIndex = oldName.lastIndexOf(" @")
        if (lastIndex < 0) lastIndex = oldName.length
        currentThread.name = buildString(lastIndex + coroutineName.length + 10) {
            append(oldName.substring(0, lastIndex))
            append(" @")
            append(coroutineName)
            append('#')
            append(coroutineId)
        }
        return oldName
    }

    override fun restoreThreadContext(context: CoroutineContext, oldState: String) {
        Thread.currentThread().name = oldState
    }

    override fun toString(): String = "CoroutineId($coroutineId)"
}
