package com.cynevio.cia5s.constraint;

/**
 * Settings: preference names and the backend's base URL.
 */
public class Setelan {
    public static final String NAMA_PREFERENCE = "cia5s_preference";
    public static final String PERTAMA_BUKA_PREFERENCE = "pertama_buka";
    public static final String TOKEN_PREFERENCE = "token";
    public static final String SESSION_USER_PREFERENCE = "session_user";
    /**
     * Base URL of the REST backend; it ends in "/" because ApiService's paths append to it.
     */
    public static final String BASE_URL_PREFERENCE = "http://localhost:8085/";
}
