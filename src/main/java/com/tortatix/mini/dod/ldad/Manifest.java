/*
 * Holds this package's custom permission string inside a nested permission class.
 */
package com.tortatix.mini.dod.ldad;

public final class Manifest {

	public static final class permission {
	    public static final String ldad = "com.subao.permission.USE_SDK.com.tortatix.mini.dod.ldad";
	}
}
