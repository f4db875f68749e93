package com.quabetia;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Runs requests through the whole MVC stack (interceptor included) against MariaDB.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ApiTestSupport {

    private static final AtomicInteger COUNTER = new AtomicInteger();

    @Autowired
    protected MockMvc mvc;

    protected static String unique(String prefix) {
        return prefix + System.currentTimeMillis() % 100000000 + "_" + COUNTER.incrementAndGet();
    }

    /** Performs the request in the session and returns the JSON body. */
    protected JSONObject call(MockHttpServletRequestBuilder request, MockHttpSession session) throws Exception {
        if (session != null) {
            request.session(session);
        }
        String body = mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return JSON.parseObject(body);
    }

    protected JSONObject postJson(String url, Object body, MockHttpSession session) throws Exception {
        return call(post(url).contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(body)), session);
    }

    /** Registers a new merchant and returns a session logged in as it. */
    protected MockHttpSession merchant() throws Exception {
        return register("/merchant", unique("shop"));
    }

    /** Registers a new customer and returns a session logged in as it. */
    protected MockHttpSession user() throws Exception {
        return register("", unique("user"));
    }

    /** Creates a listed product of the merchant and returns its id. */
    protected long product(MockHttpSession merchant, String category, String basePrice) throws Exception {
        JSONObject created = call(multipart("/merchant/products").param("name", unique("tea"))
                .param("category", category).param("basePrice", basePrice), merchant);
        return created.getJSONObject("data").getLongValue("id");
    }

    /** Puts the product in the customer's cart, orders it, pays and returns the order id. */
    protected long paidOrder(MockHttpSession user, long productId, int quantity) throws Exception {
        postJson("/cart", JSONObject.of("productId", productId, "quantity", quantity), user);
        long orderId = postJson("/orders", JSONObject.of("address", "路1", "contactPhone", "139"), user)
                .getJSONObject("data").getLongValue("id");
        postJson("/orders/" + orderId + "/pay", JSONObject.of("paymentMethod", "WECHAT"), user);
        return orderId;
    }

    protected MockHttpSession register(String prefix, String username) throws Exception {
        JSONObject account = JSONObject.of("username", username, "password", "secret", "storeName", username);
        postJson(prefix + "/register", account, null);
        MockHttpSession session = new MockHttpSession();
        JSONObject login = postJson(prefix + "/login", account, session);
        if (login.getIntValue("code") != 200) {
            throw new IllegalStateException(login.toString());
        }
        return session;
    }
}
