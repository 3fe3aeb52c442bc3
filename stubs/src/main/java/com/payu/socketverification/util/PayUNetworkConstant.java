// Stand-in for the payment vendor's PayUNetworkConstant (com.payu.socketverification.util): the statuses that mean "not final yet".
package com.payu.socketverification.util;

import java.util.Arrays;
import java.util.List;

public final class PayUNetworkConstant {
    private PayUNetworkConstant() {
    }

    public static final List<String> PENDING_STATUS_LIST = Arrays.asList("pending", "in progress", "initiated");
}
