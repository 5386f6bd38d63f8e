/*
 * Wraps a list of UserPerusahaan in content; equality also compares BaseResponse's fields.
 */
package com.cynevio.cia5s.dto.response;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
public class ResponseUserPerusahaan extends BaseResponse {
    private List<UserPerusahaan> content;
}
