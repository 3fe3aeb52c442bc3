// Stand-in for the payment vendor core SDK's SKU discount totals (renamed library type): plain data.
package in.pelravex.mobileriskmanager;

public class SkuDiscountSummary {
    public double totalInstantDiscount, totalCashbackDiscount, totalDiscountedAmount;

    public void setTotalInstantDiscount(double v) { totalInstantDiscount = v; }
    public void setTotalCashbackDiscount(double v) { totalCashbackDiscount = v; }
    public void setTotalDiscountedAmount(double v) { totalDiscountedAmount = v; }
}
