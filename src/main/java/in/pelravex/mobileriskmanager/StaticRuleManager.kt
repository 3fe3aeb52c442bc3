/*
 * Keeps a process-wide singleton in front of the RuleFactory repository for embedding rules and
 * detected-info subscriptions. loadRules parses static rules from an XML resource, keeps them in
 * the rules field and pushes them to the repository. applyRules pushes that stored set again,
 * while addRule and removeRule act on the repository directly and leave the stored set as it was.
 */
package `in`.pelravex.mobileriskmanager

import android.app.Activity
import android.content.Context
import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

@Suppress("unused", "SameParameterValue")
class StaticRuleManager private constructor(){

    /**
     * Only storeRules writes this, so before loadRules runs, applyRules passes an empty set.
     */
    private var rules: Set<EmbeddingRule> = emptySet()
    private val ruleRepository = RuleFactory.getInstance()
    fun requestRules(context: Activity, executor: Executor, consumer: ResultCallback<List< DetectedInfo>>) {
        ruleRepository.requestDetectedInfoOn(context, executor, consumer)
    }


    fun applyRules() {
        ruleRepository.setRules(rules)
    }

    fun getRules(): Set<EmbeddingRule> {
        // toSet builds a new set, so callers cannot change the repository's collection through the
        // result.
        return ruleRepository.getRules().toSet()
    }

    fun isActive():Boolean{
        return ruleRepository.hasRules()
    }

    fun addRule(rule : EmbeddingRule) {
        ruleRepository.addRule(rule)
    }

    fun subscribe(consumer : ResultCallback<List<DetectedInfo>>) {
        ruleRepository.requestDetectedInfo(consumer)
    }

    fun removeRule(rule: EmbeddingRule) {
        ruleRepository.removeRule(rule)
    }

    private fun storeRules(staticRules: Set<EmbeddingRule>) {
        rules = staticRules
        ruleRepository.setRules(rules)
    }

    companion object {

        @Volatile
        private var instance: StaticRuleManager? = null
        const val DEBUG = false
        private val lock = ReentrantLock()

        @JvmStatic
        fun getInstance(): StaticRuleManager {
            // Double-checked locking: the volatile field lets the fast path skip the lock once an
            // instance exists, and the second check under the lock stops two threads from both
            // creating one.
            if (instance == null) {
                lock.withLock {
                    if (instance == null) {
                        instance = StaticRuleManager()
                    }
                }
            }
            return instance as StaticRuleManager
        }

        @JvmStatic
        fun loadRules(context: Context, staticRuleResourceId: Int) {
            val staticRules: Set<EmbeddingRule> =
                RuleXmlParser().parse(context, staticRuleResourceId) ?: emptySet()
            getInstance().storeRules(staticRules)
        }

    }

}
