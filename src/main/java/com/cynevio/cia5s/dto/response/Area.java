/*
 * Serializable area record; Lombok @Data generates accessors, equals, hashCode and toString for
 * its five fields.
 */
package com.cynevio.cia5s.dto.response;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class Area implements Serializable {
    private String id;
    private String nama;
    private String photo;
    private Date tanggal_dibuat;
    private double total_point;
}
