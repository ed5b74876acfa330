/*
 * Holds HP, a static String shared by all code and null until something assigns it.
 */
package com.cylelix.cn.qinghua;

/**
 * Values fetched from the online parameters.
 */
public class Constants {
	public static String HP;
}
