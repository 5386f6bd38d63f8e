/*
 * Serializable user record, nested in InfoLogin and DetailStep, carrying a typed Role and a
 * Perusahaan object.
 */
package com.cynevio.cia5s.dto.response;

import com.cynevio.cia5s.constraint.Role;
import lombok.Data;

import java.io.Serializable;

@Data
public class User implements Serializable {
    private String id;
    private String email;
    private Role role;
    private Perusahaan perusahaan;
}
