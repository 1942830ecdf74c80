package com.sylavel.util;

/**
 * SDK配置
 */
public final class SdkConfig {

	/** 游戏的包名代码，设置后随请求发送 */
	public static String packageCode;
	/** SDK服务器地址 */
	public static String serverUrl = "https://sdk-server.example/";
}
