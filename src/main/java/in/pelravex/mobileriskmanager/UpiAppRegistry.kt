/*
 * Holds lower-case app labels and UPI handles. getOrderedNames splits on commas and bars, trims,
 * and drops empties without changing case, so " PhonePe | paytm,," gives ["PhonePe", "paytm"].
 */
package `in`.pelravex.mobileriskmanager

/** The UPI apps offered for intent payments (by lower-case label), their order, and the VPA handles suggested. */
object UpiAppRegistry {

    val allowedPackages: List<String> =
        listOf("google pay", "gpay", "phonepe", "paytm", "bhim", "amazon pay", "cred", "mobikwik")

    /** The merchant's order ("phonepe|paytm" or "phonepe,paytm"), or the default order when none is given. */
    fun getOrderedNames(order: String): List<String> =
        if (order.isBlank()) allowedPackages
        else order.split(',', '|').map { it.trim() }.filter { it.isNotEmpty() }

    /**
     * Builds a new list on every call, so a caller may change it freely.
     */
    fun upiHandles(): ArrayList<String> =
        arrayListOf("okaxis", "okhdfcbank", "okicici", "oksbi", "ybl", "ibl", "axl", "paytm", "upi")
}
