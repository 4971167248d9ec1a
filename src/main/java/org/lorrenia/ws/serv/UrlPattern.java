/*
 * Declares the request paths of the HTTP endpoints as shared string constants; every path starts
 * with a slash, and three carry a do prefix.
 */
package org.lorrenia.ws.serv;

public class UrlPattern {

	public static final String AWARD="/doaward";
	public static final String SCONTROL="/scontrol";
	
	public static final String TEST="/test";
	public static final String SOUNDPLAY="/soundplay";
	public static final String CONTENT="/content";
	public static final String CONTROL="/control";
	public static final String UPLOAD="/doupload";
	public static final String PROGRESS="/doprogress";
	public static final String DELETE="/delete";
	
}
