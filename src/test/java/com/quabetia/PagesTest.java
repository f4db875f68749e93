/*
 * Checks that the server-rendered customer and merchant HTML pages load and pull in the shared
 * script. assertPagesRender requests each prefix/page.html with the given session and requires
 * status 200 plus a reference to /static/app.js; logged-in sessions cover the protected pages,
 * while a fresh empty session covers login and register.
 */
package com.quabetia;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

class PagesTest extends ApiTestSupport {

    private void assertPagesRender(MockHttpSession session, String prefix, String... pages) throws Exception {
        for (String page : pages) {
            MockHttpServletResponse response = mvc.perform(get(prefix + "/" + page + ".html").session(session)).andReturn().getResponse();
            // Each assertion is labelled with the page name, so a failure names the page that
            // broke.
            assertThat(response.getStatus()).as(page).isEqualTo(200);
            assertThat(response.getContentAsString()).as(page).contains("/static/app.js");
        }
    }

    @Test
    void customerPagesRenderAfterLogin() throws Exception {
        assertPagesRender(user(), "", "index", "cart", "orders", "order-detail", "product-detail", "checkout",
                "payment", "payment-success", "profile");
        assertPagesRender(new MockHttpSession(), "", "login", "register");
    }

    @Test
    void merchantPagesRenderAfterLogin() throws Exception {
        assertPagesRender(merchant(), "/merchant", "dashboard", "products", "product-edit", "orders", "inventory",
                "statistics", "announcements", "messages", "reviews", "users");
        assertPagesRender(new MockHttpSession(), "/merchant", "login", "register");
        // The script itself is fetched without a session and must define the api function.
        assertThat(mvc.perform(get("/static/app.js")).andReturn().getResponse().getContentAsString()).contains("function api(");
    }
}
