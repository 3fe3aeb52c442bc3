// Stand-in for javax.annotation.meta.When (renamed), the argument of NullnessQualifier.
package in.pelravex.mobileriskmanager;

public enum NullState {
    ALWAYS, UNKNOWN, MAYBE, NEVER
}
