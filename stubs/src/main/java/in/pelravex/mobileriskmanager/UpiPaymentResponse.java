// Stand-in for the UPI SDK's initiate response (renamed library type), plain data.
package in.pelravex.mobileriskmanager;

import com.payu.socketverification.socket.SocketPaymentResponse;
import java.util.List;

public class UpiPaymentResponse {
    public String merchantName;
    public String merchantVpa;
    public String referenceId;
    public String returnUrl;
    public String amount;
    public String token;
    public String intentSdkCombineVerifyAndPayButton;
    public String disableIntentSeamlessFailure;
    public String txnId;
    public List<UpiAppInfo> upiAppList;
    public String vpaRegex;
    public SocketPaymentResponse socketPaymentResponse;
    public String result;
    public String message;
    public int status;
}
