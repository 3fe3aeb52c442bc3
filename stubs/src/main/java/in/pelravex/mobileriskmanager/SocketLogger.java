// Stand-in for the socket-verification debug logger under its second name (renamed library type): hands on to VerifyLogger.
package in.pelravex.mobileriskmanager;

public class SocketLogger extends VerifyLogger {
}
