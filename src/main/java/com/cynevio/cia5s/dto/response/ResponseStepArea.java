/*
 * Wraps a list of StepArea in content; equality includes BaseResponse's fields.
 */
package com.cynevio.cia5s.dto.response;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
public class ResponseStepArea extends BaseResponse {
    private List<StepArea> content;
}
