/*
 * Gathers stateless Android helpers: soft keyboard control, dp-to-pixel conversion, lock-screen
 * and orientation checks, birthday-to-age parsing, bitmap sample-size calculation, and launching
 * the browser, SMS and phone dialer. Methods that start activities or load animations use the
 * static MyApplication.context rather than a passed Context, so that field must be set before they
 * run. computeSampleSize_XY feeds computeSampleSize, which rounds what computeInitialSampleSize
 * returns. The age helpers parse a date string, then compare year, month and day of today against
 * the birthday.
 */
package com.fenvatix.kindergarten.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenvatix.kindergarten.R;
import com.fenvatix.kindergarten.login.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppTools {

    private static final int SMALL_WIDTH_SIZE=800;

    /**
     * Width threshold above which getOnlyScreenWidth halves the width in landscape.
     */
    private static final int LARGER_WIDTH_SIZE =1024;

    private static final int SMALL_HEIGHT_SIZE=480;

    private static final int LARGER_HEIGHT_SIZE =700;
	/**
	 * 隐藏键盘
	 * */
	public static boolean treatBackHideInputView(Activity context) {
		 InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
         // Without a focused view there is no window token to hide the keyboard from, so nothing
         // happens; the method returns true in every case.
         if (context.getCurrentFocus()!=null&&context.getCurrentFocus().getWindowToken()!=null) {
       	  imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0); //强制隐藏键盘 
         }
		return true;
	}
	
	//dp 和像素点转化
	public static final float getDensity(Context context) {  
		   return context.getResources().getDisplayMetrics().density;  
		 }  
	
		 /** 
		  * 获取以像素为单位的像素值 
		  *  
		  * @param dipValue 
		  *            以dip为单位的大小 
		  * @return 以像素为单位的像素值 
		  */  
		 public static final int getPixelsValue(Context context, int dipValue) {  
		   // Truncates instead of rounding: density 1.5 and 15 dip give 22.5, returned as 22,
		   // while dip2px gives 23 for the same input.
		   return (int) (getDensity(context) * dipValue);  
		 }  
	
	public static final boolean isScreenLocked(Context c) {  
	        android.app.KeyguardManager mKeyguardManager = (KeyguardManager) c  
	                .getSystemService(Context.KEYGUARD_SERVICE);  
	        // True while the keyguard restricts input, which is how this reports the screen as
	        // locked.
	        return mKeyguardManager.inKeyguardRestrictedInputMode();  
	}
	
	/**
	 * 隐藏键盘
	 * */
	public static void hiddenKeyBoard(Activity context){
		
		 InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
         if (context.getCurrentFocus()!=null&&context.getCurrentFocus().getWindowToken()!=null) {
       	  imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0); //强制隐藏键盘 
         }
		
	}
	
	/**
	 * 强制键盘出现
	 * */
	public static void showKeyBoard(Activity context,EditText input){

         InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
         // The field is made focusable first so requestFocus can succeed, and focus must be held
         // before showSoftInput can show the keyboard for it.
         input.setFocusable(true);
         input.setFocusableInTouchMode(true);
         input.requestFocus();
         imm.showSoftInput(input, 0); //强制弹出键盘
	}
	
	public static int parserTime_Age(String time) {

		// Returns 0 for empty or unparsable input, which looks the same as a real age under one
		// year.
		if (TextUtils.isEmpty(time)) {
			return 0;
		}

		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
		Date TimeData = null;
		try {
			TimeData = dateformat.parse(time.trim());
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

		return getAgeByBirthday(TimeData);

	}
	
	//转换时间
	public static Date parserTime(String time) {

		if (TextUtils.isEmpty(time)) {
			return null;
		}

		// Needs date and time with seconds; a date-only string fails to parse and gives null.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date TimeData = null;
		try {
			TimeData = dateformat.parse(time.trim());
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}

		return TimeData;

	}
	
	/** 
	 * 根据生日计算年龄 
	 */  
	public static int getAgeByBirthday(Date birthday) {  
	    int age = 0;  
	    if (birthday == null) {  
	        return age;  
	    }  
	    // The same Calendar is reused: today's fields are read before setTime overwrites it with
	    // the birthday, so that order must stay.
	    Calendar cal = Calendar.getInstance();  
	    if (cal.before(birthday)) {// 出生日期晚于当前时间，无法计算  
	        return age;  
	    }  
	    int yearNow = cal.get(Calendar.YEAR); // 当前年份  
	    int monthNow = cal.get(Calendar.MONTH) + 1; // 当前月份  
	    int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH); // 当前日期  

	    cal.setTime(birthday);  
	    int yearBirth = cal.get(Calendar.YEAR);  
	    int monthBirth = cal.get(Calendar.MONTH) + 1;  
	    int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);  

	    age = yearNow - yearBirth; // 计算整岁数  

	    // Example: year difference 3, birthday month 5 day 20, today month 5 day 10 gives age 2,
	    // since the birthday has not come yet this year.
	    if (monthNow <= monthBirth) {  
	        if (monthNow == monthBirth) {  
	            if (dayOfMonthNow < dayOfMonthBirth) {  
	                age--;// 当前日期在生日之前，年龄减一  
	            }  
	        } else {  
	            age--;// 当前月份在生日之前，年龄减一  
	        }  
	    }  
	    
	    // Clamping means a birthday later in the current year also gives 0.
	    age = (age<0)?0:age;
	    return age;  
	}
	
	
	public static String getChildAgeByBirthday(String time) 
	{
		if (TextUtils.isEmpty(time)) 
		{
			// Empty input and a bad or future date return different prompt strings, so callers can
			// tell them apart.
			return "未出生";
		}
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
		Date TimeData = null;
		try {
			TimeData = dateformat.parse(time.trim());
		} catch (Exception e) {
			e.printStackTrace();
			TimeData=null;
		}
		
		if (TimeData==null) {
			return "请选择孩子年龄";
		}
		
	    Calendar cal = Calendar.getInstance();  
	    if (cal.before(TimeData)) 
	    {// 出生日期晚于当前时间，无法计算  
	         return "请选择孩子年龄";  
	    }  
	    int yearNow = cal.get(Calendar.YEAR); // 当前年份  
	    int monthNow = cal.get(Calendar.MONTH) + 1; // 当前月份  
	    int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH); // 当前日期  

	    cal.setTime(TimeData);  
	    int yearBirth = cal.get(Calendar.YEAR);  
	    int monthBirth = cal.get(Calendar.MONTH) + 1;  
	    int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);  
	    
	    int age = yearNow - yearBirth; // 计算整岁数  
	    
	    // Checked on the raw year difference, before the birthday adjustment below.
	    if (age>20) {//如果超岁数  不能设置
	        return "请选择孩子年龄";  
		}

	    int days=dayOfMonthNow-dayOfMonthBirth;
	    // Total months by field arithmetic: year difference 1, current month 3, birth month 5
	    // gives 12+3-5=10.
	    int month=(yearNow-yearBirth)*12+monthNow-monthBirth;
	    if (monthNow <= monthBirth) 
	    {  
	        if (monthNow == monthBirth) 
	        {  
	            if (dayOfMonthNow < dayOfMonthBirth) 
	            {  
	                age--;// 当前日期在生日之前，年龄减一  
	            }  
	        } else 
	        {  
	            age--;// 当前月份在生日之前，年龄减一  
	        }  
	    }  
	    
	    // Picks the largest unit that is positive: a whole age in years, else months, else days;
	    // with that example age drops to 0 and the result is "10个月", and a birthday on today's
	    // date gives "0岁".
	    return (age<0)?"请选择孩子年龄":(age>0)?age+"岁":(month>0)?month+"个月":(days>0)?days+"天":age+"岁";
	}
	
	
	///计算图片的缩放值
	public static int computeSampleSize_XY(BitmapFactory.Options options, int maxResolutionX, int maxResolutionY) 
	{
	    // Example: 800 by 480 gives a pixel budget of 384000 and a minimum side of 240.
	    int maxNumOfPixels=maxResolutionX*maxResolutionY;
	    int minSideLength=Math.min(maxResolutionX, maxResolutionY)/2;
	    return computeSampleSize(options, minSideLength, maxNumOfPixels);
	}

	/**
	 * 计算需要的缩放倍率
	 * */
	public static int computeSampleSize(BitmapFactory.Options options,
	        int minSideLength, int maxNumOfPixels) 
	{
		int initialSize = computeInitialSampleSize(options, minSideLength,
		    maxNumOfPixels);

		int roundedSize;
		// Results up to 8 round up to a power of two, 3 becoming 4; larger ones round up to a
		// multiple of 8, 10 becoming 16.
		if (initialSize <= 8) 
		{
		    roundedSize = 1;
		    while (roundedSize < initialSize) 
		    {
		        roundedSize <<= 1;
		    }
		} 
		else 
		{
		    roundedSize = (initialSize + 7) / 8 * 8;
		}
	  return roundedSize;
	}
	/**
	 * 计算需要的缩放倍率
	 * */
	private static int computeInitialSampleSize(BitmapFactory.Options options,
	        int minSideLength, int maxNumOfPixels) 
	{
	  // options must already hold the decoded outWidth and outHeight, typically from a bounds-only
	  // decode.
	  double w = options.outWidth;
	  double h = options.outHeight;
	  // -1 turns a limit off. Example: a 3200 by 2400 image with budget 384000 gives
	  // ceil(sqrt(20)) = 5 as the lower bound, and side 240 gives min(13, 10) = 10 as the upper,
	  // so 10 is returned and rounded to 16.
	  int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
	          .sqrt(w * h / maxNumOfPixels));
	  int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
	          .floor(w / minSideLength), Math.floor(h / minSideLength));

	  if (upperBound < lowerBound) 
	  {
	      // return the larger one when there is no overlapping zone.
	      return lowerBound;
	  }

	  if ((maxNumOfPixels == -1) && (minSideLength == -1)) 
	  {
	      return 1;
	  } 
	  else if (minSideLength == -1) 
	  {
	      return lowerBound;
	  } 
	  else 
	  {
	      return upperBound;
	  }
	}

    // 屏幕是横屏还是竖屏
    public static boolean isSreenHorizontal(Context context) {
            WindowManager wm = (WindowManager) context
                            .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            @SuppressWarnings("deprecation")
            int displayWidth = display.getWidth();
            @SuppressWarnings("deprecation")
            int displayHeight = display.getHeight();

            // A square display counts as not horizontal.
            if (displayWidth > displayHeight) {
                    return true;
            }
            return false;
    }

    // 获取屏幕宽度或高度（像素）
    public static int getSreenSize(Context context, boolean isWidth) {
            int size;

            WindowManager wm = (WindowManager) context
                            .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            if (isWidth) {
                    // Uses the deprecated Display size getters, read from the default display.
                    @SuppressWarnings("deprecation")
                    int width = display.getWidth();
                    size = width;
            } else {
                    @SuppressWarnings("deprecation")
                    int height = display.getHeight();
                    size = height;
            }
            return size;
    }
    // 根据dip获得的像素转换
    public static int dip2px(Context context, float dpValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adds 0.5 before the int cast so positive values round to nearest.
            return (int) (dpValue * scale + 0.5f);
    }
    
    public static boolean CheckScreen(Activity activity)
    {
        boolean isScreenLand=false;

        int width=getSreenSize(activity,true);
        int height=getSreenSize(activity,false);

        // Gives the same answer as isSreenHorizontal, by way of getSreenSize.
        if (width>height)
        {

            isScreenLand=true;
        }

        return isScreenLand;
    }



    /**
     * 获得屏幕可以用宽度值
     * 当屏幕是横屏且宽度较大时，只能使用一半宽度
     * */
    public static int getOnlyScreenWidth(Context context)
    {

        int screenwidth=getSreenSize(context,true);

        int screenheight=getSreenSize(context,false);
        boolean isLand=false;

        if (screenwidth>screenheight)
        {
            isLand=true;
        }

        int width=0;

        //原生态宽度
        if (isLand && screenwidth>LARGER_WIDTH_SIZE)
        {
            //横屏
            width=screenwidth/2;
        }else
        {
            width=screenwidth;
        }

        return width;
    }


    /**
     * 获得屏幕可以用高度值
     * 高度则全部使用
     * */
    public static int getOnlyScreenHeight(Context context)
    {

        return getSreenSize(context,false);
    }



    /**
     * 跳转浏览器
     * @param struri
     */
    public static void gotoBrowser(String struri){

        Uri uri;
        try {
            uri = Uri.parse(struri);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            // The new-task flag is required because the activity is started from the application
            // context, not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.context.startActivity(intent);
        }catch (Exception e){

        }

    }

    public static void gotoBackSMS(String number,String message){

        if(!TextUtils.isEmpty(message)){
            // Sends directly through SmsManager without showing any screen; an empty message sends
            // nothing, and the number itself is not checked.
            SmsManager sms = SmsManager.getDefault();
            sms.sendTextMessage(number, "", message, null, null);
        }



    }

    /**
     * 核实是不是合法号码
     * @param number
     * @return
     */
    public static boolean isPhoneNumber(String number){
        if(TextUtils.isEmpty(number))
            return false;
        // Only the length is checked, so any 11-character string passes.
        if(number!=null&&number.length()!=11)
            return false;
        return true;
    }
    /**
     * 拨号
     * @param number
     * @return 拨号成功
     */
    public static boolean callPhone(String number){

        if(TextUtils.isEmpty(number)){
            return false;
        }
        return directCall(number);
    }
    private static boolean directCall(String number)
    {
        boolean succeed=false;
        try {
            // ACTION_CALL places the call at once instead of opening the dialer; the number is
            // trimmed first.
            Intent intent = new Intent(
                    Intent.ACTION_CALL, Uri.parse("tel:"+number.trim()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.context.startActivity(intent);
            succeed=true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  succeed;
    }


	
	    public static void shake(View view){
        // A null view is ignored; the animation is loaded from the application context.
        if (view !=null){
            Animation shake= AnimationUtils.loadAnimation(MyApplication.context, R.anim.shake);//加载动画资源文件
            view.startAnimation(shake);
        }

    }
	
}
