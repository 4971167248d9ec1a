/*
 * Holds the request paths for the web server's endpoints as string constants, so that every use
 * shares one spelling of each path; each value begins with a slash.
 */
package com.dalrafen.scrollplayer.net.server;

/**
 * URL paths served by the web server.
 */
public class UrlPattern {
    public static final String SOUNDPLAY = "/soundplay";
    public static final String SCONTROL = "/scontrol";
    public static final String DELETE = "/delete";
    public static final String UPLOAD = "/doupload";
    public static final String PROGRESS = "/doprogress";
    public static final String AWARD = "/doaward";

    public static final String CONTENT = "/content";
    public static final String CONTROL = "/control";

    public static final String TEST = "/test";
}
