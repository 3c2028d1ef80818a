package com.lorlalia.circe;

/**
 * Chat endpoints, read by SessionEngine, RoomConnectTask, IQFactory and AttachUtils each time they
 * connect, so a value set here before connecting points them at another machine. The chat server
 * and the room server share one host on different ports.
 */
public class ServerInfo {
	public static String   JSPP_SERVER_HOST = "203.0.113.1";
	public static int      JSPP_SERVER_PORT = 20010;    
	
	public static String  JSPP_ROOM_SERVER_HOST  = "203.0.113.1";
	public static int     JSPP_ROOM_SERVER_PORT  = 22001;       
    public static String  JSPP_ROOM_SERVER_DOMAIN = "ROOM001";

	public static String SERVICE_FILE_UPLOAD_URL = "http://203.0.113.2:8080/file/upload";
}
