package com.common.util.text;

public class StringUtils {
	/*
	 *  Check if the string is null or empty or only whitespace
	 */
    public static boolean isBlank (String in){
    		// Null is checked first so the later calls never dereference null.
    		return ((in == null) || in.isEmpty() || in.trim().isEmpty());
    }
}
