/*
 * Relays a customer-support completion to the public listener with only its Result. The manager
 * field and the channelData argument are not used.
 */
package net.zalvovan.m.platform.manager;

import net.zalvovan.m.customersupport.CustomerSupportListener;
import net.zalvovan.m.platform.api.Result;

import org.json.JSONObject;

class CustomerSupportRelay implements CustomerSupportListener {
    final Manager manager;
    private final net.zalvovan.m.platform.api.listener.CustomerSupportListener customerServiceListener;

    CustomerSupportRelay(final Manager manager,
                         net.zalvovan.m.platform.api.listener.CustomerSupportListener customerServiceListener) {
        this.manager = manager;
        this.customerServiceListener = customerServiceListener;
    }

    @Override
    public void onCompleted(Result result, JSONObject channelData) {
        customerServiceListener.onCompleted(result);
    }
}
