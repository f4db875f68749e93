/*
 * Lombok data class holding a similarity score between two users and its update time.
 */
package com.quabetia.entity;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;

@Data
public class UserSimilarity {
    private Long user1Id;
    private Long user2Id;
    private BigDecimal similarityScore;
    private LocalDateTime updateTime;
}
