/*
 * Fetches card token details from a remote post service and passes them to a listener.
 * doInBackground chooses an endpoint from the first EnvironmentConfig's environment code and posts
 * that config's post data through ApiUtils. It reads the whole reply as text and parses it as JSON
 * into a PaymentRequestConfig, which holds the raw JSON, any card token details and a ResponseInfo
 * with code, status and message. Checked failures are caught and recorded in that ResponseInfo
 * instead of being thrown, and onPostExecute hands the resulting config to the callback.
 */
package in.pelravex.mobileriskmanager;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class CardTokenFetchTask extends PaymentBackgroundTask<EnvironmentConfig, String, PaymentRequestConfig> {

    /**
     * Listener that receives the result; it is set once in the constructor, and a null listener
     * would throw in onPostExecute.
     */
    private CardTokenFetchListener callback;

    public CardTokenFetchTask(CardTokenFetchListener callback) {
        this.callback = callback;
    }

    /**
     * Only the first config is read; an empty argument array throws
     * ArrayIndexOutOfBoundsException, which none of the catches below handle.
     */
    @Override
    protected PaymentRequestConfig doInBackground(EnvironmentConfig... environmentConfigs) {

        PaymentRequestConfig paymentRequestConfig = new PaymentRequestConfig();
        ResponseInfo responseInfo = new ResponseInfo();
        InputStream in = null;
        try {
            URL url;
            // Codes 1 and 2 share one endpoint, and any code outside 0 to 3 falls back to the same
            // URL as code 0.
            switch (environmentConfigs[0].getEnvironment()) {
                case 0:
                    url = new URL("https://info.payu.in/merchant/postservice.php?form=2");
                    break;
                case 1:
                    url = new URL("https://test.payu.in/merchant/postservice?form=2");
                    break;
                case 2:
                    url = new URL("https://test.payu.in/merchant/postservice?form=2");
                    break;
                case 3:
                    url = new URL("https://mobiledev.payu.in/merchant/postservice?form=2");
                    break;
                default:
                    url = new URL("https://info.payu.in/merchant/postservice.php?form=2");
            }

            // If this returns null, nothing is read and the result carries a ResponseInfo with no
            // fields set.
            HttpsURLConnection httpsURLConnection = ApiUtils.getHttpsConnection(url.toString(), environmentConfigs[0].getPostData());

            if (httpsURLConnection != null) {
                in = httpsURLConnection.getInputStream();
                byte[] contents = new byte[1024];
                StringBuffer strbuff = new StringBuffer();
                int bytesRead = 0;
                // read returns -1 only at end of stream, so the whole body is gathered in chunks
                // of up to 1024 bytes before parsing.
                while ((bytesRead = in.read(contents)) != -1) {
                    String strFileContents = new String(contents, 0, bytesRead);
                    strbuff.append(strFileContents);
                }
                JSONObject jsonObject = new JSONObject(strbuff.toString());
                paymentRequestConfig.setRawResponse(jsonObject);
                // card_PAR is read with optString, which gives an empty string when it is absent.
                // The other detail fields use getString, so a missing one throws JSONException and
                // the result gets code 5014.
                if (jsonObject.has("details")) {
                    JSONObject detailsJson = jsonObject.getJSONObject("details");
                    CardTokenDetails cardInfo = new CardTokenDetails();
                    cardInfo.setCryptogram(detailsJson.getString("cryptogram"));
                    cardInfo.setCardPar(detailsJson.optString("card_PAR"));
                    cardInfo.setCardNo(detailsJson.getString("card_no"));
                    cardInfo.setCardToken(detailsJson.getString("card_token"));
                    cardInfo.setCardName(detailsJson.getString("card_name"));
                    cardInfo.setTrid(detailsJson.getString("trid"));
                    cardInfo.setTokenReferenceId(detailsJson.getString("token_refernce_id"));
                    cardInfo.setCardMode(detailsJson.getString("card_mode"));

                    // The issuer and network token blocks are optional, but once a block is
                    // present, its three fields are required.
                    if (detailsJson.has("issuer_token")) {
                        JSONObject issuerTokenJson = detailsJson.getJSONObject("issuer_token");
                        IssuerToken iToken = new IssuerToken();
                        iToken.setTokenExpMonth(issuerTokenJson.getString("token_exp_mon"));
                        iToken.setTokenExpYear(issuerTokenJson.getString("token_exp_yr"));
                        iToken.setTokenValue(issuerTokenJson.getString("token_value"));
                        cardInfo.setIssuerToken(iToken);
                    }

                    if (detailsJson.has("network_token")) {
                        JSONObject networkTokenJson = detailsJson.getJSONObject("network_token");
                        NetworkToken netToken = new NetworkToken();
                        netToken.setTokenExpMonth(networkTokenJson.getString("token_exp_mon"));
                        netToken.setTokenExpYear(networkTokenJson.getString("token_exp_yr"));
                        netToken.setTokenValue(networkTokenJson.getString("token_value"));
                        cardInfo.setNetworkToken(netToken);
                    }
                    paymentRequestConfig.setCardTokenDetails(cardInfo);
                }
                // Only the status values "0" and "1" set a code; any other value leaves code and
                // status unset. For example, {"status":"1","msg":"ok"} yields SUCCESS, code 0 and
                // result "ok".
                if (jsonObject.has("status")) {
                    String status = jsonObject.getString("status");
                    if (status.contentEquals("0")) {
                        responseInfo.setCode(5019);
                        responseInfo.setStatus("ERROR");
                    }
                    if (status.contentEquals("1")) {
                        responseInfo.setStatus("SUCCESS");
                        responseInfo.setCode(0);
                    }
                }
                if (jsonObject.has("msg")) {
                    responseInfo.setResult(jsonObject.getString("msg"));
                }
            }
        } catch (MalformedURLException e) {
            responseInfo.setCode(5022);
            responseInfo.setStatus("ERROR");
            responseInfo.setResult(e.getMessage());
        } catch (ProtocolException e) {
            responseInfo.setCode(5016);
            responseInfo.setStatus("ERROR");
            responseInfo.setResult(e.getMessage());
        } catch (JSONException e) {
            responseInfo.setCode(5014);
            responseInfo.setStatus("ERROR");
            responseInfo.setResult(e.getMessage());
        } catch (IOException e) {
            responseInfo.setCode(5016);
            responseInfo.setStatus("ERROR");
            responseInfo.setResult(e.getMessage());
        } finally {
            // Runs on success and on every caught failure, so the stream is closed whenever it was
            // opened.
            if (in != null)
                ApiUtils.closeStream(in);
        }
        // Set after the try block, so each handled path returns the same config with its
        // ResponseInfo attached.
        paymentRequestConfig.setResponseInfo(responseInfo);
        return paymentRequestConfig;
    }

    @Override
    protected void onPostExecute(PaymentRequestConfig paymentRequestConfig) {
        super.onPostExecute(paymentRequestConfig);
        callback.onCardTokenFetched(paymentRequestConfig);
    }
}
