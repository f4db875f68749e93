/*
 * Verifies that the startup printer writes both API lists to standard output. Rather than waiting
 * for the real ready event, the test builds an ApplicationReadyEvent around the autowired context
 * and hands it straight to the printer, while OutputCaptureExtension collects what it prints.
 */
package com.quabetia;

import static org.assertj.core.api.Assertions.assertThat;

import com.quabetia.config.StartupUrlPrinter;

import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;

@ExtendWith(OutputCaptureExtension.class)
class StartupTest extends ApiTestSupport {

    @Autowired
    private ConfigurableApplicationContext context;

    @Autowired
    private StartupUrlPrinter printer;

    @Test
    void startsOnMariaDbAndPrintsApiLists(CapturedOutput output) {
        printer.onApplicationEvent(new ApplicationReadyEvent(new SpringApplication(), new String[0], context, Duration.ZERO));
        // Output must contain the user-side and merchant-side API headings plus entries in the
        // form path [METHOD].
        assertThat(output.getOut())
                .contains("用户端API", "商家端API")
                .contains("/merchant/login [POST]")
                .contains("/announcements [GET]");
    }
}
