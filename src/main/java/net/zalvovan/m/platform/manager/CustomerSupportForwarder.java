/*
 * Adapts the internal customer-support listener to the public one by passing only the Result to
 * customerServiceListener. The stored manager is not used.
 */
package net.zalvovan.m.platform.manager;

import net.zalvovan.m.customersupport.CustomerSupportListener;
import net.zalvovan.m.platform.api.Result;

import org.json.JSONObject;

class CustomerSupportForwarder implements CustomerSupportListener {
    final Manager manager;
    private final net.zalvovan.m.platform.api.listener.CustomerSupportListener customerServiceListener;

    CustomerSupportForwarder(final Manager manager,
                             net.zalvovan.m.platform.api.listener.CustomerSupportListener customerServiceListener) {
        this.manager = manager;
        this.customerServiceListener = customerServiceListener;
    }

    @Override
    public void onCompleted(Result result, JSONObject channelData) {
        // channelData is dropped here; the public listener receives the result alone.
        customerServiceListener.onCompleted(result);
    }
}
