// Stand-in for the payment vendor core SDK's offer discount detail (renamed library type): plain data.
package in.pelravex.mobileriskmanager;

public class DiscountDetail {
    private double discount;
    private String discountType;
    private double discountedAmount;

    public double getDiscount() { return discount; }
    public void setDiscount(double v) { discount = v; }
    public String getDiscountType() { return discountType; }
    public void setDiscountType(String v) { discountType = v; }
    public double getDiscountedAmount() { return discountedAmount; }
    public void setDiscountedAmount(double v) { discountedAmount = v; }
}
