/*
 * Holds shared constant values, two strings and one integer, read by name.
 */
package com.fenvatix.kindergarten.utils;

public class CustomConstants {
	public static final String APPLICATION_NAME = "myApp";
	public static final int MAX_IMAGE_SIZE = 6;
    public static final String PREF_TEMP_IMAGES = "pref_temp_images";

}
