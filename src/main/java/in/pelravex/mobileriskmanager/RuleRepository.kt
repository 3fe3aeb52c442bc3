/*
 * Declares a store of embedding rules that can be replaced, extended, queried and pruned, with
 * requests for detected info delivered through callbacks.
 */
package `in`.pelravex.mobileriskmanager

import android.app.Activity
import java.util.concurrent.Executor

@ExperimentalContract
interface RuleRepository {
    /**
     * Set collection or rule
     */
    fun setRules(rules: Set<EmbeddingRule>)

    /**
     * add rule
     */
    fun addRule(rule: EmbeddingRule)

    /**
     * return all rule
     */
    fun getRules(): Set<EmbeddingRule>

    /**
     * remove rule
     */
    fun removeRule(rule: EmbeddingRule)

    fun hasRules(): Boolean

    fun requestDetectedInfo(consumer: ResultCallback<List<DetectedInfo>>)

    /**
     * Like requestDetectedInfo, but given a specific activity and executor.
     */
    fun requestDetectedInfoOn(activity: Activity, executor: Executor, callback: ResultCallback<List<DetectedInfo>>)
}
