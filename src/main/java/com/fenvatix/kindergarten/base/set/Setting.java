/*
 * Stores the app's settings in one private SharedPreferences file, with a getter and setter pair
 * for each value: login and account data, help-screen and guide flags, city, textbook and page
 * data, tokens and other app values. Each getPreferences call builds a new instance bound to the
 * application context. Every setter writes through that instance's editor and commits at once, so
 * a later instance can read the value as soon as the setter returns. Getters supply their own
 * defaults when a key is absent. Some pairs share keys: both the username setter and the
 * third-party account setter write the login type, and changing the textbook version clears the
 * stored textbook.
 */
package com.fenvatix.kindergarten.base.set;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenvatix.kindergarten.login.MyApplication;
import com.fenvatix.kindergarten.utils.MyLog;

public class Setting {
	public final String TAG = Setting.class.getName();
	/**
	 * One editor is created per instance and shared by every setter, so anything staged through
	 * getEditor() without a commit is written by the next setter's commit on this same instance.
	 */
	private SharedPreferences mPref;
	private SharedPreferences.Editor mEditor;

	private Setting(Context context) {
		mPref = context.getSharedPreferences("FH_kindergarten_setting", context.MODE_PRIVATE);
		mEditor = mPref.edit();
	}

	/**
	 * Nothing is cached, and MyApplication.context must already be set before the first call, or
	 * the constructor fails when it calls getSharedPreferences.
	 */
	public static Setting getPreferences() {
		return new Setting(MyApplication.context);
	}

	// 注册改变监听器
	public void registerChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		// SharedPreferences holds registered listeners only weakly, so the caller must keep its
		// own reference or the listener may stop firing.
		mPref.registerOnSharedPreferenceChangeListener(listener);
	}

	public void unRegisterChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		mPref.unregisterOnSharedPreferenceChangeListener(listener);
	}

	public SharedPreferences getSharedPreferences() {
		return mPref;
	}

	public SharedPreferences.Editor getEditor() {
		return mEditor;
	}

	
	
	/**
	 * 是否是第一次使用
	 * 
	 * @param isFirstRun
	 */
	public void setIsFirstRun(boolean isFirstRun) {
		mEditor.putBoolean("isFirstRun", isFirstRun);
		mEditor.commit();
	}
	public boolean getIsFirstRun() {
		// Defaults to true, so a fresh install reports a first run until setIsFirstRun(false) is
		// called.
		return mPref.getBoolean("isFirstRun", true);
	}
	
	/**
	 * 是否是用户通过引导界面登录的
	 * @param isGuide
	 */
	public void setIsGuide(boolean isGuide) {
		mEditor.putBoolean("isGuide", isGuide);
		mEditor.commit();
	}
	public boolean getIsGuide() {
		return mPref.getBoolean("isGuide", false);
	}
	
	/**
	 * 是否添加桌面快捷方式
	 */
	public void setIsAddedShortCut(boolean isAddedShortCut) {
		mEditor.putBoolean("isAddedShortCut", isAddedShortCut);
		mEditor.commit();
	}
	public boolean getIsAddedShortCut() {
		return mPref.getBoolean("isAddedShortCut", false);
	}

	
	
	
	/**
	 * 存储我使用过的用户名列表
	 * 
	 * @param username
	 */
	public void addUserNameUsed(String username) {
		// Keeps the names as one "::"-joined string and appends only names not already present.
		// Example: with "amy::Bob" stored, adding "bob" leaves it unchanged, and adding "carl"
		// gives "amy::Bob::carl".
		MyLog.d("tnet", "addUserNameUsed: " + username);
		String[] names = null;
		StringBuilder sb = new StringBuilder(mPref.getString("userNameUsed",""));
		boolean isExist = false;
		// When nothing is stored, the scan is skipped and names stays null, so the first name is
		// appended without a leading separator.
		if(!TextUtils.isEmpty(sb.toString())){
			names = sb.toString().split("::");
			if (names != null && names.length > 0) {
				for (int i = 0; i < names.length; i++) {
					// The duplicate check ignores case, so the spelling stored first is the one
					// kept.
					if (names[i].equalsIgnoreCase(username)) {
						isExist = true;
						break;
					}
			}
		}	
		}
		if (!isExist) {
			if(names != null && names.length > 0){
				sb.append("::"+username);
			}else {
				sb.append(username);
			}
		}
		MyLog.d("tnet", "UserNameUsed: " + sb.toString());
		mEditor.putString("userNameUsed", sb.toString());
		mEditor.commit();
	}
	/**
	 * 获取我使用过的用户名列表
	 */
	public String[] getUserNameUsed() {
		// Returns null rather than an empty array when nothing is stored, so callers must
		// null-check. Example: "amy::Bob" yields ["amy", "Bob"].
		String[] names = null;
		String usernames = mPref.getString("userNameUsed", "");
		MyLog.d("tnet", "getUserNameUsed: " + usernames);
		if(!TextUtils.isEmpty(usernames)){
			names =  usernames.split("::");
		}
		if(names != null){
			for (int i = 0; i < names.length; i++) {
				MyLog.d("tnet", "getUserNameUsed: "+i+": "+names[i]);
			}
		}
		return names;
	}

	
	

	/**
	 * 使用用户名登录的时候 存当前用户名,保存用currentUserName login时 调用
	 */
	public void setCurrentUserName(String username) {
		mEditor.putString("username", username);
		// An empty or null username leaves Logintype as it was, so a login type written earlier by
		// saveThirdAccont survives.
		if(!TextUtils.isEmpty(username)){
			mEditor.putString("Logintype", "1");
		}
		mEditor.commit();
	}
	/**
	 * 获取用户名登录的时候用户名
	 */
	public String getCurrentUserName() {
		return mPref.getString("username", "");
	}
	
	
	
	
	/**
	 * 使用用户名登录的时候 存当前密码
	 */
	public void setCurrentPassword(String password) {
		mEditor.putString("password", password);
		mEditor.commit();
	}
	/**
	 * 获取用户名登录的时候密码
	 */
	public String getCurrentPassword() {
		return mPref.getString("password", "");
	}
	

	// 存SessionId
	public void setSessionId(String sid) {
		mEditor.putString("sid", sid);
		mEditor.commit();
	}
	public String getSessionId() {
		return mPref.getString("sid", "");
	}

	// 存UserId
	public void setUserId(String uid) {
		mEditor.putString("fenvatix_userid", uid);
		mEditor.commit();
	}
	public String getUserId() {
		return mPref.getString("fenvatix_userid", "");
	}
	

	/**
	 * 存课本列表的版本号
	 */
	public void setSubjectListVersion(String version) {
		mEditor.putString("SubjectListVersion", version);
		mEditor.commit();
	}
	public String getSubjectListVersion() {
		// Defaults to "0" instead of an empty string, so an absent version still reads as a
		// number-like value.
		return mPref.getString("SubjectListVersion", "0");
	}

	
	
	
	
	
	
	
	
	
	/**
	 * This and the four help setters below take no argument and only ever store true. No method in
	 * this class writes false to these keys.
	 */
	public void setWelcome_homeHelp() {
		mEditor.putBoolean("welcomehomeHelp", true);
		mEditor.commit();
	}
	public boolean getWelcome_homeHelp() {
		return mPref.getBoolean("welcomehomeHelp", false);
	}
	
	public void setWelcome_quanziHelp() {
		mEditor.putBoolean("welcomeQuanziHelp", true);
		mEditor.commit();
	}
	public boolean getWelcome_quanziHelp() {
		return mPref.getBoolean("welcomeQuanziHelp", false);
	}
	public void setWelcome_nearbyHelp() {
		mEditor.putBoolean("welcomeNearbyHelp", true);
		mEditor.commit();
	}
	public boolean getWelcome_nearbyHelp() {
		return mPref.getBoolean("welcomeNearbyHelp", false);
	}
	public void setWelcome_Help() {
		mEditor.putBoolean("setWelcome_Help", true);
		mEditor.commit();
	}
	public boolean getWelcome_Help() {
		return mPref.getBoolean("setWelcome_Help", false);
	}
	public void setFriend_Help() {
		mEditor.putBoolean("setFriend_Help", true);
		mEditor.commit();
	}
	public boolean getFriend_Help() {
		return mPref.getBoolean("setFriend_Help", false);
	}

	
	
	
	/**
	 * 最后一次登陆角色
	 */
	public void setLastRole(int role) {
		mEditor.putInt("LastRole", role);
		mEditor.commit();
	}
	public int getLastRole() {
		// The default here is 0, while getUserRole defaults to 1. The two are separate keys with
		// different defaults.
		return mPref.getInt("LastRole", 0);
	}
	
	public void setMessageState(boolean messageState) {
		mEditor.putBoolean("messageState", messageState);
		mEditor.commit();
	}
	public boolean getMessageState() {
		// Defaults to true, unlike most flags in this class.
		return mPref.getBoolean("messageState", true);
	}
	
	
	
	/**
	 * 最后一次执行定位的时间
	 */
	public void setLastLocationTime(long time) {
		mEditor.putLong("time", time);
		mEditor.commit();
	}
	public long getLastLocationTime() {
		return mPref.getLong("time", 0);
	}
	
	
	/**
	 * 保存定位的地图数据信息
	 */
	public void setLocation(String bdlocation) {
		mEditor.putString("bdlocation", bdlocation);
		mEditor.commit();
	}
	public String getLocation() {
		return mPref.getString("bdlocation", "");
	}
	
	
	
	/** 
	 * 是否设置快捷方式
	 */
	public void setShortCutSet() {
		mEditor.putBoolean("shortcut", true);
		mEditor.commit();
	}
	public boolean getShortCutSet() {
		return mPref.getBoolean("shortcut", false);
	}
	
	
	
	/**
	 * 是否登录过
	 * @return
	 */
	public boolean istLogined(){
		// Login state depends only on a non-empty user id. The session id and login type are not
		// consulted.
		return !TextUtils.isEmpty(getUserId());
	}
	
	
	/**
	 * 存第三方返回的ID
	 */
	public void saveThirdAccont(String fhthirdUid,String Logintype) {
		mEditor.putString("fhthirdUid", fhthirdUid);
		mEditor.putString("Logintype", Logintype);
		mEditor.commit();
	}
	/**
	 * 获取第三方返回的ID
	 */
	public String getThirdUid() {
		return mPref.getString("fhthirdUid", "");
	}
	/**
	 * 获取登陆方式
	 */
	public String getLoginType() {
		// Returns "2" when neither setter has written a value. setCurrentUserName writes "1", and
		// saveThirdAccont writes whatever its caller passes.
		return mPref.getString("Logintype", "2");
	}
	
	
	
	/**
	 * 首次进入资讯是否显示帮助界面
	 */
	public void saveZixunShowHelp() {
		// The flag is inverted: absent means true, meaning the help should be shown, and saving
		// stores false so the help is not shown again.
		mEditor.putBoolean("zixunHelp", false);
		mEditor.commit();
	}
	public boolean getZixunShowHelp() {
		return mPref.getBoolean("zixunHelp", true);
	}
	
	
	
	
	/**
	 * 保存是否完整页面登录
	 */
	public void saveCompletPageLogin(boolean isComplet) {
		mEditor.putBoolean("CompletPageLogin", isComplet);
		mEditor.commit();
	}
	/**
	 * 是否是总部
	 */
	public void saveIsHeadquarters(String isHeadquarters) {
		mEditor.putString("isHeadquarters", isHeadquarters);
		mEditor.commit();
	}
	
	public String getIsHeadquarters() {
		return mPref.getString("isHeadquarters","0");
	}
	
	
	/**
	 * 是否唤醒
	 */
	public void saveAwoke(boolean isAuwke) {
		mEditor.putBoolean("awoke", isAuwke);
		mEditor.commit();
	}
	public boolean isAwoke() {
		return mPref.getBoolean("awoke",false);
		
	}
	
	
	/**
	 * 用户角色
	 */
	public void saveUserRole(int role) {
		mEditor.putInt("userRole", role);
		mEditor.commit();
	}
	
	public int getUserRole() {
		return mPref.getInt("userRole",1);
	}
	
	

	/**
	 * 获得是否完整页面登录
	 */
	public boolean getCompletePageLogin() {
		return mPref.getBoolean("CompletPageLogin", false);
	}
	
	
	/**
	 * 网络请求需要的城市ID相关信息
	 * @param commoncityID
	 * @param cityName
	 */
	public void saveCommCityID(String commoncityID,String cityName) {
		mEditor.putString("sdk_commoncityID", commoncityID);
		mEditor.putString("sdk_cityName", cityName);
		mEditor.commit();
	}
	
	/**
	 * 是否需要定位城市
	 */
	public boolean needGetCity(){
		String city= mPref.getString("sdk_commoncityID", "");
		// Checks only the city id. A stored city name without an id still counts as needing a
		// city.
		return TextUtils.isEmpty(city);
	}
	
	/**
	 * 网络请求需要的城市ID相关信息
	 * @return String[0,commoncityID;1,cityName]
	 */
	public String[] getCommCityID() {
		String city = mPref.getString("sdk_commoncityID", "");
		String cityName = mPref.getString("sdk_cityName", "");
		String[] strs = new String[2];
		// With no stored id, the fixed default pair is returned and any stored city name is
		// ignored.
		if (TextUtils.isEmpty(city)) {
			//默认返回北京
			strs[0] = "110100";
			strs[1] = "北京";
		}else {
			strs[0] = city;
			strs[1] = cityName;
		}
		return strs;
	}

	/**
	 * 判断是否是幼儿园招聘角色用户
	 */
	public void setShowRecruitment(boolean isRecruitmentRole){
		mEditor.putBoolean("isShowRecruitment", isRecruitmentRole);
		mEditor.commit();
	}
	
	public boolean isShowRecruitment(){
		return mPref.getBoolean("isShowRecruitment", false);
		
	}

	
	public void setBind(boolean isBind) {
		mEditor.putBoolean("isBind", isBind);
		mEditor.commit();
	}
	
	public boolean getBind(){
		return mPref.getBoolean("isBind", false);
		
	}
	
	/**
	 * 存储聊天用的Token
	 */
	public void setChatToken(String chatToken) {
		mEditor.putString("chatToken", chatToken);
		mEditor.commit();
	}
	public String getChatToken() {
		return mPref.getString("chatToken", "");
	}
	
	public String getApiUrl() {
		return mPref.getString("apiurl", "http://www.api.example/");
	}
	public void setApiUrl(String url) {
		mEditor.putString("apiurl", url);
		mEditor.commit();
	}
	

	public String getTextbookVersion() {
		return mPref.getString("textbookVersion", "");
	}
	public void setTextbookVersion(String version) {
		mEditor.putString("textbookVersion", version);
		// Clearing the textbook in the same commit as the new version means a textbook saved under
		// the old version is never read back under the new one.
		mEditor.putString("textbook", "");//清空课本
		mEditor.commit();
	}
	
	public String getTextbook() {
		return mPref.getString("textbook", "");
	}
	public void setTextbook(String textbook) {
		mEditor.putString("textbook", textbook);
		mEditor.commit();
	}
	
	
	/*
	 * SDK标识
	 */
	public void saveSDKChannel(String channel){
		mEditor.putString("sdkchannel", channel);
		mEditor.commit();
	}
	public String getSDKChannel(){
		return mPref.getString("sdkchannel", "");
	}

	
	
	public void setClassId(String classId) {
		mEditor.putString("classId", classId);
		mEditor.commit();
	}
	public String getClassId() {
		return mPref.getString("classId", "");
	}

	
	
	// 以逗号前的书名为键保存页码信息
	public void setRememberPage(String bookPage) {
		// Uses the text before the first comma as the key and stores the whole string as the
		// value. Example: "Tales,12" is stored under "Tales", and getRememberPage("Tales") returns
		// "Tales,12". A string without a comma becomes its own key.
		mEditor.putString(bookPage.split("\\,")[0], bookPage);
		mEditor.commit();
	}
	public String getRememberPage(String bookName) {
		return mPref.getString(bookName, "");
	}
	
	
	/**
	 * 友盟推送的设备token原始串
	 */
	public String getUMDeviceToken(){
		return mPref.getString("deviceToken", "");
	}
	public void setUMDeviceToken(String deviceToken){
		mEditor.putString("deviceToken", deviceToken);
		mEditor.commit();
	}
	
	
	public void setVersion(String version) {
		mEditor.putString("version", version);
		mEditor.commit();
	}
	public String getVersion() {
		return mPref.getString("version", "");
	}
	
	
	

	/**
	 * 是否点击了 阅读引导按钮/是否已经显示过 阅读引导
	 */
	public void setIsClickReadGuide(boolean isClickReadGuide) {
		mEditor.putBoolean("isClickReadGuide", isClickReadGuide);
		mEditor.commit();
	}
	public boolean getIsClickReadGuide() {
		return mPref.getBoolean("isClickReadGuide", false); //默认未点击
	}
	
}
