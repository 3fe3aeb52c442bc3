// Stand-in for protobuf's GeneratedMessageLite base.
package in.pelravex.mobileriskmanager;

public abstract class LiteMessage {
}
