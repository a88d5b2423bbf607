package net.zalvovan.m.billing.pluto.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.PaymentPages;
import net.zalvovan.m.billing.pluto.refer.NMIAPResult;
import net.zalvovan.m.billing.pluto.refer.NMIAPSku;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NMSkuManagerTest {

    @Test
    public void skuListReturnsTheStoresProductsOfTheApp() throws Exception {
        StandInServer server = StandInServer.start();
        List<NMIAPResult> results = new ArrayList<NMIAPResult>();
        List<NMIAPSku> skus = new ArrayList<NMIAPSku>();
        new NMSkuManager(RuntimeEnvironment.getApplication()).requestSkuList("com.prilevio.EnterCity", "KR", "ko-KR", 0, 20,
                (result, list) -> {
                    skus.addAll(list);
                    results.add(result);
                });
        PaymentPages.await(() -> !results.isEmpty());

        assertTrue(results.get(0).isSuccess());
        assertEquals(2, skus.size());
        assertEquals("entercity.gold.550", skus.get(1).getProductId());
        assertEquals(5000.0, skus.get(1).getAmount(), 0);
        assertEquals("/product/list/KR", server.received("/product/list/").get(0).path);
    }
}
