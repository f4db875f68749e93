/*
 * Tests the merchant's raw-material stock: creating records, stock in and out, edits and deletes,
 * per-merchant ownership, concurrent stock-outs, movement logs and low-stock alerts. add creates a
 * material and returns its id, move posts an "in" or "out" movement with a fixed operator, and one
 * reads back a single record. The log check goes straight to InventoryLogMapper instead of through
 * HTTP.
 */
package com.quabetia;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.alibaba.fastjson2.JSONObject;
import com.quabetia.mapper.InventoryLogMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;

class MerchantInventoryTest extends ApiTestSupport {

    /**
     * The mapper is injected to read the movement logs directly for the assertion in the last
     * test.
     */
    @Autowired
    private InventoryLogMapper inventoryLogMapper;

    private long add(MockHttpSession shop, String material, int quantity, int threshold) throws Exception {
        return postJson("/merchant/inventory",
                JSONObject.of("materialName", material, "quantity", quantity, "alertThreshold", threshold), shop)
                .getJSONObject("data").getLongValue("id");
    }

    /**
     * quantity is a string, so decimals such as "14.01" reach the server exactly as typed.
     */
    private JSONObject move(long id, String direction, String quantity, MockHttpSession shop) throws Exception {
        return call(post("/merchant/inventory/" + id + "/" + direction)
                .param("quantity", quantity).param("operator", "张三"), shop);
    }

    private JSONObject one(long id, MockHttpSession shop) throws Exception {
        return call(get("/merchant/inventory/" + id), shop).getJSONObject("data");
    }

    @Test
    void keepsStockRecords() throws Exception {
        MockHttpSession shop = merchant();
        long milk = add(shop, "牛奶", 10, 2);
        add(shop, "珍珠", 5, 1);
        assertThat(call(get("/merchant/inventory"), shop).getJSONArray("data")).hasSize(2);
        assertThat(one(milk, shop).getString("materialName")).isEqualTo("牛奶");

        move(milk, "in", "5", shop);
        move(milk, "out", "3", shop);
        // The stock is now 10 + 5 - 3 = 12.
        assertThat(one(milk, shop).getBigDecimal("quantity")).isEqualByComparingTo("12");

        call(put("/merchant/inventory/" + milk).contentType(MediaType.APPLICATION_JSON).content("{\"alertThreshold\":20}"), shop);
        assertThat(one(milk, shop).getBigDecimal("alertThreshold")).isEqualByComparingTo("20");

        call(delete("/merchant/inventory/" + milk), shop);
        assertThat(call(get("/merchant/inventory"), shop).getJSONArray("data")).hasSize(1);
    }

    @Test
    void anotherMerchantsStockIsRefused() throws Exception {
        MockHttpSession shop = merchant();
        long milk = add(shop, "牛奶", 10, 2);
        MockHttpSession other = merchant();
        // Each operation on another merchant's record answers 403, and afterwards the owner's
        // quantity is still 10.
        assertThat(call(get("/merchant/inventory/" + milk), other).getIntValue("code")).isEqualTo(403);
        assertThat(move(milk, "in", "5", other).getIntValue("code")).isEqualTo(403);
        assertThat(move(milk, "out", "5", other).getIntValue("code")).isEqualTo(403);
        assertThat(call(put("/merchant/inventory/" + milk).contentType(MediaType.APPLICATION_JSON)
                .content("{\"quantity\":0}"), other).getIntValue("code")).isEqualTo(403);
        assertThat(call(delete("/merchant/inventory/" + milk), other).getIntValue("code")).isEqualTo(403);
        assertThat(one(milk, shop).getBigDecimal("quantity")).isEqualByComparingTo("10");
    }

    @Test
    void concurrentStockOutsNeverSellMoreThanTheStock() throws Exception {
        MockHttpSession shop = merchant();
        long tea = add(shop, "茶", 10, 0);
        // Twenty tasks each take 1 from a stock of 10. Exactly ten must succeed and the stock must
        // end at 0, so stock-outs never drive it below zero under contention.
        ExecutorService pool = Executors.newFixedThreadPool(20);
        List<Future<JSONObject>> moves = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            moves.add(pool.submit(() -> move(tea, "out", "1", shop)));
        }
        int done = 0;
        for (Future<JSONObject> result : moves) {
            // Future.get waits for each task and rethrows any failure from it, so a task that
            // threw fails the test here.
            done += result.get().getIntValue("code") == 200 ? 1 : 0;
        }
        // The pool is shut down only after every result has been read.
        pool.shutdown();
        assertThat(done).isEqualTo(10);
        assertThat(one(tea, shop).getBigDecimal("quantity")).isEqualByComparingTo("0");
    }

    @Test
    void stockRulesMergingRefusalLogsAndAlerts() throws Exception {
        MockHttpSession shop = merchant();
        long milk = add(shop, "牛奶", 10, 5);
        // Adding a material name the merchant already has merges into the same record, so the id
        // repeats and the stock is 10 + 4 = 14.
        assertThat(add(shop, "牛奶", 4, 5)).isEqualTo(milk);
        assertThat(one(milk, shop).getBigDecimal("quantity")).isEqualByComparingTo("14");

        // 14.01 exceeds the stock of 14 by one cent, so it is refused with 400 and the stock stays
        // unchanged.
        JSONObject refused = move(milk, "out", "14.01", shop);
        assertThat(refused.getIntValue("code")).isEqualTo(400);
        assertThat(refused.getString("message")).isEqualTo("库存不足");
        assertThat(one(milk, shop).getBigDecimal("quantity")).isEqualByComparingTo("14");
        // An unknown inventory id answers 404.
        assertThat(move(999999999L, "in", "1", shop).getIntValue("code")).isEqualTo(404);

        move(milk, "in", "1", shop);
        move(milk, "out", "10", shop);
        // The stock becomes 14 + 1 - 10 = 5. Only the two successful movements are logged, newest
        // first; the creating add, the merge and the refused move leave no log row.
        // stripTrailingZeros lets a stored 10.00 read as "10".
        assertThat(inventoryLogMapper.selectByInventoryId(milk))
                .extracting(log -> log.getOperationType() + " " + log.getQuantity().stripTrailingZeros().toPlainString()
                        + " " + log.getOperator())
                .containsExactly("OUT 10 张三", "IN 1 张三");

        // Pearls at 9 against a threshold of 3 do not alert, but milk at 5 against 5 does, so a
        // record alerts when its quantity is at or below its threshold.
        long pearls = add(shop, "珍珠", 9, 3);
        assertThat(call(get("/merchant/inventory/alerts"), shop).getJSONArray("data"))
                .extracting(item -> ((JSONObject) item).getString("materialName"))
                .containsExactly("牛奶");
        // Pearls fall to 9 - 6 = 3, which equals their threshold, so they now alert. Milk rises to
        // 5.5, above 5, so it leaves the alert list.
        move(pearls, "out", "6", shop);
        move(milk, "in", "0.5", shop);
        assertThat(call(get("/merchant/inventory/alerts"), shop).getJSONArray("data"))
                .extracting(item -> ((JSONObject) item).getString("materialName"))
                .containsExactly("珍珠");
    }
}
