/*
 * Bridges the app's embedding rules and split-info callbacks to the window-extensions
 * ActivityEmbeddingComponent. The companion probes WindowExtensionsProvider and treats
 * NoClassDefFoundError or UnsupportedOperationException as "no extensions". When no component
 * exists, it falls back to EmptyEmbeddingComponent. EmbeddingAdapter converts rule sets on the way
 * in, and converts split info on the way out through SplitInfoCallbackAdapter. The no-argument
 * constructor wires up both defaults.
 */
package `in`.pelravex.mobileriskmanager

import androidx.window.extensions.WindowExtensionsProvider
import androidx.window.extensions.embedding.ActivityEmbeddingComponent

@ExperimentalContract
internal class EmbeddingCompat(
    private val embeddingComponent: ActivityEmbeddingComponent,
    private val adapter: EmbeddingAdapter
) : EmbeddingRuleSink {

    companion object {
        @Suppress("ConstPropertyName")
        const val ENABLED = true

        private const val TAG: String = "EmbeddingCompat"

        fun createEmbeddingComponent(): ActivityEmbeddingComponent {
            // getWindowExtensions is reached here only after the guarded probe has succeeded, and
            // a null component still yields the empty fallback.
            return if (hasEmbeddingComponent()) {
                WindowExtensionsProvider.getWindowExtensions().activityEmbeddingComponent
                    ?: EmptyEmbeddingComponent()
            } else EmptyEmbeddingComponent()
        }

        fun hasEmbeddingComponent(): Boolean {
            var hasComponent = false
            try {
                val windowExtensions = WindowExtensionsProvider.getWindowExtensions()
                if (windowExtensions.activityEmbeddingComponent != null) {
                    hasComponent = true
                }
            } catch (e: NoClassDefFoundError) {
                // Window extensions are unavailable.
            } catch (e: UnsupportedOperationException) {
                // Window extensions are unavailable.
            }
            return hasComponent
        }

        /**
         * Returns null, not a default level, when extensions are missing.
         */
        fun getVendorApiLevel(): Int? {
            try {
                return WindowExtensionsProvider.getWindowExtensions().vendorApiLevel
            } catch (e: NoClassDefFoundError) {
                // Window extensions are unavailable.
            } catch (e: UnsupportedOperationException) {
                // Window extensions are unavailable.
            }
            return null
        }
    }

    constructor() : this(createEmbeddingComponent(), EmbeddingAdapter())

    override fun setEmbeddingRules(rules: Set<EmbeddingRule>) {
        embeddingComponent.setEmbeddingRules(adapter.mapRules(rules))
    }

    override fun registerSplitInfoCallback(embeddingCallback: EmbeddingRuleSink.Callback) {
        // Wraps the caller's callback so split info is converted by the same adapter that is used
        // for rules.
        val callback = SplitInfoCallbackAdapter(embeddingCallback, adapter)
        embeddingComponent.setSplitInfoCallback(callback)
    }
}
