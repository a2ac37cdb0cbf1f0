/*
 * Holds an ordered list of MovieData with add, indexed get, size and clear, plus a lazily created
 * shared instance.
 */
package com.talberio.utilities;

import java.util.ArrayList;

public class MoviesList {
	private static MoviesList list = null;
	private ArrayList<MovieData> movies;
	
	public MoviesList()
	{
		movies = new ArrayList<MovieData>();
	}
	
	public void add(MovieData md)
	{
		movies.add(md);
	}
	
	public int size()
	{
		return movies.size();
	}
	
	/**
	 * Creates the shared list on the first call and returns that same one afterwards; the public
	 * constructor can still make separate lists.
	 */
	public static MoviesList instance()
	{
		if(list == null)
			list = new MoviesList();
		return list;
	}
	
	public MovieData get(int i)
	{
		return movies.get(i);
	}
	
	public void clear()
	{
		movies.clear();
	}
}
