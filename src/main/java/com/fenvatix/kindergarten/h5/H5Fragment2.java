/*
 * Shows a web page in a WebView inside a fragment. newInstence stores the page id, URL, title, URL
 * suffix and optional ShareData in the arguments. onActivityCreated reads them, inflates the
 * layout and runs initViews and then initData, which appends the suffix and a login postfix to url
 * and loads it. SampleWebViewClient keeps pageUrl on the current page, sends tel: links to the
 * dialler and switches between the loading, error and content states. The back key steps through
 * WebView history first. The "fh50szjj" script bridge acts only while the shown page's host equals
 * url's host.
 */
package com.fenvatix.kindergarten.h5;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvatix.kindergarten.R;
import com.fenvatix.kindergarten.base.BaseFragment2;
import com.fenvatix.kindergarten.base.set.MyappInfo;
import com.fenvatix.kindergarten.base.set.ParserActivityAction;
import com.fenvatix.kindergarten.data.ShareData;
import com.fenvatix.kindergarten.utils.AppTools;
import com.fenvatix.kindergarten.utils.MyLog;

/** 
 *为加载网页准备 
 */
public class H5Fragment2 extends BaseFragment2{
	private static final String TAG = H5Fragment2.class.getName();  
	private WebView webView;
	private FragmentActivity activity;
	private String url;
	private volatile String pageUrl;//当前显示的页面,脚本接口只服务于与url同一站点的页面
	private String id;	
	private ShareData shareInfo;
	private String title;//从H5跳转过来的页面，H5传过来的标题
	public String titleStr;//标题
	private String argument;
	private View rootView;
	
	/**
	 * 将传过来的值传递给本Fragment
	 * @param title 标题
	 * */
	public static H5Fragment2 newInstence(String id,String url,String title,String argument){
		// In this variant no shareInfo is stored, so onActivityCreated reads null for it.
		H5Fragment2 fragment=new H5Fragment2();
		Bundle bun=new Bundle();
		bun.putString("id", id);
		bun.putString("url", url);
		bun.putString("title", title);
		bun.putString("argument", argument);
		fragment.setArguments(bun);
		return fragment;
	}

	
	public static H5Fragment2 newInstence(ShareData shareInfo,String id,String url,String title,String argument){
		H5Fragment2 fragment=new H5Fragment2();
		Bundle bun=new Bundle();
		bun.putString("id", id);
		bun.putString("url", url);
		bun.putString("title", title);
		bun.putSerializable("shareInfo", shareInfo);
		bun.putString("argument", argument);
		fragment.setArguments(bun);
		return fragment;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity=getActivity();
		Bundle bun=getArguments();
		// Without arguments nothing is inflated and webView stays null, which the key listener and
		// onDestroy both check for.
		if(bun!=null){
			id=bun.getString("id");
			url=bun.getString("url");
			title=bun.getString("title");
			shareInfo = (ShareData)bun.getSerializable("shareInfo");
			argument=bun.getString("argument");
			// A null suffix becomes empty so that initData does not append the text "null" to the
			// URL.
			if (argument == null) {
				argument = "";
			}
			rootView=mInflater.inflate(R.layout.h5_about_layout,getContentGroup(),false);
			setContentView(rootView);			
			// initViews must run first because initData uses the webView it creates.
			initViews();
			initData();
		}
	}
	
	@Override
	protected void initViews() {
		setTitleStr(title);		
		setLeftButton(R.layout.fh41_backbutton,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		webView=(WebView)rootView.findViewById(R.id.webview);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webSettings(webView.getSettings());		
		// 重写点击动作,用webView显示
		webView.setWebViewClient(new SampleWebViewClient());
		webView.setOnKeyListener(onkeyListener);
	}

	@Override
	protected void initData() {
		//url拼接上参数
		url = url + argument;
		// The login postfix is added only when a user id exists, and it is computed from url after
		// the argument has been appended.
		if(!TextUtils.isEmpty(MyappInfo.get_LoginInfoData().get_userId())){
			url = url + MyappInfo.getH5UrlByLoginPostfix(url, MyappInfo.get_LoginInfoData().get_userId());
		}
		// The interface is registered before loadUrl so that the first page can already call it.
		webView.addJavascriptInterface(new FH50JavaScript(activity), "fh50szjj");
		MyLog.i("zhl","loadUrl之前的URL = " + url);
		// Setting pageUrl before loading lets the bridge host check work even before onPageStarted
		// fires.
		pageUrl = url;
		webView.loadUrl(url);
	}
	
	// 非wifi连接时获得默认代理主机,作为setHttpAuthUsernamePassword的host参数
	private String GetApnProxyAndPort() {
		String proxyHost = null;
		int proxyport = 0;

		ConnectivityManager conn = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conn.getActiveNetworkInfo();
		// A proxy host is returned only on a non-Wi-Fi connection. Otherwise the result is null
		// and onPageStarted skips the auth call.
		if ((networkInfo != null) && (networkInfo.getType() != ConnectivityManager.TYPE_WIFI)) {
			proxyHost = Proxy.getDefaultHost();
			proxyport = Proxy.getDefaultPort();
		}
		return proxyHost;
	}
	
	//重写浏览器返回过程
	private View.OnKeyListener onkeyListener=new View.OnKeyListener() {			
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean isFlag = false;
			if (webView != null) {
				// Returns true only when WebView history absorbed the back key. Otherwise false
				// lets the key reach the activity.
				if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
					webView.goBack(); // goBack()表示返回webView的上一页面
					isFlag = true;
				}
				
			}
			return isFlag;
		}
	};
	
    /**
     * 处理电话链接及页面加载状态
     */
	public class SampleWebViewClient extends WebViewClient {	    	
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean ret = false;
			// 电话直接用系统的去打
			if (url.startsWith("tel:")) {
				// substring(4) strips "tel:", so "tel:123" dials "123".
				String phone = url.substring(4);
				AppTools.callPhone(phone);
				ret = true;
			}
        	// false lets the WebView load every non-tel link itself.
        	return ret;
        }
        
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			showNullContentPage(new onRefreshContentListener() {
				@Override
				public void onRefresh() {
					
					// The retry reloads the fragment's full url field, with argument and postfix,
					// rather than the URL that failed.
					webView.loadUrl(url);
				}
			}, "获取数据失败");
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Updated on every navigation, so the bridge checks the page actually shown. The field
			// is volatile because bridge methods run off the UI thread.
			pageUrl = url;
			
			// 为代理主机设置HTTP认证
			String strProxy = GetApnProxyAndPort();
			if (strProxy != null) {
				webView.setHttpAuthUsernamePassword(strProxy, "", "", "");
			}
			
			showLoading();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Hides the loading or error page that onPageStarted or onReceivedError put up.
			hideOtherPage();
		}
		
    }

	
	/**
	 * WebView设置
	 * @param webSetting
	 */
	private void webSettings(WebSettings webSetting) {
		if (webSetting != null) {
			webSetting.setJavaScriptEnabled(true);
			// Appends "/edu-china " and the client version to the default user agent so that pages
			// can identify the app.
			webSetting.setUserAgentString(webSetting.getUserAgentString() + "/edu-china " + MyappInfo.get_ClientInfoData().get_clientVersion());
			webSetting.setSupportZoom(true);
			webSetting.setBuiltInZoomControls(true);// 设置显示缩放按钮
			webSetting.setLightTouchEnabled(true);
			webSetting.setLoadsImagesAutomatically(true);// 自动加载图片
			webSetting.setSavePassword(true);
			webSetting.setLoadWithOverviewMode(true);// 按宽度缩放页面以适应WEBVIEW
			webSetting.setUseWideViewPort(true);// 支持viewport宽度
			webSetting.setGeolocationEnabled(true);
			webSetting.setDomStorageEnabled(true);
		}
	}

	@Override
	public void onDestroy() {
		if (webView != null) {
			// Loading stops before destroy. webView is null when no arguments arrived.
			webView.stopLoading();// 停止加载
			webView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	class FH50JavaScript {	
		private Context context;
		public FH50JavaScript(Context context) {
			this.context = context;
		}
		
		@JavascriptInterface
		public void favorablelist(String actionID){
			// Only hosts are compared. A page that navigated to another host cannot trigger the
			// app action.
			if (TextUtils.equals(Uri.parse(pageUrl).getHost(), Uri.parse(url).getHost())) {
				ParserActivityAction.gotoHrefLinkAction(activity, actionID);
			}
		}
	}
}
