/*
 * Carries one user's session and profile through the SDK: tokens with their expiry values, ids,
 * names, contact and login data. It is Serializable with a fixed version id, so a serialized user
 * stays readable while the fields stay compatible. Apart from the aliases, each field has a plain
 * getter and setter pair, except uId, which setUId writes and both getUId and getUserId read.
 */
package com.peldelia.gamelunesdk.bean;

import java.io.Serializable;

/**
 * The signed-in game user. One field per value: the callers read and write some values under two
 * accessor names (UId and UserId, Nickname and NickName, UserName and Username, LoginTime and
 * Logintime), and both names reach the same field.
 */
public class User implements Serializable {
	/**
	 * Fixed so earlier serialized users still load after compatible changes; changing it makes
	 * them fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/** isSecurity values: a device account that may still be upgraded, and an upgraded one. */
	public static final int TEMPORARY_ACCOUNT = 0;
	public static final int UPGRADED = 1;

	private String openId;
	private String accessToken;
	private String refreshToken;
	/**
	 * Both expiry values stay 0 until a setter stores one.
	 */
	private long accessExpires;
	private long refreshExpires;
	/**
	 * ModelBean treats an empty value read through getUserId as no signed-in user and falls back
	 * to the last saved user.
	 */
	private String uId;
	/**
	 * ModelBean shows this name first, ahead of userName and then uId.
	 */
	private String nickname;
	private String userName;
	private String type;
	private String email;
	private String bind;
	private String loginTime;
	private String avatar;
	/**
	 * Should hold TEMPORARY_ACCOUNT or UPGRADED. As an int field it starts at 0, which is
	 * TEMPORARY_ACCOUNT.
	 */
	private int isSecurity;
	private int img;
	private int loginType;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long accessExpires) {
		this.accessExpires = accessExpires;
	}

	public long getRefreshExpires() {
		return refreshExpires;
	}

	public void setRefreshExpires(long refreshExpires) {
		this.refreshExpires = refreshExpires;
	}

	public String getUId() {
		return uId;
	}

	public void setUId(String uId) {
		this.uId = uId;
	}

	/**
	 * It has no setter of the same name; setUId writes this value.
	 */
	public String getUserId() {
		return uId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickName() {
		return nickname;
	}

	public void setNickName(String nickName) {
		this.nickname = nickName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Writes the same field as setUserName, so whichever runs last wins.
	 */
	public void setUsername(String username) {
		this.userName = username;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBind() {
		return bind;
	}

	public void setBind(String bind) {
		this.bind = bind;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public String getLogintime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getIsSecurity() {
		return isSecurity;
	}

	public void setIsSecurity(int isSecurity) {
		this.isSecurity = isSecurity;
	}

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
}
