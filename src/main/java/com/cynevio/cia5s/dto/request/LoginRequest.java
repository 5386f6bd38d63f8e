/*
 * Lombok @AllArgsConstructor builds this as (email, password), in field order.
 */
package com.cynevio.cia5s.dto.request;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class LoginRequest {
    private String email;
    private String password;
}
