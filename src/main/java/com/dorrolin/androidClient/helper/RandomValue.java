package com.dorrolin.androidClient.helper;

import java.util.Random;

/**
 * Random letters, appended to nicknames that are already taken.
 */
public class RandomValue {

	private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private Random mRandom = new Random();

	public String getRandomLetter() {
		return String.valueOf(LETTERS.charAt(mRandom.nextInt(LETTERS.length())));
	}
}
