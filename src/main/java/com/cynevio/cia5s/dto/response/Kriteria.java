/*
 * Lombok data holder, not Serializable, pairing each score (point, bintang) with its maximum
 * (maxPoint, maxBintang).
 */
package com.cynevio.cia5s.dto.response;

import lombok.Data;

@Data
public class Kriteria {
    private String id;
    private double bobot;
    private double point;
    private int bintang;
    private int posisi;
    private int maxBintang;
    private double maxPoint;
    private String keterangan;
}
