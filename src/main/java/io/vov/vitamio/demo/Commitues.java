/*
 * Holds a client id and a client secret as public, mutable static strings.
 */
package io.vov.vitamio.demo;

public class Commitues {
	public static String clientid = "YOUR_CLIENT_ID"; 
	public static String clientsecret = "YOUR_CLIENT_SECRET";
}
