/*
 * Plain holder for a user's login fields, the remember-password flag and the raw user JSON, with
 * public fields and no behavior.
 */
package com.vellarex.shxb.model;

import org.json.JSONObject;

public class UserInfo {
	public String userId;
	public String typeInfo;
	public String userName;
	public String userPwd;
	public String userLoginName;
	public String userType;
	public String token;
	public boolean rememberPwd; // 是否记住密码
	public JSONObject userInfo; // 用户信息
}
