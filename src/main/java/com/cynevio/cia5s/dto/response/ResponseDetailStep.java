/*
 * Wraps a list of DetailStep in content; equality also compares BaseResponse's fields.
 */
package com.cynevio.cia5s.dto.response;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
public class ResponseDetailStep extends BaseResponse {
    private List<DetailStep> content;
}
