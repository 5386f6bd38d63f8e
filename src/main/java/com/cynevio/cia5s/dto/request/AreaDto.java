/*
 * Lombok @Data gives accessors and equals for an area's three strings.
 */
package com.cynevio.cia5s.dto.request;

import lombok.Data;

@Data
public class AreaDto {
    private String nama;
    private String photo;
    private String perusahaan;
}
