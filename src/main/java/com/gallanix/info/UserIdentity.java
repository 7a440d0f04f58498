/*
 * Holds the signed-in user's profile as strings, filled from a JSON object by the constructor or
 * by setUserIdentity, which copy the same keys.
 */
package com.gallanix.info;

import org.json.JSONObject;

/** 用户信息 */
public class UserIdentity {
	public String UserName = ""; // 用户名称
	public String UserNameId = ""; // 用户名 id
	public String Type = "";
	public String Capacity ="";  // 用户的类型
	public String CapacityId = ""; // 资质Id
	public String Train = "";
	public String Mobile = "";
	public String Email = "";
	public String Province ="";  // 省份
	public String City = "";    //城市
	public String UserIconUrl = ""; //用户图片 用户的头像

	public UserIdentity() {
	}
	
	/**初始化对象*/
	public UserIdentity(JSONObject jsonObj) {
		// A null object leaves every field empty; a missing key also yields an empty string, since
		// optString defaults to it.
		if(jsonObj!=null){
		    this.UserName = jsonObj.optString("UserName");
		    this.UserNameId = jsonObj.optString("UserNameId");
		    this.Type = jsonObj.optString("Type");
		    this.Capacity = jsonObj.optString("Capacity");
		    this.CapacityId = jsonObj.optString("CapacityId");
		    this.Train = jsonObj.optString("Train");
		    this.Mobile = jsonObj.optString("Mobile");
		    this.Email = jsonObj.optString("Email");
		    this.Province = jsonObj.optString("Province");
		    this.City = jsonObj.optString("City");
		    // The picture address is read from the key "Img", not from a key named after the
		    // field.
		    this.UserIconUrl = jsonObj.optString("Img");
		}
	}
	
	/**是否为助教*/
	public boolean isT(){
		// Only the exact string "1" counts; a missing Capacity is empty and gives false.
		return "1".equals(Capacity);
	}
	
	/**
	 * Overwrites every field from the JSON; with a null object the current values stay.
	 */
	public void setUserIdentity(JSONObject jsonObj){
		if(jsonObj!=null){
		    this.UserName = jsonObj.optString("UserName");
		    this.UserNameId = jsonObj.optString("UserNameId");
		    this.Type = jsonObj.optString("Type");
		    this.Capacity = jsonObj.optString("Capacity");
		    this.CapacityId = jsonObj.optString("CapacityId");
		    this.Train = jsonObj.optString("Train");
		    this.Mobile = jsonObj.optString("Mobile");
		    this.Email = jsonObj.optString("Email");
		    this.Province = jsonObj.optString("Province");
		    this.City = jsonObj.optString("City");
		    this.UserIconUrl = jsonObj.optString("Img");
		}
	}
}
