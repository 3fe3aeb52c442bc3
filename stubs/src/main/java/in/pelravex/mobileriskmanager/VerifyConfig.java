// Stand-in for the socket-verification settings (renamed library type): payment id, server URL and the intervals in seconds, plain data.
package in.pelravex.mobileriskmanager;

public class VerifyConfig {
    public String payuId;
    public String baseUrl;
    public int verificationInterval = 5;
    public int pollingDelay = 3;
    public int pollingInterval = 5;
    public int finishDelay = 60;
    public int verificationTimeout = 5;
}
