/*
 * Holds a video's title, url and category; the category is an int such as the CATEGORY_ constants,
 * valued 0 to 3, and the constructor does not check its range.
 */
package com.talberio.utilities;

public class MovieData {
	public String title;
	public String url;
	public int category;

	public static final int CATEGORY_REPAIRS = 0;
	public static final int CATEGORY_INSTALLATION = 1;
	public static final int CATEGORY_TEST_AND_SETTINGS = 2;
	public static final int CATEGORY_PROMOTIONS = 3;
	
	public MovieData(String ti, String ur, int cat) {
		title = ti;
		url = ur;
		category = cat;
	}
}
