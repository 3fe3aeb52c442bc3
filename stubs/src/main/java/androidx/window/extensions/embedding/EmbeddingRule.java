// Stand-in for androidx.window.extensions' EmbeddingRule: a rule in the device's terms, here its kind.
package androidx.window.extensions.embedding;

public class EmbeddingRule {
    private final String kind;

    public EmbeddingRule(String kind) {
        this.kind = kind;
    }

    public String getKind() {
        return kind;
    }
}
