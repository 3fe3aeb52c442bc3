package `in`.pelravex.mobileriskmanager

/**
 * Equality and hash code depend only on customAudience. Requests for equal audiences therefore
 * match as set entries or map keys.
 */
public class JoinCustomAudienceRequest(
        public val customAudience: CustomAudience2
) {
    /** Indicates whether some other object is "equal to" this one. */
    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is JoinCustomAudienceRequest) {
            return false
        }
        return this.customAudience == other.customAudience
    }

    /** Returns a hash code value for the object. */
    override fun hashCode(): Int {
        return customAudience.hashCode()
    }

    /** Returns a string representation of the object. */
    override fun toString(): String {
        return "JoinCustomAudience: customAudience=$customAudience"
    }
}
