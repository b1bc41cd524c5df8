/*
 * Builds the full request URLs for the app's server calls, one static method per endpoint, each
 * appending a fixed endpoint path to the ApiUrl base. It also names numeric response codes as
 * static constants so callers can compare a result code by name. Every method returns a newly
 * concatenated String and keeps no state, so call order does not matter.
 */
package com.fenvatix.kindergarten.net.wraper;

public class RequstManagerWraper
{
	/**
	 * An instance field, unlike every other member here, so it can only be read through an object
	 * of this class.
	 */
	public final String TAG="com.fenvatix.familyeducation.plugin.net.wraper.RequstManagerWraper";
	
	/**
	 * Each code is a compile-time int constant, so these can serve directly as case labels in a
	 * switch on a response code.
	 */
	public static final int ResponseDataOK=200;
	
	public static final int ResponseDataArgument_Err=400;
	
	public static final int ResponseDataApi_Err=404;
	
	public static final int ResponseDataServer_Err=500;
	
	/**
	 * Every URL method concatenates onto this base, so it must keep its trailing "/"; changing it
	 * moves all endpoints built here at once.
	 */
	public static final String ApiUrl="http://api.school-portal.example/";
	
	public static final String H5Url="http://h5.school-portal.example/";
	
	public static final int ResponseDataDigest_Err=510;
	
	public static final int ResponseDataRepetSumbit_Err=511;
	
	public static final int ResponseDataNotLogin_Err=512;
	
	public static final int ResponseDataRepeatLogin_Err=513;
	
	public static final int ResponseContentBeRefuse_Err=518;

	public static final int ResponseUserDataNoComplete_Err=515;

	public static final int ResponseUserDataNoBind_Err=517;

	/**
	 * The text after the base is all that tells endpoints apart; a wrong path segment here only
	 * shows up when the request is sent.
	 */
	public static String getSetUMPushTokenUrl() {
		return ApiUrl+"jxtpMember/pushToken";
	}
	//登录请求验证码
	public static String sendVerifyNum() {
		return ApiUrl+"jxtPublic/sendVerifyNum";
	}

	public static String login() {
		//家长登录
		return ApiUrl+"jxtpMember/login";
	}

	public static String loginTec() {
		//老师登录
		return ApiUrl+"jxttMember/login";
	}

	public static String register(){
		//老师注册
		return ApiUrl+"jxttMember/register";
	}

	public static String loginTecSms(){
		//老师短信登录
		return ApiUrl+"jxttMember/smsLogin";
	}

	public static String getmsgListUrl(){
		//获取消息列表
		return ApiUrl+"jxtpMember/msgList";
	}
	public static String getHolidayListUrl(){
		//获取假期列表
		return ApiUrl+"jxtpMember/getHolidayList";
	}

	public static String revertPwdUrl(){
		//找回密码
		return ApiUrl+"jxttMember/revertPwd";
	}

	public static String getnoticeListUrl(){
		//获取通知列表
		return ApiUrl+"jxtpMember/getNoticeList";
	}

	public static String addNoticeUrl(){
		//发布通知
		return ApiUrl+"jxttClass/addNotice";
	}

	public static String delStdUrl(){
		//班级学生删除
		return ApiUrl+"jxttClass/delStd";
	}

	public static String getstdListUrl(){
		//班级学生列表
		return ApiUrl+"jxttClass/stdList";
	}

	public static String getnoticeConfirmUrl(){
		//通知确认接口
		return ApiUrl+"jxtpMember/noticeConfirm";
	}

	public static String updateUserInfo(){
		//完善用户信息
		return ApiUrl+"jxtpMember/completeInfo";
	}

	public static String saveInfo(){
		//教师完善信息
		return ApiUrl+"jxttMember/saveInfo";
	}

	public static String joinClass(){
		//加入班级方法
		return ApiUrl+"jxtpMember/joinClass";
	}

	public static String addHolidayUrl(){
		//添加假期
		return ApiUrl+"jxtpEvent/addHoliday";
	}

	public static String addEventUrl(){
		//添加日程
		return ApiUrl+"jxtpEvent/addEvent";
	}

	public static String getSchenuleList(){
		//获取日程列表
		return ApiUrl+"jxtpEvent/getScheduleList";
	}

	public static String getMemberInfoUrl(){
		//获取用户信息
		return ApiUrl+"jxtpMember/getMemberInfo";
	}

	public static String geteditInfoUrl(){
		//修改用户信息
		return ApiUrl+"jxttMember/editInfo";
	}

	public static String getTextbookList(){
		//获取课本列表
		return ApiUrl+"jxtpBook/getTextbookList";
	}

	public static String getPhotoList(){

		return ApiUrl+"jxtpMember/getPhotoList";
	}

	public static String getAlbumList(){
		return ApiUrl+"jxtpClass/album";
	}
	public static String getCollectionPictureUrl(){
		return ApiUrl+"jxtpMember/collectPicture";
	}
	/**
	 * Returns the same URL as getMemberInfoUrl.
	 */
	public static String getCenterInfo(){
		return ApiUrl+"jxtpMember/getMemberInfo";
	}

	/**
	 * Returns the same URL as getPhotoList.
	 */
	public static String getMyselfPhoto(){
		return ApiUrl+"jxtpMember/getPhotoList";
	}

	public static String getEventList(){
		return ApiUrl+"jxtpEvent/getEventList";
	}
	public static String getDeleteEventUrl(){  //jxtpEvent/deleteEvent
		return ApiUrl+"jxtpEvent/deleteEvent";
	}
	//登出接口
	public static String getLogoutUrl(){
		return ApiUrl+"jxtpMember/logout";
	}
}
