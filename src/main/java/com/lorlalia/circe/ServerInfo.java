package com.lorlalia.circe;

/**
 * Fixed endpoints. The chat server and the room server share one host on different ports.
 */
public class ServerInfo {
	public static final String   JSPP_SERVER_HOST = "203.0.113.1";
	public static final int      JSPP_SERVER_PORT = 20010;    
	
	public static final String  JSPP_ROOM_SERVER_HOST  = "203.0.113.1";
	public static final int     JSPP_ROOM_SERVER_PORT  = 22001;       
    public static final String  JSPP_ROOM_SERVER_DOMAIN = "ROOM001";

	public static final String SERVICE_FILE_UPLOAD_URL = "http://203.0.113.2:8080/file/upload";
}
