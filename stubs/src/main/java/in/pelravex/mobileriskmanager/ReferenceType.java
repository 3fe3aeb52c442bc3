// Stand-in for commons-collections' ReferenceStrength (how a ReferenceMap holds keys and values).
package in.pelravex.mobileriskmanager;

import org.apache.commons.collections4.map.AbstractReferenceMap.ReferenceStrength;

public enum ReferenceType {
    HARD(ReferenceStrength.HARD), SOFT(ReferenceStrength.SOFT), WEAK(ReferenceStrength.WEAK);

    final ReferenceStrength strength;

    ReferenceType(ReferenceStrength strength) {
        this.strength = strength;
    }
}
