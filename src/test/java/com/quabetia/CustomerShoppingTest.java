/*
 * Exercises the customer shopping flow end to end. A merchant session creates products and
 * options, and customer sessions browse, fill the cart, place and pay orders, then review and
 * message the shop. The two private helpers shorten setup: addOption posts a spec, topping or
 * custom option under a product and returns its id, and add turns name/value pairs into one cart
 * line. Each test builds its own merchant and customers, so counts and totals stay scoped to data
 * created inside that test.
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
import org.springframework.mock.web.MockHttpSession;

class CustomerShoppingTest extends ApiTestSupport {

    /**
     * kind is the path segment "specs", "toppings" or "customs", and the returned value is data.id
     * from the response.
     */
    private long addOption(long productId, String kind, JSONObject option, MockHttpSession shop) throws Exception {
        return postJson("/merchant/products/" + productId + "/" + kind, option, shop).getJSONObject("data").getLongValue("id");
    }

    /**
     * fields alternate key and value, so add(c, "productId", 5, "quantity", 2) posts
     * {"productId":5,"quantity":2}. An odd count throws ArrayIndexOutOfBoundsException at fields[i
     * + 1], and a key that is not a String throws ClassCastException.
     */
    private JSONObject add(MockHttpSession customer, Object... fields) throws Exception {
        JSONObject line = new JSONObject();
        for (int i = 0; i < fields.length; i += 2) {
            line.put((String) fields[i], fields[i + 1]);
        }
        return postJson("/cart", line, customer);
    }

    @Test
    void browsesByCategoryAndPageAndReadsDetail() throws Exception {
        MockHttpSession shop = merchant();
        // A unique category keeps products from other tests out of the totals checked below.
        String category = unique("cat");
        long first = product(shop, category, "10");
        long second = product(shop, category, "11");
        // This product is in a different category, so the category filter must leave it out of
        // total.
        product(shop, "其他", "9");
        addOption(first, "customs", JSONObject.of("optionType", "ice", "optionName", "少冰"), shop);
        addOption(first, "customs", JSONObject.of("optionType", "ice", "optionName", "去冰"), shop);
        addOption(first, "customs", JSONObject.of("optionType", "sweetness", "optionName", "半糖"), shop);
        MockHttpSession customer = user();

        // The request is for page 2 with page size 1. total must count both products in the
        // category, and the single item on that page is the product created first.
        JSONObject page = call(get("/products").param("category", category).param("pageNum", "2").param("pageSize", "1"),
                customer).getJSONObject("data");
        assertThat(page.getLongValue("total")).isEqualTo(2);
        assertThat(page.getJSONArray("list").getJSONObject(0).getLongValue("id")).isEqualTo(first);

        // Taking one product offline removes it from customer listings, so total falls from 2 to
        // 1.
        call(put("/merchant/products/" + second + "/offline"), shop);
        assertThat(call(get("/products").param("category", category), customer).getJSONObject("data")
                .getLongValue("total")).isEqualTo(1);

        // Custom options come back grouped by optionType: two ice entries and one sweetness entry.
        JSONObject customs = call(get("/products/" + first), customer).getJSONObject("data").getJSONObject("customs");
        assertThat(customs.getJSONArray("ice")).hasSize(2);
        assertThat(customs.getJSONArray("sweetness")).hasSize(1);
        assertThat(call(get("/merchant/statistics/active-users"), shop).getJSONArray("data")).hasSize(1);

        // A fresh customer buys 50 of first, which must put it at the top of the hot list when
        // limit is 1.
        paidOrder(user(), first, 50);
        assertThat(call(get("/products/hot?limit=1"), customer).getJSONArray("data").getJSONObject(0)
                .getLongValue("id")).isEqualTo(first);
    }

    @Test
    void cartMergesSameOptionsAndChangesRemovesAndSyncs() throws Exception {
        MockHttpSession shop = merchant();
        long productId = product(shop, "奶茶", "10");
        long other = product(shop, "奶茶", "12");
        long spec = addOption(productId, "specs", JSONObject.of("specName", "大杯", "priceAdjust", 2), shop);
        MockHttpSession customer = user();

        // The first line has the product, the spec, quantity 2 and ice "少冰"; the merge check below
        // compares against its id.
        long line = add(customer, "productId", productId, "specId", spec, "quantity", 2, "customIce", "少冰")
                .getJSONObject("data").getLongValue("id");
        // The same product, spec and ice are added again, so the line merges: it keeps its id and
        // its quantity becomes 2 + 3 = 5.
        JSONObject merged = add(customer, "productId", productId, "specId", spec, "quantity", 3, "customIce", "少冰")
                .getJSONObject("data");
        assertThat(merged.getLongValue("id")).isEqualTo(line);
        assertThat(merged.getIntValue("quantity")).isEqualTo(5);
        // Leaving out the spec, or choosing a different ice value, creates a separate line, so the
        // merge match covers every option field.
        assertThat(add(customer, "productId", productId, "quantity", 1).getJSONObject("data").getLongValue("id")).isNotEqualTo(line);
        assertThat(add(customer, "productId", productId, "quantity", 1, "customIce", "去冰")
                .getJSONObject("data").getLongValue("id")).isNotEqualTo(line);
        // A zero quantity and a missing productId are each refused with their own message.
        assertThat(add(customer, "productId", productId, "quantity", 0).getString("message")).isEqualTo("商品数量必须大于0");
        assertThat(add(customer, "quantity", 1).getString("message")).isEqualTo("商品ID不能为空");

        call(put("/cart/" + line).param("quantity", "7"), customer);
        JSONArray cart = call(get("/cart"), customer).getJSONArray("data");
        // Three lines remain: the merged one and the two distinct ones. The merged line, now
        // updated to 7, sits at index 2 of the returned list.
        assertThat(cart).hasSize(3);
        assertThat(cart.getJSONObject(2).getIntValue("quantity")).isEqualTo(7);
        // Another customer's delete is refused by message, and the line stays.
        assertThat(call(delete("/cart/" + line), user()).getString("message")).isEqualTo("无权删除该商品");

        call(delete("/cart/" + line), customer);
        // Batch delete takes a JSON array of ids. After the single delete and this one, one of the
        // three lines is left.
        postJson("/cart/batch-delete", new long[] {cart.getJSONObject(0).getLongValue("id")}, customer);
        assertThat(call(get("/cart"), customer).getJSONArray("data")).hasSize(1);

        // Sync posts an array of lines and returns the whole cart, which now holds the remaining
        // line plus the synced one, two in all.
        JSONArray synced = postJson("/cart/sync", new JSONObject[] {JSONObject.of("productId", other, "quantity", 2)}, customer)
                .getJSONArray("data");
        assertThat(synced).hasSize(2);
        call(delete("/cart"), customer);
        assertThat(call(get("/cart"), customer).getJSONArray("data")).isEmpty();
    }

    @Test
    void placesOrderAtBasePlusSpecPlusToppingsAndPays() throws Exception {
        MockHttpSession shop = merchant();
        long productId = product(shop, "奶茶", "12");
        long spec = addOption(productId, "specs", JSONObject.of("specName", "大杯", "priceAdjust", 3), shop);
        long pearl = addOption(productId, "toppings", JSONObject.of("toppingName", "珍珠", "price", 2), shop);
        long jelly = addOption(productId, "toppings", JSONObject.of("toppingName", "椰果", "price", 1.5), shop);
        MockHttpSession customer = user();
        // Toppings are sent as a string holding a JSON array of topping ids.
        add(customer, "productId", productId, "specId", spec, "quantity", 2, "toppings", "[" + pearl + "," + jelly + "]");

        JSONObject order = postJson("/orders", JSONObject.of("address", "路1", "contactPhone", "139"), customer)
                .getJSONObject("data");
        // The unit price is base 12 + spec 3 + toppings 2 + 1.5 = 18.5, and times quantity 2 that
        // gives 37.
        assertThat(order.getBigDecimal("totalAmount")).isEqualByComparingTo("37");
        assertThat(order.getString("orderStatus")).isEqualTo("PENDING_PAY");
        // Placing the order empties the cart.
        assertThat(call(get("/cart"), customer).getJSONArray("data")).isEmpty();
        long orderId = order.getLongValue("id");

        JSONObject pay = JSONObject.of("paymentMethod", "ALIPAY");
        // Paying another customer's order gives 403. The owner's first payment succeeds, and a
        // second payment is refused because the order is no longer awaiting payment.
        assertThat(postJson("/orders/" + orderId + "/pay", pay, user()).getIntValue("code")).isEqualTo(403);
        assertThat(postJson("/orders/" + orderId + "/pay", pay, customer).getIntValue("code")).isEqualTo(200);
        assertThat(postJson("/orders/" + orderId + "/pay", pay, customer).getString("message")).isEqualTo("订单状态不正确");

        // Paid orders are listed under MAKING and no longer under PENDING_PAY.
        assertThat(call(get("/orders?status=MAKING"), customer).getJSONArray("data")).hasSize(1);
        assertThat(call(get("/orders?status=PENDING_PAY"), customer).getJSONArray("data")).isEmpty();
        JSONObject detail = call(get("/orders/" + orderId), customer).getJSONObject("data");
        assertThat(detail.getJSONObject("order").getString("paymentMethod")).isEqualTo("ALIPAY");
        JSONObject item = detail.getJSONArray("items").getJSONObject(0);
        assertThat(item.getString("specName")).isEqualTo("大杯");
        // The item price holds the per-unit 18.5, not the line total of 37.
        assertThat(item.getBigDecimal("price")).isEqualByComparingTo("18.5");
        // After the order is created and paid, its track has two entries.
        assertThat(call(get("/orders/" + orderId + "/track"), customer).getJSONArray("data")).hasSize(2);
        // For another customer, the order detail answers 404 while the track endpoint answers 403.
        assertThat(call(get("/orders/" + orderId), user()).getIntValue("code")).isEqualTo(404);
        assertThat(call(get("/orders/" + orderId + "/track"), user()).getIntValue("code")).isEqualTo(403);
    }

    @Test
    void refusesEmptyCartOffShelfProductAndTwoShops() throws Exception {
        MockHttpSession shop = merchant();
        long productId = product(shop, "奶茶", "10");
        MockHttpSession customer = user();
        JSONObject request = JSONObject.of("address", "路1", "contactPhone", "139");
        // With nothing in the cart, the order is refused with the empty-cart message.
        assertThat(postJson("/orders", request, customer).getString("message")).isEqualTo("购物车为空");

        add(customer, "productId", productId, "quantity", 1);
        // A product from a second merchant in the same cart makes the order be refused.
        add(customer, "productId", product(merchant(), "奶茶", "10"), "quantity", 1);
        assertThat(postJson("/orders", request, customer).getString("message")).isEqualTo("购物车中包含不同商家的商品");

        call(delete("/cart"), customer);
        add(customer, "productId", productId, "quantity", 1);
        // The product goes offline after it was added to the cart, so the check at order time
        // refuses it; startsWith allows extra text after the message.
        call(put("/merchant/products/" + productId + "/offline"), shop);
        assertThat(postJson("/orders", request, customer).getString("message")).startsWith("商品不存在或已下架");
        // None of the refused attempts leaves an order behind.
        assertThat(call(get("/orders"), customer).getJSONArray("data")).isEmpty();
    }

    @Test
    void recommendsWhatASimilarCustomerBought() throws Exception {
        MockHttpSession shop = merchant();
        long shared = product(shop, "奶茶", "10");
        long other = product(shop, "果茶", "10");
        MockHttpSession first = user();
        // first buys both products and second buys only shared, so the single recommendation for
        // second must be other: what the similar customer bought and second has not.
        paidOrder(first, shared, 1);
        paidOrder(first, other, 1);
        MockHttpSession second = user();
        paidOrder(second, shared, 1);

        JSONArray recommended = call(get("/products/recommend?limit=1"), second).getJSONArray("data");
        assertThat(recommended.getJSONObject(0).getLongValue("id")).isEqualTo(other);
    }

    @Test
    void reviewsAnOrderReadsReviewsAndMessagesTheShop() throws Exception {
        MockHttpSession shop = merchant();
        // The shop's id is read from its profile, because it is needed as merchantId when
        // messaging.
        long shopId = call(get("/merchant/profile"), shop).getJSONObject("data").getLongValue("id");
        long productId = product(shop, "奶茶", "10");
        MockHttpSession customer = user();
        long orderId = paidOrder(customer, productId, 1);

        // A customer who did not place the order is refused when trying to review it.
        assertThat(call(post("/review").param("orderId", "" + orderId).param("productId", "" + productId)
                .param("rating", "1"), user()).getString("message")).isEqualTo("无权评价该订单");
        JSONObject review = call(post("/review").param("orderId", "" + orderId).param("productId", "" + productId)
                .param("rating", "5").param("content", "好喝"), customer);
        assertThat(review.getIntValue("code")).isEqualTo(200);
        // Each order takes only one review: a second review of the same order is refused even from
        // its owner.
        assertThat(call(post("/review").param("orderId", "" + orderId).param("productId", "" + productId)
                .param("rating", "4"), customer).getString("message")).isEqualTo("该订单已评价");
        assertThat(call(get("/review/by-orders?orderIds=" + orderId), customer).getJSONArray("data")).hasSize(1);
        // by-orders returns reviews only for the caller's own orders, while by-product returns
        // them to any customer.
        assertThat(call(get("/review/by-orders?orderIds=" + orderId), user()).getJSONArray("data")).isEmpty();
        assertThat(call(get("/review/by-product?productId=" + productId), user()).getJSONArray("data").getJSONObject(0)
                .getString("content")).isEqualTo("好喝");

        call(post("/messages").param("merchantId", "" + shopId).param("orderId", "" + orderId).param("content", "谢谢"), customer);
        JSONObject message = call(get("/messages"), customer).getJSONArray("data").getJSONObject(0);
        assertThat(message.getString("content")).isEqualTo("谢谢");
        // A newly sent message has status 0.
        assertThat(message.getIntValue("status")).isZero();
    }
}
