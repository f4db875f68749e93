/*
 * Holds one merchant announcement with its title, content, integer status and creation time.
 */
package com.quabetia.entity;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class Announcement {
    private Long id;
    private Long merchantId;
    private String title;
    private String content;
    private Integer status;
    private LocalDateTime createTime;
}
