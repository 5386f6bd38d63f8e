/*
 * Adds a User content payload to BaseResponse's status and error list; equals and hashCode also
 * compare the inherited fields.
 */
package com.cynevio.cia5s.dto.response;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class InfoLogin extends BaseResponse {
    private User content;
}
