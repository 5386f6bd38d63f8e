/*
 * Serializable Lombok record tying a step label and description to its point value.
 */
package com.cynevio.cia5s.dto.response;

import lombok.Data;

import java.io.Serializable;

@Data
public class StepArea implements Serializable {
    private String id;
    private String step;
    private double point;
    private String deskripsi;
}
