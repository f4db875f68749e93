/*
 * Builds order numbers from the current time to the millisecond followed by a four-digit sequence.
 */
package com.quabetia.util;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 订单号生成工具
 */
public class OrderNoUtil {

    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS");
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    public static String generate() {
        // The atomic counter is shared across threads and taken modulo 10000. The 10001st call
        // appends 0001, so numbers stay distinct only while fewer than 10000 are made in one
        // millisecond.
        return LocalDateTime.now().format(FORMAT) + String.format("%04d", SEQUENCE.incrementAndGet() % 10000);
    }
}
