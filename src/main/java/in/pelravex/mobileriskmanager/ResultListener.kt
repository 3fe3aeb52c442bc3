package `in`.pelravex.mobileriskmanager

/** The receiver of PaymentConfig's conversion results (PaymentConfig.listener). */
interface ResultListener
