// Stand-in for the payment vendor core SDK's network token (renamed library type): the same fields as the issuer token.
package in.pelravex.mobileriskmanager;

public class NetworkToken extends IssuerToken {
}
