// Stand-ins for androidx.window's activity-embedding internals the utility copies name (rule, split info, adapter, sink, empty component, split callback adapter, backend and rule parser) over the device's window extensions.
package `in`.pelravex.mobileriskmanager

import android.app.Activity
import android.content.Context
import android.content.res.XmlResourceParser
import androidx.window.extensions.embedding.ActivityEmbeddingComponent
import androidx.window.extensions.embedding.SplitInfo
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executor
import java.util.function.Consumer
import androidx.window.extensions.embedding.EmbeddingRule as ExtensionRule

/** A rule for showing activities side by side, of a kind (SplitPairRule, SplitPlaceholderRule, ActivityRule). */
data class EmbeddingRule(val kind: String)

/** A split shown on screen. */
data class DetectedInfo(val splitRatio: Float)

/** Translates rules and splits between the app's and the device's terms. */
class EmbeddingAdapter {
    fun mapRules(rules: Set<EmbeddingRule>): Set<ExtensionRule> = rules.mapTo(HashSet()) { ExtensionRule(it.kind) }

    fun mapSplits(splits: List<SplitInfo>): List<DetectedInfo> = splits.map { DetectedInfo(it.splitRatio) }
}

/** Where rules go and split changes come from. */
interface EmbeddingRuleSink {
    fun setEmbeddingRules(rules: Set<EmbeddingRule>)
    fun registerSplitInfoCallback(embeddingCallback: Callback)

    interface Callback {
        fun onSplitInfoChanged(splitInfo: List<DetectedInfo>)
    }
}

/** The component of a device without activity embedding: keeps no rules, reports no splits. */
class EmptyEmbeddingComponent : ActivityEmbeddingComponent {
    override fun setEmbeddingRules(rules: Set<ExtensionRule>) = Unit
    override fun setSplitInfoCallback(consumer: Consumer<List<SplitInfo>>) = Unit
}

/** Passes the device's split changes to a sink callback. */
class SplitInfoCallbackAdapter(
    private val callback: EmbeddingRuleSink.Callback,
    private val adapter: EmbeddingAdapter
) : Consumer<List<SplitInfo>> {
    override fun accept(splitInfo: List<SplitInfo>) = callback.onSplitInfoChanged(adapter.mapSplits(splitInfo))
}

/** Keeps the rules, hands them to the sink, and passes the latest splits to every requester. */
class EmbeddingBackend(private val sink: EmbeddingRuleSink) : RuleRepository {
    private val rules = CopyOnWriteArraySet<EmbeddingRule>()
    private val listeners = CopyOnWriteArrayList<Pair<Executor, ResultCallback<List<DetectedInfo>>>>()

    @Volatile
    private var lastSplits: List<DetectedInfo> = emptyList()

    init {
        sink.registerSplitInfoCallback(object : EmbeddingRuleSink.Callback {
            override fun onSplitInfoChanged(splitInfo: List<DetectedInfo>) {
                lastSplits = splitInfo
                for ((executor, listener) in listeners) executor.execute { listener.accept(splitInfo) }
            }
        })
    }

    override fun setRules(rules: Set<EmbeddingRule>) {
        this.rules.clear()
        this.rules.addAll(rules)
        sink.setEmbeddingRules(this.rules)
    }

    override fun addRule(rule: EmbeddingRule) {
        if (rules.add(rule)) sink.setEmbeddingRules(rules)
    }

    override fun getRules(): Set<EmbeddingRule> = rules

    override fun removeRule(rule: EmbeddingRule) {
        if (rules.remove(rule)) sink.setEmbeddingRules(rules)
    }

    override fun hasRules(): Boolean = rules.isNotEmpty()

    override fun requestDetectedInfo(consumer: ResultCallback<List<DetectedInfo>>) = listen(Runnable::run, consumer)

    /**
     * The activity is ignored, so every split goes to the callback, where androidx.window's
     * backend gives each listener only the splits that contain its activity.
     */
    override fun requestDetectedInfoOn(activity: Activity, executor: Executor, callback: ResultCallback<List<DetectedInfo>>) =
        listen(executor, callback)

    private fun listen(executor: Executor, callback: ResultCallback<List<DetectedInfo>>) {
        listeners += executor to callback
        val splits = lastSplits
        executor.execute { callback.accept(splits) }
    }
}

/** The process's embedding backend over the device's embedding component. */
object RuleFactory {
    private val backend by lazy { EmbeddingBackend(EmbeddingCompat()) }

    fun getInstance(): RuleRepository = backend
}

/** Reads the rules of an XML resource: one rule per element whose name ends in "Rule". */
class RuleXmlParser {
    fun parse(context: Context, staticRuleResourceId: Int): Set<EmbeddingRule>? {
        val parser = context.resources.getXml(staticRuleResourceId)
        val rules = HashSet<EmbeddingRule>()
        while (parser.next() != XmlResourceParser.END_DOCUMENT) {
            // Only the element name is kept and no attributes or filter children are read, unlike
            // androidx.window's parser, which builds each rule's ratio and filters from them.
            if (parser.eventType == XmlResourceParser.START_TAG && parser.name.endsWith("Rule")) {
                rules += EmbeddingRule(parser.name)
            }
        }
        return rules
    }
}
