// Stand-in for the payment vendor core SDK's SKU model (renamed library type): plain data.
package in.pelravex.mobileriskmanager;

public class SkuDetail {
    public String skuId, skuAmount, name;
    public int quantity;
    public boolean autoApply;

    public void setSkuId(String v) { skuId = v; }
    public void setQuantity(int v) { quantity = v; }
    public void setSkuAmount(String v) { skuAmount = v; }
    public void setName(String v) { name = v; }
    public void setAutoApply(boolean v) { autoApply = v; }
}
