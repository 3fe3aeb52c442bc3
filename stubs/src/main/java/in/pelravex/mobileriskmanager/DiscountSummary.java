// Stand-in for the payment vendor core SDK's offer-validation summary (renamed library type): plain data.
package in.pelravex.mobileriskmanager;

import java.util.List;

public class DiscountSummary {
    public double amount, totalCashbackDiscount, totalInstantDiscount, totalDiscountedAmount;
    public boolean valid, autoApply;
    public List<Offer> offers;
    public List<SkuOffer> skuOffers;
    public String failureReason;

    public void setAmount(double v) { amount = v; }
    public void setValid(boolean v) { valid = v; }
    public void setTotalCashbackDiscount(double v) { totalCashbackDiscount = v; }
    public void setTotalInstantDiscount(double v) { totalInstantDiscount = v; }
    public void setTotalDiscountedAmount(double v) { totalDiscountedAmount = v; }
    public void setOffers(List<Offer> v) { offers = v; }
    public void setFailureReason(String v) { failureReason = v; }
    public void setSkuOffers(List<SkuOffer> v) { skuOffers = v; }
    public void setAutoApply(boolean v) { autoApply = v; }
}
