/*
 * Hosts one H5Fragment2 full-screen. showH5 packs the share data, page id, URL, title and URL
 * suffix into an Intent with the SHOW_H5 action, and onCreate reads them back to build the
 * fragment under android.R.id.content. Activity results are forwarded to UMShareAPI so that share
 * callbacks reach the share SDK.
 */
package com.fenvatix.kindergarten.h5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.fenvatix.kindergarten.R;
import com.fenvatix.kindergarten.base.BaseFragment2;
import com.fenvatix.kindergarten.base.MyBaseFragmentActivity;
import com.fenvatix.kindergarten.data.ShareData;
import com.fenvatix.kindergarten.utils.MyLog;
import com.umeng.socialize.UMShareAPI;

/**
 * 内嵌h5的页面
 * */
public class H5Activity extends MyBaseFragmentActivity {	
	public static final String TAG = H5Activity.class.getName(); 
	public static final String SHOW_H5 = "SHOW_H5";	
	private boolean showExitAnimation = false;
	/** 对外提供的显示接口
	 * @param context
	 * @param shareData 分享信息
	 * @param id 页面id
	 * @param urlStr  WEB页面的url
	 * @param title  页面标题
	 * @param argment 拼接在url后面的参数
	 * */
	public static void showH5(Context context,ShareData shareData, String id,String urlStr,String title,String argment){
		// NEW_TASK allows starting from a non-Activity context. CLEAR_TOP closes any activities
		// above an H5Activity that is already in the task.
		Intent intent = getIntent(context);
		// onCreate builds the fragment only when the action equals SHOW_H5, so callers using
		// getIntent directly must set it as well.
		intent.setAction(H5Activity.SHOW_H5);
		// These extra keys must stay in step with the keys that onCreate reads.
		intent.putExtra("share", shareData);
		intent.putExtra("id", id);
		intent.putExtra("url", urlStr);
		intent.putExtra("title", title);
		intent.putExtra("argument", argment);
		context.startActivity(intent);
	}
	
	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, H5Activity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}
		

	@Override
	protected void initViews() {
		
		
	}

	@Override
	protected void initData() {
		
	}

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		Intent intent = getIntent();
		BaseFragment2 fragment = null;
		// Only a non-empty action matching SHOW_H5 produces a fragment, and the extras are handed
		// straight to H5Fragment2.newInstence.
		if(intent != null && intent.getAction() != null && !"".equals(intent.getAction())) {			
			if (TextUtils.equals(intent.getAction(), H5Activity.SHOW_H5)) {
				ShareData shareData = (ShareData) (intent.getSerializableExtra("share"));
				fragment = H5Fragment2.newInstence(shareData,intent.getStringExtra("id"),intent.getStringExtra("url"),intent.getStringExtra("title"),intent.getStringExtra("argument"));
			}
		}
		if (savedInstanceState == null) {//重建时页面已由FragmentManager恢复
			fragmentTransaction.add(android.R.id.content,fragment);
		}
		// Commit runs in both branches. After recreation the transaction is empty.
		fragmentTransaction.commit();
	};
	
	public void finish() {
		super.finish();	
		// The roll-down transition applies only when showExitAnimation is true. It follows
		// super.finish() so that it replaces the default exit animation.
		if (showExitAnimation) {
			overridePendingTransition(R.anim.still_when_down,R.anim.roll_down);
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		MyLog.i("zhl", "onActivityResult...H5Activity...");
		super.onActivityResult(requestCode, resultCode, data);
		// super runs first, then the share SDK gets the same result so that its share callbacks
		// fire.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
