/*
 * Lighter user record than User: role is a plain String and no Perusahaan is nested.
 */
package com.cynevio.cia5s.dto.response;

import lombok.Data;

import java.io.Serializable;

@Data
public class UserPerusahaan implements Serializable {
    private String id;
    private String email;
    private String role;
}
