/*
 * Lombok @Data holds a criterion, its step and an int star count.
 */
package com.cynevio.cia5s.dto.request;

import lombok.Data;

@Data
public class KriteriaPoint {
    private String kriteria;
    private String step;
    private int bintang;
}
