/*
 * Thin wrapper that stores and reads the logged-in user's id, session id, class id and bind flag
 * through Setting.getPreferences(); only the timestamp from get_t is computed locally.
 */
package com.fenvatix.kindergarten.base.set;

public class LoginInfoData {
	public final String TAG="com.moduleLogin.AppInfo.LoginInfoData";
	public void set_userId(String userId)
	{
		// Null is ignored, so clearing a value takes an empty string, as logout does.
		if(userId != null){
			Setting.getPreferences().setUserId(userId);
		}
	}
	public void set_classId(String classId)
	{
		if(classId != null){
			Setting.getPreferences().setClassId(classId);
		}
	}
	public String get_classId()
	{
		return Setting.getPreferences().getClassId();
	}

	public void set_bind(boolean b)
	{
		Setting.getPreferences().setBind(b);
	}

	public boolean get_bind()
	{
		return Setting.getPreferences().getBind();
	}

	public void logout()
	{
		// Empty strings rather than null, since the setters skip null.
		set_userId("");
		set_sid("");
		set_classId("");
		set_bind(false);
		Setting.getPreferences().saveThirdAccont("","");
		Setting.getPreferences().saveCompletPageLogin(false);
	}

	public void set_sid(String sid)
	{
		if(sid != null){
			Setting.getPreferences().setSessionId(sid);
		}
	}
	public String get_userId()
	{
		return Setting.getPreferences().getUserId();
	}

	public String get_sid()
	{
		return Setting.getPreferences().getSessionId();
	}
	
	public String get_t()
	{
		// Current time in milliseconds, as a decimal string.
		return System.currentTimeMillis()+"";
	}
}
