package in.pelravex.mobileriskmanager;

/**
 * ValueSource that hands its stored value to the callback synchronously, once per subscribe call.
 */
public class JustValue<T> extends ValueSource<T> {

    public JustValue(T t) {
        super(t);
    }

    @Override
    public void subscribe(ValueCallback<T> emitter) {
        emitter.onValue(getValue());
    }
}
