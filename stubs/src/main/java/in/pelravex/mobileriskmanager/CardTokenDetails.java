// Stand-in for the payment vendor core SDK's card-token models (renamed library types CardTokenDetails, IssuerToken, NetworkToken): plain data.
package in.pelravex.mobileriskmanager;

public class CardTokenDetails {
    public String cryptogram, cardPar, cardNo, cardToken, cardName, trid, tokenReferenceId, cardMode;
    public IssuerToken issuerToken;
    public NetworkToken networkToken;

    public void setCryptogram(String v) { cryptogram = v; }
    public void setCardPar(String v) { cardPar = v; }
    public void setCardNo(String v) { cardNo = v; }
    public void setCardToken(String v) { cardToken = v; }
    public void setCardName(String v) { cardName = v; }
    public void setTrid(String v) { trid = v; }
    public void setTokenReferenceId(String v) { tokenReferenceId = v; }
    public void setCardMode(String v) { cardMode = v; }
    public void setIssuerToken(IssuerToken v) { issuerToken = v; }
    public void setNetworkToken(NetworkToken v) { networkToken = v; }
}
