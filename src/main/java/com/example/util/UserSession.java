/*
 * Returns CommonUtils.currentUser's id, or an empty string when no user is set.
 */
package com.example.util;

//当前登录用户
public class UserSession {
	public static String getUserId() {
		if (CommonUtils.currentUser == null)
			return "";
		return CommonUtils.currentUser.getUserId();
	}
}
