/*
 * Lombok @Data holds a new user's credentials, company and role as a string.
 */
package com.cynevio.cia5s.dto.request;

import lombok.Data;

@Data
public class RegisterUser {
    private String email;
    private String password;
    private String ulangiPassword;
    private String perusahaan;
    private String role;
}
