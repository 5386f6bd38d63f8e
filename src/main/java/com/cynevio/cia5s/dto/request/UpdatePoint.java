/*
 * Lombok @Data holds a step id and its int point value.
 */
package com.cynevio.cia5s.dto.request;

import lombok.Data;

@Data
public class UpdatePoint {
    private String step;
    private int point;
}
