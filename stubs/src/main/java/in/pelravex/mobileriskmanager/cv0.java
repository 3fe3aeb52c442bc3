// Stand-in for a disposables container (renamed CompositeDisposable-like type); the chat repository only creates it.
package in.pelravex.mobileriskmanager;

public final class cv0 {
}
