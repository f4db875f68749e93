/*
 * Drives the merchant-side HTTP endpoints through MockMvc sessions from ApiTestSupport, checking
 * statistics, review replies, customer messages, customer paging and announcements. Each test
 * builds its own shop session with merchant(), seeds products and paid orders through customer
 * sessions from user(), then reads results back as fastjson objects returned by call(). Ownership
 * is exercised with a second merchant() session, whose requests are expected to yield a 403 code
 * or a refusal message rather than change the first shop's data.
 */
package com.quabetia;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;

class MerchantShopTest extends ApiTestSupport {

    /**
     * Pushes an order from paid to finished by sending READY and then COMPLETED, in that order;
     * the responses are not checked, so a rejected transition would only surface in the statistics
     * assertions that follow.
     */
    private void complete(long orderId, MockHttpSession shop) throws Exception {
        call(put("/merchant/orders/" + orderId + "/status").param("status", "READY"), shop);
        call(put("/merchant/orders/" + orderId + "/status").param("status", "COMPLETED"), shop);
    }

    @Test
    void statisticsCountCompletedOrdersHotProductsAndCustomers() throws Exception {
        MockHttpSession shop = merchant();
        long tea = product(shop, "奶茶", "10");
        long juice = product(shop, "果茶", "15");
        MockHttpSession regular = user();
        // The regular customer completes two orders: 3 teas at 10 and 1 juice at 15, worth 30 and
        // 15.
        complete(paidOrder(regular, tea, 3), shop);
        complete(paidOrder(regular, juice, 1), shop);
        // A second customer's juice order is paid but never completed, so it must stay out of the
        // completed-order totals below.
        paidOrder(user(), juice, 1);

        JSONObject sales = call(get("/merchant/statistics/sales?period=day"), shop).getJSONObject("data");
        // Two completed orders summing to 45 give an average of 45 / 2 = 22.5.
        assertThat(sales.getIntValue("totalOrders")).isEqualTo(2);
        assertThat(sales.getBigDecimal("totalAmount")).isEqualByComparingTo("45");
        assertThat(sales.getBigDecimal("avgOrderAmount")).isEqualByComparingTo("22.5");
        JSONObject revenue = call(get("/merchant/statistics/revenue?period=month"), shop).getJSONObject("data");
        // The expected 13.5 is 0.3 times the 45 completed amount.
        assertThat(revenue.getBigDecimal("netProfit")).isEqualByComparingTo("13.5");

        JSONArray hot = call(get("/merchant/statistics/hot-products?limit=1"), shop).getJSONArray("data");
        assertThat(hot).hasSize(1);
        // With limit=1 only the top product comes back; tea leads with 3 units (3 × 10 = 30)
        // against at most 2 juice units, even if the uncompleted order were counted.
        assertThat(hot.getJSONObject(0).getLongValue("productId")).isEqualTo(tea);
        assertThat(hot.getJSONObject(0).getIntValue("salesCount")).isEqualTo(3);
        assertThat(hot.getJSONObject(0).getBigDecimal("salesAmount")).isEqualByComparingTo("30");

        // Only the regular customer reaches minOrders=2; the other customer has a single order.
        JSONArray sticky = call(get("/merchant/statistics/sticky-users?days=30&minOrders=2"), shop).getJSONArray("data");
        assertThat(sticky).hasSize(1);
        assertThat(sticky.getJSONObject(0).getIntValue("orderCount")).isEqualTo(2);
        // Expecting 2 active users means the customer whose only order was merely paid also
        // counts.
        assertThat(call(get("/merchant/statistics/active-users?days=30"), shop).getJSONArray("data")).hasSize(2);
        // A different merchant session with no orders, queried without a period, must report zero.
        assertThat(call(get("/merchant/statistics/sales"), merchant()).getJSONObject("data").getIntValue("totalOrders")).isZero();
    }

    @Test
    void repliesToReviewsAndHandlesComplaints() throws Exception {
        MockHttpSession shop = merchant();
        long productId = product(shop, "奶茶", "10");
        MockHttpSession customer = user();
        long orderId = paidOrder(customer, productId, 1);
        call(post("/review").param("orderId", "" + orderId).param("productId", "" + productId)
                .param("rating", "1").param("content", "太甜"), customer);

        JSONArray reviews = call(get("/merchant/reviews"), shop).getJSONArray("data");
        assertThat(reviews).hasSize(1);
        long reviewId = reviews.getJSONObject(0).getLongValue("id");
        // A second merchant's reply is refused with the message meaning no permission to reply to
        // this review.
        assertThat(call(post("/merchant/reviews/" + reviewId + "/reply").param("reply", "抱歉"), merchant())
                .getString("message")).isEqualTo("无权回复该评价");
        call(post("/merchant/reviews/" + reviewId + "/reply").param("reply", "抱歉"), shop);
        assertThat(call(get("/merchant/reviews/" + reviewId), shop).getJSONObject("data").getString("reply")).isEqualTo("抱歉");
        // Handling replaces the reply text, and the customer sees the new text when looking the
        // review up by order.
        call(put("/merchant/reviews/" + reviewId + "/handle").param("reply", "已退款"), shop);
        assertThat(call(get("/review/by-order?orderId=" + orderId), customer).getJSONObject("data").getString("reply"))
                .isEqualTo("已退款");
    }

    @Test
    void repliesToMessages() throws Exception {
        MockHttpSession shop = merchant();
        // The shop id from the profile is needed because customers address messages by merchantId.
        long shopId = call(get("/merchant/profile"), shop).getJSONObject("data").getLongValue("id");
        MockHttpSession customer = user();
        long orderId = paidOrder(customer, product(shop, "奶茶", "10"), 1);
        call(post("/messages").param("merchantId", "" + shopId).param("orderId", "" + orderId).param("content", "快点"), customer);

        JSONArray messages = call(get("/merchant/messages"), shop).getJSONArray("data");
        assertThat(messages).hasSize(1);
        long id = messages.getJSONObject(0).getLongValue("id");
        MockHttpSession other = merchant();
        // Another shop can neither read nor answer the message; both refusals are read from the
        // code field of the response body.
        assertThat(call(get("/merchant/messages/" + id), other).getIntValue("code")).isEqualTo(403);
        assertThat(call(post("/merchant/messages/" + id + "/reply").param("reply", "广告"), other).getIntValue("code"))
                .isEqualTo(403);
        call(post("/merchant/messages/" + id + "/reply").param("reply", "马上好"), shop);
        JSONObject message = call(get("/merchant/messages/" + id), shop).getJSONObject("data");
        // Replying moves the message status to 1, and the reply then shows in the customer's own
        // message list.
        assertThat(message.getIntValue("status")).isEqualTo(1);
        assertThat(call(get("/messages"), customer).getJSONArray("data").getJSONObject(0).getString("reply")).isEqualTo("马上好");
    }

    @Test
    void pagesThroughCustomers() throws Exception {
        user();
        user();
        JSONObject page = call(get("/merchant/users?pageNum=1&pageSize=1"), merchant()).getJSONObject("data");
        assertThat(page.getJSONArray("list")).hasSize(1);
        // The total is checked as at least 2 rather than exactly 2, so customers created by other
        // tests do not break it, while pageSize=1 still caps the list at one entry.
        assertThat(page.getLongValue("total")).isGreaterThanOrEqualTo(2);
    }

    @Test
    void publishesEditsAndDeletesAnnouncements() throws Exception {
        MockHttpSession shop = merchant();
        // A unique title lets the public listing be searched by substring without matching
        // announcements from other tests.
        String title = unique("新品");
        long id = postJson("/merchant/announcements", JSONObject.of("title", title, "content", "上新"), shop)
                .getJSONObject("data").getLongValue("id");
        // The update body carries only content, and the following read shows content replaced.
        call(put("/merchant/announcements/" + id).contentType(MediaType.APPLICATION_JSON).content("{\"content\":\"半价\"}"), shop);
        assertThat(call(get("/merchant/announcements/" + id), shop).getJSONObject("data").getString("content")).isEqualTo("半价");
        assertThat(call(get("/merchant/announcements"), shop).getJSONArray("data")).hasSize(1);
        // The public listing is read as raw text and searched for the title.
        assertThat(call(get("/announcements"), user()).getString("data")).contains(title);
        MockHttpSession other = merchant();
        // The foreign shop's edit and delete are both refused with code 403 before the owner's
        // delete removes the announcement.
        assertThat(call(put("/merchant/announcements/" + id).contentType(MediaType.APPLICATION_JSON).content("{\"status\":0}"), other)
                .getIntValue("code")).isEqualTo(403);
        assertThat(call(delete("/merchant/announcements/" + id), other).getIntValue("code")).isEqualTo(403);

        call(delete("/merchant/announcements/" + id), shop);
        assertThat(call(get("/announcements"), user()).getString("data")).doesNotContain(title);
    }
}
