package com.cynevio.cia5s.constraint;

/**
 * User roles as the server names them; ADMIN and KONSULTAN manage companies, AUDITOR rates.
 */
public enum Role {
    ADMIN,
    KONSULTAN,
    AKK,
    AUDITOR,
    LEADER,
    KOMITE
}
