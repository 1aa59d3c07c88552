/*
 * Holds app-wide mutable static flags plus one fixed activity request code.
 */
package com.solbevio.code.config;

public class Constant {

	public static boolean showClaimTag=true;
	public static boolean upScaleSuccess=false;
	
	public static int isnew=0;
	
	public static final int REQUEST_CODE_MATCHING_ACTIVITY=91;//对码请求码
	
}
