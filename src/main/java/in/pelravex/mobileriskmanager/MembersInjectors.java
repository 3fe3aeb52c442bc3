/*
 * Gives a shared Dagger MembersInjector that injects nothing, and whose only effect is to reject a
 * null instance. noOp casts the single enum instance to any type, since injectMembers uses no
 * type-specific members.
 */
package in.pelravex.mobileriskmanager;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

public final class MembersInjectors {
  private MembersInjectors() {}

  @SuppressWarnings("unchecked")
  public static <T> MembersInjector<T> noOp() {
    return (MembersInjector<T>) NoOpInjector.INSTANCE;
  }

  private enum NoOpInjector implements MembersInjector<Object> {
    INSTANCE;

    @Override
    public void injectMembers(Object instance) {
      Preconditions.checkNotNull(instance, "Cannot inject members into a null reference");
    }
  }
}
