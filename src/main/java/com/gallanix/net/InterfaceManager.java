/*
 * Holds the single response handler that RequestManager's tasks call back.
 */
package com.gallanix.net;

public class InterfaceManager {
	
	public static IHandleResponse iHandle;

}
