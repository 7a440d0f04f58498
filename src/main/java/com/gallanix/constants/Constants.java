/*
 * Shared response codes, server endpoints, query text and question types.
 */
package com.gallanix.constants;

public class Constants {

	public static final int RESP_SUCCESS = 1;

	public static final int RESP_FAIL = 0;

	public static final int RESP_OTHER = 2;

	public static final int RESP_TIMEOUT = 3;

	/**
	 * Host and port can be overridden through JVM system properties. Both URLs are built from them
	 * once, at class load, so a property set later has no effect.
	 */
	public static final String HOST = System.getProperty("gallanix.host", "http://203.0.113.10");

	public static final int PORT = Integer.getInteger("gallanix.port", 9090);

	public static final String URL_NOSESSION = HOST + ":" + PORT + "/nosession";

	public static final String URL_SESSION = HOST + ":" + PORT + "/session";

	public static final int EXAM_TYPE = 1;

	public static final String SQL_QUERY_INSCRIPTION = "select * from FaccInscription";

	public static final int DEFAULT_COURSE = 7;

	public enum TypeEnum {
		BLANK_EASY, BLANK_HARD, SINGLE, MORE, UNKNOW, CHECK, INFO
	}
}
