package com.eltetro.android.util;

import java.util.Locale;

public class Scheme
{
	public final static String UNKNOWN = "";
	
	public final static String HTTP = "http";
	
	public final static String HTTPS = "https";
	
	public final static String FILE = "file";
	
	public final static String DRAWABLE = "drawable";
	
	// https before http: each is matched as a prefix, and "http" is a prefix of "https".
	private static String[] SCHEMES = {HTTPS, HTTP, FILE, DRAWABLE, UNKNOWN};
	
	public static String ofUri(String uri)
	{
		for ( String scheme : SCHEMES) {
			if ( uri.toLowerCase(Locale.getDefault()).startsWith(scheme)) {
				return scheme;
			}
		}
		
		return UNKNOWN;
	}
	
	public static String wrap(String scheme, String path)
	{
		return scheme + "://" + path;
	}
	
	public static String crop(String scheme, String uri)
	{
		return uri.substring((scheme + "://").length());
	}
}
