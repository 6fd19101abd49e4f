package com.alnora.gwfttx.happytour.utils;

/**
 * Screen metrics written at start.
 */
public class MyDefinition {

	public static class SCREEN {
		/**
		 * All fields stay 0 until they are written at start.
		 */
		public static double density;
		public static int width;
		public static int height;
		public static int sizeflags;
	}
}
