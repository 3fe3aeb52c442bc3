// Stand-in for protobuf's UnknownFieldSchema: containers of unknown fields and their attachment to messages.
package in.pelravex.mobileriskmanager;

public abstract class UnknownFieldHandler {
    public abstract Object newContainer(Object message);

    public abstract void putField(Object container, int fieldNumber, int value);

    public abstract Object fieldsOf(Object message);

    public abstract Object merge(Object destination, Object source);

    public abstract void attach(Object message, Object fields);
}
