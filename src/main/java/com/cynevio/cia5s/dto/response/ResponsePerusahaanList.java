/*
 * Wraps a list of Perusahaan in content; equality also compares BaseResponse's fields.
 */
package com.cynevio.cia5s.dto.response;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
public class ResponsePerusahaanList extends BaseResponse {
    private List<Perusahaan> content;
}
