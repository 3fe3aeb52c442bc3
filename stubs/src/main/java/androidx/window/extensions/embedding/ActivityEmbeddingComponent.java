// Stand-in for androidx.window.extensions' ActivityEmbeddingComponent: takes embedding rules and reports splits to a callback.
package androidx.window.extensions.embedding;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public interface ActivityEmbeddingComponent {
    void setEmbeddingRules(Set<EmbeddingRule> rules);

    void setSplitInfoCallback(Consumer<List<SplitInfo>> consumer);
}
