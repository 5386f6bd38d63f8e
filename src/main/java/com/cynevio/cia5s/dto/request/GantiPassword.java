/*
 * Lombok @Data gives accessors for a new password and its repeat.
 */
package com.cynevio.cia5s.dto.request;

import lombok.Data;

@Data
public class GantiPassword {
    private String password;
    private String ulangiPassword;
}
