/*
 * Sends an offer validation request as a JSON POST and turns the reply into a PayuResponse for an
 * OfferValidationListener. doInBackground picks the host from the request's environment, reads the
 * whole body and keeps it as the raw response. When a result object is present, it fills a
 * DiscountSummary with totals, offers, failure reason, SKU offers and the autoApply flag. Offer
 * entries go through parseOffers, which calls parseOffer for each entry and skips entries that
 * fail. Network and JSON failures are recorded in a ResponseInfo with an error code, not thrown,
 * and onPostExecute hands the finished response to the listener given to the constructor.
 */
package in.pelravex.mobileriskmanager;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferValidationTask extends PaymentBackgroundTask<ApiRequest, String, PayuResponse> {

    /**
     * Listener that onPostExecute hands each response to; it is set once in the constructor.
     */
    private OfferValidationListener callback;

    public OfferValidationTask(OfferValidationListener callback) {
        this.callback = callback;
    }

    /**
     * Builds the offers list in array order. An empty array gives an empty list. An entry whose
     * parsing throws JSONException, NullPointerException or NumberFormatException is skipped.
     */
    private List<Offer> parseOffers(JSONArray offersArray) {
        List<Offer> offers = new ArrayList<>();
        for (int i = 0; i < offersArray.length(); i++) {
            // an entry that cannot be read is skipped
            try {
                JSONObject offerJson = offersArray.getJSONObject(i);
                offers.add(parseOffer(offerJson));
            } catch (JSONException | NullPointerException | NumberFormatException e) {
                new StringBuilder().append("JSONException ").append(e.getMessage());
            }
        }
        return offers;
    }

    private Offer parseOffer(JSONObject offerJson) {

        Offer offer = new Offer();
        // optString gives an empty string for an absent key, so the text fields set here are never
        // null.
        offer.setOfferKey(offerJson.optString("offerKey"));
        String offerType = offerJson.optString("offerType");
        offer.setOfferType(offerType);
        offer.setTitle(offerJson.optString("title"));
        offer.setDescription(offerJson.optString("description"));
        offer.setValidFrom(offerJson.optString("validFrom"));
        offer.setValidTo(offerJson.optString("validTo"));
        offer.setTnc(offerJson.optString("tnc"));
        offer.setTncLink(offerJson.optString("tncLink"));
        offer.setDiscountType(offerJson.optString("discountType"));
        offer.setOfferPercentage(offerJson.optString("offerPercentage"));
        // optDouble gives NaN when the key is absent or not numeric, unlike the two amount fields
        // below, which drop the whole entry instead.
        offer.setMaxDiscountPerTxn(offerJson.optDouble("maxDiscountPerTxn"));
        // A missing maxTxnAmount or minTxnAmount throws NullPointerException. A value whose text
        // is not numeric throws NumberFormatException. parseOffers catches both and skips the
        // entry.
        offer.setMaxTxnAmount(Double.parseDouble(Objects.requireNonNull(offerJson.opt("maxTxnAmount")).toString()));
        // opt returns the raw value, so a JSON number 500 and a string "500" both become 500.0
        // through toString and parseDouble.
        offer.setMinTxnAmount(Double.parseDouble(Objects.requireNonNull(offerJson.opt("minTxnAmount")).toString()));
        offer.setStatus(offerJson.optString("status"));
        // optBoolean gives false for a missing flag, so absent isNce, isValid and the other flags
        // read as false.
        offer.setNce(offerJson.optBoolean("isNce"));
        offer.setValid(offerJson.optBoolean("isValid"));
        offer.setOfferCategory(offerJson.optString("offerCategory"));
        offer.setSkuOffer(offerJson.optBoolean("isSkuOffer"));
        offer.setAllPaymentMethodsAvailable(offerJson.optBoolean("isAllPaymentMethodsAvailable"));
        offer.setDisallowTransactionInvalidOffer(offerJson.optBoolean("disallowTransactionInvalidOffer"));
        offer.setAmount(ApiUtils.getDouble(offerJson, "amount"));
        offer.setDiscount(ApiUtils.getDouble(offerJson, "discount"));
        offer.setDiscountedAmount(ApiUtils.getDouble(offerJson, "discountedAmount"));
        // The DiscountDetail repeats discount and discountedAmount from the same object and takes
        // its type from offerType, not from discountType.
        DiscountDetail discountDetail = new DiscountDetail();
        discountDetail.setDiscount(ApiUtils.getDouble(offerJson, "discount"));
        discountDetail.setDiscountType(offerType);
        discountDetail.setDiscountedAmount(ApiUtils.getDouble(offerJson, "discountedAmount"));
        offer.setDiscountDetail(discountDetail);

        return offer;
    }

    @Override
    protected PayuResponse doInBackground(ApiRequest... params) {
        // Both objects are returned on every caught path; respInfo is filled only by the catch
        // blocks, so on success none of its setters are called.
        PayuResponse payuResponse = new PayuResponse();
        ResponseInfo respInfo = new ResponseInfo();
        InputStream inputStream = null;

        try {
            JSONObject jsonResponse;
            URL baseUrl;

            // Only the first request is used; a call with no arguments throws
            // ArrayIndexOutOfBoundsException, which none of the catch blocks handles.
            ApiRequest request = params[0];
            int env = request.getEnvironment();

            // environment 2 selects the sandbox host, any other value the production host
            if (env == 0) {
                baseUrl = new URL("https://api.payu.in/");
            } else if (env != 2) {
                baseUrl = new URL("https://api.payu.in/");
            } else {
                baseUrl = new URL("https://sandbox.payu.in/");
            }

            // Builds a JSON POST to the chosen host followed by offers/transactions/validate, with
            // the request's headers and body and a user agent read from remote config.
            HttpsURLConnection connection = ApiUtils.openConnection(
                    new HttpRequest.RequestBuilder()
                            .method(HttpRequest.HttpMethod.POST)
                            .url(baseUrl + "offers/transactions/validate")
                            .headers(request.getHeaders())
                            .userAgent(RemoteConfig.getInstance().getString("validate_offer_details"))
                            .contentType("application/json")
                            .postData(request.getPostData())
                            .build()
            );
            // A null connection skips reading and parsing, so the response comes back with no raw
            // response, no discount summary and an untouched respInfo.
            if (connection != null) {
                inputStream = connection.getInputStream();
                StringBuffer respBuffer = new StringBuffer();
                byte[] buffer = new byte[1024];
                int len;
                // Reads until read returns -1, decoding each chunk with the platform default
                // charset, so the whole body is held in memory before parsing.
                while ((len = inputStream.read(buffer)) != -1) {
                    String temp = new String(buffer, 0, len);
                    respBuffer.append(temp);
                }
                // A body that is not a JSON object throws JSONException, which is reported below
                // with code 5014.
                jsonResponse = new JSONObject(respBuffer.toString());
                payuResponse.setRawResponse(jsonResponse);

                // Without a result object only the raw response is set on the returned response.
                JSONObject resultJson = jsonResponse.optJSONObject("result");
                if (resultJson != null) {
                    DiscountSummary discountSummary = new DiscountSummary();
                    discountSummary.setAmount(ApiUtils.getDouble(resultJson, "amount"));
                    discountSummary.setValid(resultJson.optBoolean("isValid"));

                    // isNull is true both for an absent key and for an explicit null, and either
                    // case leaves the three totals unset here.
                    if (!resultJson.isNull("totalDiscountDetail")) {
                        JSONObject totalDiscountDetail = resultJson.getJSONObject("totalDiscountDetail");
                        discountSummary.setTotalCashbackDiscount(ApiUtils.getDouble(totalDiscountDetail, "totalCashbackDiscount"));
                        discountSummary.setTotalInstantDiscount(ApiUtils.getDouble(totalDiscountDetail, "totalInstantDiscount"));
                        discountSummary.setTotalDiscountedAmount(ApiUtils.getDouble(totalDiscountDetail, "totalDiscountedAmount"));
                    }

                    // setOffers is called only when the offers array exists; a missing array
                    // leaves it uncalled.
                    JSONArray offersArray = resultJson.optJSONArray("offers");
                    if (offersArray != null) {
                        JSONArray offers = resultJson.optJSONArray("offers");
                        if (offers != null) {
                            discountSummary.setOffers(parseOffers(offers));
                        }
                    }

                    discountSummary.setFailureReason(ApiUtils.getString(resultJson, "failureReason"));

                    // When skusDetail exists, its skusDiscountDetail totals are written after
                    // those from totalDiscountDetail and so override them.
                    JSONObject skusDetailJson = resultJson.optJSONObject("skusDetail");
                    if (skusDetailJson != null) {
                        JSONObject skuTotalDiscountDetail = resultJson.optJSONObject("skusDetail").optJSONObject("skusDiscountDetail");

                        discountSummary.setTotalCashbackDiscount(ApiUtils.getDouble(skuTotalDiscountDetail, "totalCashbackDiscount"));
                        discountSummary.setTotalInstantDiscount(ApiUtils.getDouble(skuTotalDiscountDetail, "totalInstantDiscount"));
                        discountSummary.setTotalDiscountedAmount(ApiUtils.getDouble(skuTotalDiscountDetail, "totalDiscountedAmount"));

                        JSONArray skusArray = skusDetailJson.optJSONArray("skus");
                        if (skusArray != null) {
                            List<SkuOffer> skuOffers = new ArrayList<>();
                            // Each sku gets its own SkuDetail and SkuDiscountSummary; missing sku
                            // fields fall back to the opt defaults of empty string, 0 or false.
                            for (int i = 0; skusArray != null && i < skusArray.length(); i++) {
                                JSONObject skuJson = skusArray.optJSONObject(i);
                                SkuDetail skuDetail = new SkuDetail();
                                skuDetail.setSkuId(skuJson.optString("skuId"));
                                skuDetail.setQuantity(skuJson.optInt("quantity"));
                                skuDetail.setSkuAmount(skuJson.optString("skuAmount"));
                                skuDetail.setName(skuJson.optString("name"));
                                skuDetail.setAutoApply(skuJson.optBoolean("autoApply"));

                                SkuOffer offer = new SkuOffer();
                                JSONObject skuDiscountDetail = skuJson.optJSONObject("skuTotalDiscountDetail");

                                SkuDiscountSummary skuDiscountSummary = new SkuDiscountSummary();

                                // Without skuTotalDiscountDetail the SkuOffer still gets a
                                // SkuDiscountSummary, with none of its totals set.
                                if(skuDiscountDetail!=null) {
                                    skuDiscountSummary.setTotalInstantDiscount(ApiUtils.getDouble(skuDiscountDetail, "totalInstantDiscount"));
                                    skuDiscountSummary.setTotalCashbackDiscount(ApiUtils.getDouble(skuDiscountDetail, "totalCashbackDiscount"));
                                    skuDiscountSummary.setTotalDiscountedAmount(ApiUtils.getDouble(skuDiscountDetail, "totalDiscountedAmount"));
                                }

                                offer.setDiscount(skuDiscountSummary);
                                offer.setSku(skuDetail);
                                offer.setValid(skuJson.optBoolean("isValid"));

                                // A sku is added to skuOffers only when it has an offers array; a
                                // sku without one is left out even though its SkuOffer was built.
                                if (skuJson.optJSONArray("offers") != null) {
                                    JSONArray offers = skuJson.optJSONArray("offers");
                                    if (offers != null) {
                                        offer.setOffers(parseOffers(offers));
                                    }
                                    skuOffers.add(offer);
                                }
                            }
                            // skuOffers is set even when empty; for example, a skus array of two
                            // entries with no offers arrays gives an empty list.
                            discountSummary.setSkuOffers(skuOffers);
                        }
                    }
                    // autoApply is read from the result object, not from the skus detail, and is
                    // false when absent.
                    discountSummary.setAutoApply(resultJson.optBoolean("autoApply"));
                    payuResponse.setDiscountSummary(discountSummary);
                }
                ApiUtils.closeQuietly(inputStream);
            }
        } catch (ProtocolException e) {
            new StringBuilder().append("ProtocalException ").append(e.getMessage());
            respInfo.setCode(5016);
            respInfo.setStatus("ERROR");
            respInfo.setResult(e.getMessage());
        } catch (IOException e) {
            new StringBuilder().append("IOException ").append(e.getMessage());
            respInfo.setCode(5016);
            respInfo.setStatus("ERROR");
            respInfo.setResult(e.getMessage());
        } catch (JSONException e) {
            new StringBuilder().append("JSONException ").append(e.getMessage());
            respInfo.setCode(5014);
            respInfo.setStatus("ERROR");
            respInfo.setResult(e.getMessage());
        } finally {
            // Closes the stream on every path, including when an exception left it open.
            if (inputStream != null) {
                ApiUtils.closeQuietly(inputStream);
            }
        }
        payuResponse.setResponseInfo(respInfo);
        return payuResponse;
    }

    @Override
    protected void onPostExecute(PayuResponse payuResponse) {
        super.onPostExecute(payuResponse);
        // The listener receives every response, including error ones, so it must be non-null when
        // this runs.
        callback.onResult(payuResponse);
    }
}
