/*
 * Stand-in for the image picker library com.fxn.pix (not served by any registry here): the
 * quality levels that Options.setImageQuality takes.
 */
package com.fxn.utility;

public enum ImageQuality {
    LOW, REGULAR, HIGH
}
