// Stand-in for the payment vendor's WalletOption model (com.payu.base.models): plain data written from its callers.
package com.payu.base.models;

public class WalletOption extends PaymentOption {
}
