/*
 * Covers the merchant product catalogue. It creates a product by multipart with an uploaded image
 * that is served back under /upload/, then makes partial edits, pages the list, and switches the
 * product offline and online as customers see it. It also covers the spec, topping and
 * custom-option endpoints and the ownership refusals. The last test loops over the three option
 * kinds, one create body each, so that the same refusals are checked for every kind.
 */
package com.quabetia;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.alibaba.fastjson2.JSONObject;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;

class MerchantProductTest extends ApiTestSupport {

    @Test
    void createsProductWithImageThenEditsListsAndTakesItOffline() throws Exception {
        MockHttpSession shop = merchant();
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        JSONObject created = call(multipart("/merchant/products")
                .file(new MockMultipartFile("image", "tea.png", "image/png", picture))
                .param("name", "珍珠奶茶").param("category", "奶茶").param("basePrice", "12.5"), shop);
        long id = created.getJSONObject("data").getLongValue("id");
        String image = created.getJSONObject("data").getString("image");
        assertThat(image).startsWith("/upload/").endsWith(".png");
        // Fetching the returned image path must give back exactly the uploaded bytes.
        assertThat(mvc.perform(get(image)).andReturn().getResponse().getContentAsByteArray()).isEqualTo(picture);

        // A multipart PUT carrying only name and basePrice must leave category and image
        // unchanged.
        call(multipart(HttpMethod.PUT, "/merchant/products/" + id).param("name", "椰果奶茶").param("basePrice", "13"), shop);
        JSONObject detail = call(get("/merchant/products/" + id), shop).getJSONObject("data").getJSONObject("product");
        assertThat(detail.getString("name")).isEqualTo("椰果奶茶");
        assertThat(detail.getString("category")).isEqualTo("奶茶");
        assertThat(detail.getString("image")).isEqualTo(image);

        // An empty basePrice string is stored as zero.
        long unpriced = product(shop, "奶茶", "");
        assertThat(call(get("/merchant/products/" + unpriced), shop).getJSONObject("data").getJSONObject("product")
                .getBigDecimal("basePrice")).isZero();
        JSONObject page = call(get("/merchant/products?pageNum=1&pageSize=1"), shop).getJSONObject("data");
        // total counts both of this merchant's products, while a page of size 1 holds only one.
        assertThat(page.getLongValue("total")).isEqualTo(2);
        assertThat(page.getJSONArray("list")).hasSize(1);

        call(put("/merchant/products/" + id + "/offline"), shop);
        // An offline product answers 404 to customers, and it answers 200 again once it is put
        // back online.
        assertThat(call(get("/products/" + id), user()).getIntValue("code")).isEqualTo(404);
        call(put("/merchant/products/" + id + "/online"), shop);
        assertThat(call(get("/products/" + id), user()).getIntValue("code")).isEqualTo(200);
    }

    @Test
    void specsToppingsAndCustomOptions() throws Exception {
        MockHttpSession shop = merchant();
        long id = product(shop, "奶茶", "10");
        long spec = postJson("/merchant/products/" + id + "/specs", JSONObject.of("specName", "大杯", "priceAdjust", 3), shop)
                .getJSONObject("data").getLongValue("id");
        long topping = postJson("/merchant/products/" + id + "/toppings", JSONObject.of("toppingName", "珍珠", "price", 2), shop)
                .getJSONObject("data").getLongValue("id");
        long custom = postJson("/merchant/products/" + id + "/customs", JSONObject.of("optionType", "ice", "optionName", "少冰"), shop)
                .getJSONObject("data").getLongValue("id");

        // These partial updates change only priceAdjust and optionName; specName stays "大杯".
        call(put("/merchant/products/specs/" + spec).contentType(MediaType.APPLICATION_JSON).content("{\"priceAdjust\":4}"), shop);
        call(put("/merchant/products/customs/" + custom).contentType(MediaType.APPLICATION_JSON).content("{\"optionName\":\"去冰\"}"), shop);
        JSONObject specs = call(get("/merchant/products/" + id + "/specs"), shop).getJSONArray("data").getJSONObject(0);
        assertThat(specs.getString("specName")).isEqualTo("大杯");
        assertThat(specs.getBigDecimal("priceAdjust")).isEqualByComparingTo("4");
        assertThat(call(get("/merchant/products/" + id + "/customs"), shop).getJSONArray("data").getJSONObject(0)
                .getString("optionName")).isEqualTo("去冰");

        // Deleting the only topping leaves the topping list empty.
        call(delete("/merchant/products/toppings/" + topping), shop);
        assertThat(call(get("/merchant/products/" + id + "/toppings"), shop).getJSONArray("data")).isEmpty();
    }

    @Test
    void anotherMerchantsProductIsRefused() throws Exception {
        long id = product(merchant(), "奶茶", "10");
        MockHttpSession other = merchant();
        // Another merchant gets 403 for an existing product and 404 for an id that does not exist.
        assertThat(call(get("/merchant/products/" + id), other).getIntValue("code")).isEqualTo(403);
        assertThat(call(put("/merchant/products/" + id + "/offline"), other).getIntValue("code")).isEqualTo(403);
        assertThat(call(get("/merchant/products/999999999"), other).getIntValue("code")).isEqualTo(404);
    }

    @Test
    void anotherMerchantsSpecsToppingsAndOptionsAreRefused() throws Exception {
        MockHttpSession shop = merchant();
        long id = product(shop, "奶茶", "10");
        MockHttpSession other = merchant();
        // The keys are the path segments for the three kinds, and each value is a valid create
        // body for that kind.
        JSONObject parts = JSONObject.of("specs", JSONObject.of("specName", "大杯", "priceAdjust", 3),
                "toppings", JSONObject.of("toppingName", "珍珠", "price", 2), "customs", JSONObject.of("optionType", "ice", "optionName", "少冰"));
        for (String part : parts.keySet()) {
            long own = postJson("/merchant/products/" + id + "/" + part, parts.get(part), shop)
                    .getJSONObject("data").getLongValue("id");
            assertThat(postJson("/merchant/products/" + id + "/" + part, parts.get(part), other).getIntValue("code"))
                    .isEqualTo(403);
            // One {"price":9} body is used to check the refused update for all three kinds.
            assertThat(call(put("/merchant/products/" + part + "/" + own).contentType(MediaType.APPLICATION_JSON)
                    .content("{\"price\":9}"), other).getIntValue("code")).isEqualTo(403);
            assertThat(call(delete("/merchant/products/" + part + "/" + own), other).getIntValue("code")).isEqualTo(403);
            // After the refused attempts, the owner still sees exactly the one item it created for
            // this kind.
            assertThat(call(get("/merchant/products/" + id + "/" + part), shop).getJSONArray("data")).hasSize(1);
        }
    }
}
