/*
 * Declares one permission-name constant for the OS update service.
 */
package com.yunos.fotasdk;

public final class Manifest {
	public static final class permission {
		public static final String UPDATE_SERVICE = "com.yunos.osupdate.UPDATE_SERVICE"; 
	}
}
