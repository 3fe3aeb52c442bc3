// Stand-in for dagger.MembersInjector (renamed): injects an instance's fields.
package in.pelravex.mobileriskmanager;

public interface xl4<T> extends dagger.MembersInjector<T> {
}
