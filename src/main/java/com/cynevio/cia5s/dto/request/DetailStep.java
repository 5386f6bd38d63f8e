/*
 * Lombok @Data gives accessors for a step, its description and photo.
 */
package com.cynevio.cia5s.dto.request;

import lombok.Data;

@Data
public class DetailStep {
    private String step;
    private String keterangan;
    private String photo;
}
