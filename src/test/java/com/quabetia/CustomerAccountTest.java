/*
 * Drives the customer account endpoints through MockMvc, using helpers inherited from
 * ApiTestSupport. It covers registration, and login that sends the user back to a page they asked
 * for while logged out. It then covers profile edits and shipping addresses. Each test makes its
 * own unique names and sessions, so the tests do not depend on each other's data. The private
 * defaults helper reduces the address list to the ids flagged as default, and the one-default rule
 * is checked through it.
 */
package com.quabetia;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;

class CustomerAccountTest extends ApiTestSupport {

    @Test
    void registersAndLogsInBackToTheRememberedPage() throws Exception {
        // The name is made unique so the first register in this test is never refused as a
        // duplicate left over from an earlier run.
        String name = unique("user");
        JSONObject account = JSONObject.of("username", name, "password", "secret");
        assertThat(postJson("/register", account, null).getJSONObject("data").getString("username")).isEqualTo(name);
        // The same body is posted a second time, and this register must be refused with the
        // username-exists message.
        assertThat(postJson("/register", account, null).getString("message")).isEqualTo("用户名已存在");
        assertThat(postJson("/login", JSONObject.of("username", name, "password", "bad"), null).getIntValue("code"))
                .isEqualTo(401);

        // The session first asks for a protected page while logged out, and login is then expected
        // to return that path as returnUrl.
        MockHttpSession session = new MockHttpSession();
        mvc.perform(get("/orders.html").session(session));
        String before = session.getId();
        JSONObject login = postJson("/login", account, session).getJSONObject("data");
        // Login must give the session a new id, while what was stored before still survives, since
        // returnUrl comes back.
        assertThat(session.getId()).isNotEqualTo(before);
        assertThat(login.getString("userType")).isEqualTo("user");
        assertThat(login.getString("returnUrl")).isEqualTo("/orders.html");
        assertThat(call(get("/cart"), session).getIntValue("code")).isEqualTo(200);

        postJson("/logout", null, session);
        // After logout the same session is refused at the HTTP status level, not only in the JSON
        // code.
        assertThat(mvc.perform(get("/cart").session(session)).andReturn().getResponse().getStatus()).isEqualTo(401);
    }

    @Test
    void keepsProfileAndOneDefaultAddress() throws Exception {
        MockHttpSession session = user();
        JSONObject profile = call(put("/profile").contentType(MediaType.APPLICATION_JSON)
                .content("{\"phone\":\"13900000000\",\"email\":\"a@b.c\"}"), session).getJSONObject("data");
        assertThat(profile.getString("email")).isEqualTo("a@b.c");
        assertThat(call(get("/profile"), session).getJSONObject("data").getString("phone")).isEqualTo("13900000000");
        // An empty JSON body must succeed and leave the earlier phone in place, so an absent field
        // means no change.
        JSONObject unchanged = call(put("/profile").contentType(MediaType.APPLICATION_JSON).content("{}"), session);
        assertThat(unchanged.getIntValue("code")).isEqualTo(200);
        assertThat(unchanged.getJSONObject("data").getString("phone")).isEqualTo("13900000000");

        long home = postJson("/addresses", JSONObject.of("receiverName", "甲", "address", "路1", "isDefault", 1), session)
                .getJSONObject("data").getLongValue("id");
        long work = postJson("/addresses", JSONObject.of("receiverName", "乙", "address", "路2", "isDefault", 1), session)
                .getJSONObject("data").getLongValue("id");
        // Adding a second address with isDefault 1 clears the flag on the first, so exactly one
        // default remains and it is the newest.
        assertThat(defaults(session)).containsExactly(work);

        call(put("/addresses/" + home).contentType(MediaType.APPLICATION_JSON).content("{\"isDefault\":1}"), session);
        assertThat(defaults(session)).containsExactly(home);
        // Another customer's session is refused with 403 when deleting this customer's address.
        assertThat(call(delete("/addresses/" + home), user()).getIntValue("code")).isEqualTo(403);

        call(delete("/addresses/" + work), session);
        assertThat(call(get("/addresses"), session).getJSONArray("data")).hasSize(1);
    }

    /**
     * Returns, in list order, the ids whose isDefault equals 1, as an Object[] so that
     * containsExactly can compare them directly.
     */
    private Object[] defaults(MockHttpSession session) throws Exception {
        JSONArray addresses = call(get("/addresses"), session).getJSONArray("data");
        return addresses.stream().map(a -> (JSONObject) a).filter(a -> a.getIntValue("isDefault") == 1)
                .map(a -> a.getLongValue("id")).toArray();
    }
}
