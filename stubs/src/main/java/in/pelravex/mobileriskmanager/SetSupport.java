// Stand-in for Guava's Sets.equalsImpl / hashCodeImpl: the java.util.Set contract for equals and hashCode.
package in.pelravex.mobileriskmanager;

import java.util.Set;

final class SetSupport {
    private SetSupport() {
    }

    static boolean setEquals(Set<?> set, Object object) {
        if (set == object) {
            return true;
        }
        if (!(object instanceof Set)) {
            return false;
        }
        Set<?> other = (Set<?>) object;
        // Unlike Guava, which returns false here, a NullPointerException or ClassCastException
        // thrown by containsAll propagates out of this stub.
        return set.size() == other.size() && set.containsAll(other);
    }

    static int setHashCode(Set<?> set) {
        int hash = 0;
        for (Object element : set) {
            hash += element != null ? element.hashCode() : 0;
        }
        return hash;
    }
}
