/*
 * Serializable, so a company can be put into an Intent or Bundle.
 */
package com.cynevio.cia5s.dto.response;

import lombok.Data;

import java.io.Serializable;

@Data
public class Perusahaan implements Serializable {
    private String id;
    private String nama;
}
