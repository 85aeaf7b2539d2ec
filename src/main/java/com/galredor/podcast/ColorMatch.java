package com.galredor.podcast;

public class ColorMatch {
	public int first;
	public int second;
}
