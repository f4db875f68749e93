/*
 * Checks merchant registration, login, profile editing and logout, together with the refusals and
 * their messages. It also checks the login guard, which sends logged-out page requests to the
 * matching login page while APIs answer with code 401. register("/merchant", name) returns a
 * session that the first test then logs in on. The registered name also serves as the store name
 * read back from the profile.
 */
package com.quabetia;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.alibaba.fastjson2.JSONObject;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;

class MerchantAccountTest extends ApiTestSupport {

    @Test
    void registerLoginProfileAndLogout() throws Exception {
        String name = unique("shop");
        MockHttpSession session = register("/merchant", name);
        String before = session.getId();
        postJson("/merchant/login", JSONObject.of("username", name, "password", "secret"), session);
        // Logging in on an existing session must give that session a new id.
        assertThat(session.getId()).isNotEqualTo(before);

        JSONObject profile = call(get("/merchant/profile"), session);
        assertThat(profile.getJSONObject("data").getString("storeName")).isEqualTo(name);

        // A partial update sets phone and keeps storeName. After it, an empty body changes nothing
        // and still returns code 200.
        JSONObject updated = call(put("/merchant/profile").contentType(MediaType.APPLICATION_JSON)
                .content("{\"phone\":\"13800000000\"}"), session);
        assertThat(updated.getJSONObject("data").getString("phone")).isEqualTo("13800000000");
        assertThat(updated.getJSONObject("data").getString("storeName")).isEqualTo(name);
        JSONObject unchanged = call(put("/merchant/profile").contentType(MediaType.APPLICATION_JSON).content("{}"), session);
        assertThat(unchanged.getIntValue("code")).isEqualTo(200);
        assertThat(unchanged.getJSONObject("data").getString("phone")).isEqualTo("13800000000");

        postJson("/merchant/logout", null, session);
        // This request carries no session, so it must be refused with HTTP status 401.
        assertThat(mvc.perform(get("/merchant/profile")).andReturn().getResponse().getStatus()).isEqualTo(401);
    }

    @Test
    void loginAndRegisterAreRefusedWithTheirMessages() throws Exception {
        String name = unique("shop");
        register("/merchant", name);

        // A wrong password answers code 401 with the wrong-credentials message.
        JSONObject wrong = postJson("/merchant/login", JSONObject.of("username", name, "password", "bad"), null);
        assertThat(wrong.getIntValue("code")).isEqualTo(401);
        assertThat(wrong.getString("message")).isEqualTo("用户名或密码错误");

        JSONObject taken = postJson("/merchant/register", JSONObject.of("username", name, "password", "x"), null);
        assertThat(taken.getString("message")).isEqualTo("用户名已存在");

        // An empty username is refused with code 400 and its own message.
        JSONObject blank = postJson("/merchant/register", JSONObject.of("username", "", "password", "x"), null);
        assertThat(blank.getIntValue("code")).isEqualTo(400);
        assertThat(blank.getString("message")).isEqualTo("用户名不能为空");
    }

    @Test
    void loginGuardRedirectsPagesAndRefusesApis() throws Exception {
        // Merchant pages redirect to the merchant login page, and customer pages redirect to the
        // customer one.
        assertThat(mvc.perform(get("/merchant/orders.html")).andReturn().getResponse().getRedirectedUrl())
                .isEqualTo("/merchant/login.html");
        assertThat(mvc.perform(get("/cart.html")).andReturn().getResponse().getRedirectedUrl())
                .isEqualTo("/login.html");
        // A null session reaches an API without login, and it gets code 401 in the JSON body
        // instead of a redirect.
        JSONObject api = call(get("/merchant/inventory"), null);
        assertThat(api.getIntValue("code")).isEqualTo(401);
    }
}
