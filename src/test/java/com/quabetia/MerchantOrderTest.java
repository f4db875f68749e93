/*
 * Works a paid order through the merchant side. It lists orders by status, accepts one, and
 * changes its status up to completion; the detail returns the order, its items and its tracks. The
 * status helper sends the target status as a request parameter. The second test checks that states
 * only move forward, and that accept and reject apply only while the order is MAKING.
 */
package com.quabetia;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

class MerchantOrderTest extends ApiTestSupport {

    private JSONObject status(long orderId, String status, MockHttpSession shop) throws Exception {
        return call(put("/merchant/orders/" + orderId + "/status").param("status", status), shop);
    }

    @Test
    void worksAnOrderFromAcceptToCompleted() throws Exception {
        MockHttpSession shop = merchant();
        // paidOrder leaves the order in MAKING, so it appears under that filter and not under
        // READY.
        long orderId = paidOrder(user(), product(shop, "奶茶", "10"), 2);

        JSONObject page = call(get("/merchant/orders?status=MAKING"), shop).getJSONObject("data");
        assertThat(page.getLongValue("total")).isEqualTo(1);
        assertThat(call(get("/merchant/orders?status=READY"), shop).getJSONObject("data").getLongValue("total")).isZero();

        assertThat(call(put("/merchant/orders/" + orderId + "/accept"), shop).getIntValue("code")).isEqualTo(200);
        assertThat(status(orderId, "READY", shop).getIntValue("code")).isEqualTo(200);
        assertThat(status(orderId, "COMPLETED", shop).getIntValue("code")).isEqualTo(200);

        JSONObject detail = call(get("/merchant/orders/" + orderId), shop).getJSONObject("data");
        assertThat(detail.getJSONObject("order").getString("orderStatus")).isEqualTo("COMPLETED");
        // Completing the order sets completeTime, and the last track entry records COMPLETED.
        assertThat(detail.getJSONObject("order").getString("completeTime")).isNotNull();
        assertThat(detail.getJSONArray("items")).hasSize(1);
        JSONArray tracks = detail.getJSONArray("tracks");
        assertThat(tracks.getJSONObject(tracks.size() - 1).getString("status")).isEqualTo("COMPLETED");
    }

    @Test
    void statusMovesOnlyForwardAndAcceptOrRejectOnlyWhileMaking() throws Exception {
        MockHttpSession shop = merchant();
        MockHttpSession customer = user();
        long productId = product(shop, "奶茶", "10");
        long orderId = paidOrder(customer, productId, 1);

        // Jumping from MAKING straight to COMPLETED is refused. READY is allowed once, and
        // repeating it is refused.
        assertThat(status(orderId, "COMPLETED", shop).getIntValue("code")).isEqualTo(400);
        assertThat(status(orderId, "READY", shop).getIntValue("code")).isEqualTo(200);
        assertThat(status(orderId, "READY", shop).getIntValue("code")).isEqualTo(400);
        // Once the order is READY, accept and reject are both refused.
        assertThat(call(put("/merchant/orders/" + orderId + "/accept"), shop).getIntValue("code")).isEqualTo(400);
        assertThat(call(put("/merchant/orders/" + orderId + "/reject"), shop).getIntValue("code")).isEqualTo(400);

        long rejected = paidOrder(customer, productId, 1);
        // Rejecting a MAKING order cancels it as the customer sees it, and a cancelled order
        // cannot then move to READY.
        assertThat(call(put("/merchant/orders/" + rejected + "/reject"), shop).getIntValue("code")).isEqualTo(200);
        assertThat(call(get("/orders/" + rejected), customer).getJSONObject("data").getJSONObject("order")
                .getString("orderStatus")).isEqualTo("CANCELLED");
        assertThat(status(rejected, "READY", shop).getIntValue("code")).isEqualTo(400);

        // Another merchant gets 404, not 403, when reading this order.
        assertThat(call(get("/merchant/orders/" + orderId), merchant()).getIntValue("code")).isEqualTo(404);
    }
}
