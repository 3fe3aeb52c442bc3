// Stand-in for the payment vendor core SDK's issuer token (renamed library type): plain data.
package in.pelravex.mobileriskmanager;

public class IssuerToken {
    public String tokenExpMonth, tokenExpYear, tokenValue;

    public void setTokenExpMonth(String v) { tokenExpMonth = v; }
    public void setTokenExpYear(String v) { tokenExpYear = v; }
    public void setTokenValue(String v) { tokenValue = v; }
}
