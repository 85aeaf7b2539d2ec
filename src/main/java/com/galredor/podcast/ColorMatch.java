/*
 * Plain holder pairing a background color with a text color.
 */
package com.galredor.podcast;

public class ColorMatch {
	public int bgColor;
	public int textColor;
}
