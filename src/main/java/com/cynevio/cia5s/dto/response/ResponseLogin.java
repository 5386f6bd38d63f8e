/*
 * Carries the login token nested in a Token object under content; equality includes BaseResponse's
 * fields.
 */
package com.cynevio.cia5s.dto.response;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ResponseLogin extends BaseResponse {
    private Token content;

    @Data
    public static class Token {
        private String token;
    }
}
