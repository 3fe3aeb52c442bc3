// Stand-in for the payment vendor core SDK's per-SKU offer (renamed library type): plain data.
package in.pelravex.mobileriskmanager;

import java.util.List;

public class SkuOffer {
    public SkuDiscountSummary discount;
    public SkuDetail sku;
    public boolean valid;
    public List<Offer> offers;

    public void setDiscount(SkuDiscountSummary v) { discount = v; }
    public void setSku(SkuDetail v) { sku = v; }
    public void setValid(boolean v) { valid = v; }
    public void setOffers(List<Offer> v) { offers = v; }
}
