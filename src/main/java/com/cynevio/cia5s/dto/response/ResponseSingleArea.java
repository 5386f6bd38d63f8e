/*
 * Wraps one Area in content; equality includes BaseResponse's fields.
 */
package com.cynevio.cia5s.dto.response;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ResponseSingleArea extends BaseResponse {
    private Area content;
}
