/*
 * Starts the Spring Boot application and has MyBatis register the mapper interfaces found in the
 * com.quabetia.mapper package as injectable beans.
 */
package com.quabetia;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 启动类
 */
@SpringBootApplication
@MapperScan("com.quabetia.mapper")
public class QuabeTiaApplication {

    public static void main(String[] args) {
        SpringApplication.run(QuabeTiaApplication.class, args);
    }

}
