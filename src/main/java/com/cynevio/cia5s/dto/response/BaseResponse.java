/*
 * Lombok-generated accessors wrap a numeric status and a list of error strings.
 */
package com.cynevio.cia5s.dto.response;

import lombok.Data;

import java.util.ArrayList;

@Data
public class BaseResponse {
    private int status;
    private ArrayList<String> error;
}
