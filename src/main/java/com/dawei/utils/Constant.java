/*
 * Static mutable values shared across classes, with no synchronization.
 */
package com.dawei.utils;

public class Constant {

	public static int customer_balance_wp = 0;// WP积分余额

	public static String ROMPATH;// ROM目录，没有外部存储或解压失败时为null
}
