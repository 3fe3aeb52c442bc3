// Stand-in for the payment vendor core SDK's offer model (renamed library type): plain data.
package in.pelravex.mobileriskmanager;

import java.util.List;

public class Offer {
    public String offerKey, offerType, title, description, validFrom, validTo, tnc, tncLink, discountType,
            offerPercentage, status, offerCategory;
    public double maxDiscountPerTxn, maxTxnAmount, minTxnAmount, amount, discount, discountedAmount;
    public boolean nce, valid, skuOffer, allPaymentMethodsAvailable, disallowTransactionInvalidOffer;
    public DiscountDetail discountDetail;
    public SkuDetail sku;
    public List<Offer> offers;

    public void setOfferKey(String v) { offerKey = v; }
    public void setOfferType(String v) { offerType = v; }
    public void setTitle(String v) { title = v; }
    public void setDescription(String v) { description = v; }
    public void setValidFrom(String v) { validFrom = v; }
    public void setValidTo(String v) { validTo = v; }
    public void setTnc(String v) { tnc = v; }
    public void setTncLink(String v) { tncLink = v; }
    public void setDiscountType(String v) { discountType = v; }
    public void setOfferPercentage(String v) { offerPercentage = v; }
    public void setMaxDiscountPerTxn(double v) { maxDiscountPerTxn = v; }
    public void setMaxTxnAmount(double v) { maxTxnAmount = v; }
    public void setMinTxnAmount(double v) { minTxnAmount = v; }
    public void setStatus(String v) { status = v; }
    public void setNce(boolean v) { nce = v; }
    public void setValid(boolean v) { valid = v; }
    public void setOfferCategory(String v) { offerCategory = v; }
    public void setSkuOffer(boolean v) { skuOffer = v; }
    public void setAllPaymentMethodsAvailable(boolean v) { allPaymentMethodsAvailable = v; }
    public void setDisallowTransactionInvalidOffer(boolean v) { disallowTransactionInvalidOffer = v; }
    public void setAmount(double v) { amount = v; }
    public void setDiscount(double v) { discount = v; }
    public void setDiscountedAmount(double v) { discountedAmount = v; }
    public void setDiscountDetail(DiscountDetail v) { discountDetail = v; }
    public void setSku(SkuDetail v) { sku = v; }
    public void setOffers(List<Offer> v) { offers = v; }
}
