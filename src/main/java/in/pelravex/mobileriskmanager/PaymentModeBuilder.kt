package `in`.pelravex.mobileriskmanager

/** The payment-mode converter's state under the name PaymentHelper reads it by: it is PaymentConfig. */
typealias PaymentModeBuilder = PaymentConfig

/** The held API responses under the name PaymentConfig reads them by: it is PayUResponseHolder. */
typealias ResponseHolder = PayUResponseHolder
