/*
 * Serializable record holding a photo, date and keterangan text plus a nested User, with
 * Lombok-generated accessors.
 */
package com.cynevio.cia5s.dto.response;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class DetailStep implements Serializable {
    private String id;
    private String photo;
    private Date tanggal_dibuat;
    private String keterangan;
    private User user;
}
