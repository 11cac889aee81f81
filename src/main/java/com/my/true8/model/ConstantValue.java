/*
 * Holds the drawable ids for the player picker's icons, in the order the picker pages show them.
 */
package com.my.true8.model;

import com.my.true8.R;

/**
 * The tests treat cell i of the first picker page as element i here and expect chosen icons to
 * reach the plate as these ids, so reordering the array changes which icon each cell means.
 */
public class ConstantValue {
	/**
	 * The player picker's icons, four pages of 12.
	 */
	public static final int[] ICON_DRAWABLE_ARRAY = {
			R.drawable.a1, R.drawable.a2, R.drawable.a3, R.drawable.a4, R.drawable.a5, R.drawable.a6,
			R.drawable.a7, R.drawable.a8, R.drawable.a9, R.drawable.a10, R.drawable.a11, R.drawable.a12,
			R.drawable.b1, R.drawable.b2, R.drawable.b3, R.drawable.b4, R.drawable.b5, R.drawable.b6,
			R.drawable.b7, R.drawable.b8, R.drawable.b9, R.drawable.b10, R.drawable.b11, R.drawable.b12,
			R.drawable.c1, R.drawable.c2, R.drawable.c3, R.drawable.c4, R.drawable.c5, R.drawable.c6,
			R.drawable.c7, R.drawable.c8, R.drawable.c9, R.drawable.c10, R.drawable.c11, R.drawable.c12,
			R.drawable.d1, R.drawable.d2, R.drawable.d3, R.drawable.d4, R.drawable.d5, R.drawable.d6,
			R.drawable.d7, R.drawable.d8, R.drawable.d9, R.drawable.d10, R.drawable.d11, R.drawable.d12 };
}
