/*
 * Shows a paged grid of photos grouped by date, with a selection mode whose chosen photos are
 * posted to a collection request. onCreate binds views and the grid click handler, initViews sets
 * up the title bar and pull handlers, and initData attaches the adapter and asks for page 1.
 * requestData either replaces or extends mList depending on mIndex, numbers the date sections, and
 * sets the pull mode from the page size and the total. The static status flag decides whether a
 * click opens the image viewer or toggles selection, and selectList holds the chosen ids that
 * collectionPicture posts.
 */
package com.fenvatix.kindergarten;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvatix.kindergarten.adapter.PhotoActivityAdapter;
import com.fenvatix.kindergarten.base.MybaseActivity;
import com.fenvatix.kindergarten.base.set.MToast;
import com.fenvatix.kindergarten.data.PhotoData;
import com.fenvatix.kindergarten.data.PhotoListData;
import com.fenvatix.kindergarten.json.JsonObject;
import com.fenvatix.kindergarten.net.MyHttpUtils;
import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergarten.utils.MyLog;
import com.fenvatix.kindergarten.view.pulltorefresh.PullToRefreshBase;
import com.fenvatix.kindergarten.view.pulltorefresh.PullToRefreshScrollView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhotoListActivity extends MybaseActivity{
	private PhotoListActivity activity;
	private ArrayList<PhotoData> mList = new ArrayList<PhotoData>();
	private PhotoListData data;
	private PhotoActivityAdapter mAdapter;
	private int mIndex = 1;// 当前页
	private View rootView;
	/**
	 * Static, so the next section number keeps counting across instances of this activity, while
	 * sectionMap starts empty in each one; numbering starts at 1.
	 */
	private static int section=1;
	/**
	 * Maps a show_date value to the section number it got when first seen, so photos that share a
	 * date share a header.
	 */
	private Map<String,Integer> sectionMap=new HashMap<String,Integer>();
	private GridView gridview;
	private PullToRefreshScrollView pullToRefreshScrollView;
	public TextView collection_textview;
	/**
	 * True while selection mode is on; being static it outlives an instance, so it is reset in
	 * onDestroy and whenever selection mode ends.
	 */
	public static boolean status = false;
	/**
	 * Ids of the currently marked photos in the order they were picked; cleared when selection
	 * mode ends, after a successful collect, and when page 1 loads.
	 */
	public ArrayList<String> selectList = new ArrayList<String>();
	
	public static void start(Context context) {
		Intent intent = new Intent(context, PhotoListActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Inflated against the content group without attaching, so the root gets that parent's
		// layout params before setMyContentView adds it.
		rootView = mInflater.inflate(R.layout.activity_photo, getContentGroup(), false);
		setMyContentView(rootView);
		collection_textview = (TextView) rootView.findViewById(R.id.collection_textview);
		collection_textview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				collectionPicture();
			}
		});
		pullToRefreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_refresh_scrollview);
		
		// Cast to the sticky-header grid class but kept in a GridView field.
		gridview = (StickyGridHeadersGridView) findViewById(R.id.gridview);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Outside selection mode a tap opens the image viewer over every loaded photo,
				// starting at the tapped position; in selection mode the tap toggles that photo's
				// mark and icon.
				if(!status){
					if (mList != null && mList.size() > 0) {
						ArrayList<String> urlList = new ArrayList<String>();
						for (int i = 0; i < mList.size(); i++) {
							urlList.add(mList.get(i).image_url);
						}
						ShowImageActivity.show(activity, urlList, position);
					}
				}else{
					ImageView photo_select_imageview = (ImageView) view.findViewById(R.id.photo_select_imageview);
					PhotoData item = mList.get(position);
					if(!item.select){
						item.select = true;
						photo_select_imageview.setImageResource(R.mipmap.photo_select);
						selectList.add(item.id);
					}else{
						item.select = false;
						photo_select_imageview.setImageResource(R.mipmap.photo_unselect);
						// remove(Object) drops the first equal id string, so picking and then
						// unpicking a photo leaves no entry for it.
						selectList.remove(item.id);
					}
				}
			}
		});
		
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		setTitleStr("今日相册");
		setLeftButton(R.layout.fh41_backbutton, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		
		setTitleRightInfo(R.string.photo_edit, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Entering selection mode shows the checkbox on every loaded item and the collect
				// button; leaving it clears every mark and selectList, so no stale ids are posted
				// later.
				if(!status){
					setTitleRightStr("取消");
					for(int i = 0; i < mList.size(); i++){
						mList.get(i).isShowSellect = true;
					}
					
					mAdapter.notifyDataSetChanged();
					
					status = true;
					collection_textview.setVisibility(View.VISIBLE);
				}else{
					setTitleRightStr("选择");
					for(int i = 0; i < mList.size(); i++){
						mList.get(i).isShowSellect = false;
						mList.get(i).select = false;
					}
					
					mAdapter.notifyDataSetChanged();
					
					selectList.clear();
					status = false;
					collection_textview.setVisibility(View.GONE);
				}
			}
		});
		// The edit button stays hidden until a page containing photos arrives.
		setTitleRightInfoVisible(false);
		
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down restarts at page 1; pull-up asks for the next page, and fail rolls
				// that increment back if the page does not load.
				mIndex = 1;
				requestData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				mIndex++;
				requestData();
			}
		});
	}

	@Override
	protected void initData() {
		mAdapter = new PhotoActivityAdapter(activity, mList);
		gridview.setAdapter(mAdapter);
		showLoading();
		requestData();
	}
	
	/**
	 * 请求数据
	 */
	private void requestData() {
		MyLog.i("zhl", "requestData...");
		MyHttpUtils http = new MyHttpUtils();
		http.addBodyParam("pageNum", mIndex + "");
		http.addBodyParam("pageSize", "20");
		http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.getAlbumList(),
				new MyHttpUtils.OnNetCallBack() {
					@Override
					public void success(String result) {
						MyLog.d("com.fenvatix.kindergarten.base.MybaseActivity", result);
						JsonObject object = JsonObject.parse(result);
						MyLog.i("zhl", "result = "+result);
						PhotoListData responseData = PhotoListData.parser(object.getJsonObject("data"));
						if (responseData!=null && responseData.photoList!=null && responseData.photoList.size() !=0) {
							setTitleRightInfoVisible(true);
							
							if (responseData.photoList == null) {
								responseData.photoList = new ArrayList<PhotoData>();
							}

							// A short page, or a total already reached, allows pull-down only;
							// otherwise pull-up stays enabled. Example: with total "45", page 1
							// returns 20 and 0+20 is not 45, so BOTH; page 3 returns 5, fewer than
							// 20, so pull-down only.
							if (responseData.photoList.size() < 20) {
								pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								// Page 1 counts from zero because it replaces mList, while later
								// pages add to what is already held; total must be a decimal
								// string or parseInt throws NumberFormatException.
								if ((mIndex == 1 ? 0 : mList.size()) + responseData.photoList.size() == Integer
										.parseInt(responseData.total)) {
									pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else {
									pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
								}
							}
							
							for (int i = 0; i < responseData.photoList.size(); i++) {
								PhotoData mGridItem = responseData.photoList.get(i);
								
								String show_date = mGridItem.show_date;
								
								// The first photo with a given date takes the next section number,
								// and later photos with that date reuse it. Example: dates D1, D1,
								// D2 with section at 1 get sections 1, 1, 2 and leave section at
								// 3.
								if(!sectionMap.containsKey(show_date)){
									mGridItem.section =section;
									sectionMap.put(show_date, section);
									section++;
								}else{
									mGridItem.section = sectionMap.get(show_date);
								}
							}
							
							// The first page replaces data and the list and drops the old selection;
							// later pages add to both.
							if (mIndex == 1) {
								data = responseData;
								mList.clear();
								selectList.clear();
							}else{
								data.photoList.addAll(responseData.photoList);
							}
							mList.addAll(responseData.photoList);
							mAdapter.notifyDataSetChanged();
							hideOtherPage();
							stop();
						} else if (mIndex <= 1) {// 首页无数据则提示
							setTitleRightInfoVisible(false);
							showNullContentPage("暂无相片");
							stop();
						} else {
							setTitleRightInfoVisible(true);
							pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							stop();
						}
					}

					@Override
					public void fail(int code, String message) {
						hideOtherPage();
						// Rolling mIndex back makes the next pull-up ask for the same page again.
						if (mIndex > 1) {
							mIndex--;
							MToast.toast(activity, "加载失败啦，请重试~");
						} else {
							showNullContentPage(message);
						}
						stop();
					}
				});
	}

	private void collectionPicture() {
		MyLog.i("zhl", "requestData...");
		
		if(selectList.size() <= 0){
			MToast.toast(activity, "请至少选择一张图片啊亲~");
		}else{
			// Joins the chosen ids with commas and no trailing comma, so ids 3 and 7 give "3,7".
			StringBuilder sb = new StringBuilder();
			for(int i = 0; i < selectList.size(); i++){
				sb.append(selectList.get(i));
				if(i < selectList.size() - 1) sb.append(",");
			}
			mDialog.show();
			MyHttpUtils http = new MyHttpUtils();
			http.addBodyParam("pic_id", sb.toString());
			http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.getCollectionPictureUrl(),
					new MyHttpUtils.OnNetCallBack() {
						@Override
						public void success(String result) {
							mDialog.cancel();
							MyLog.d("com.fenvatix.kindergarten.base.MybaseActivity", result);
							JsonObject object = JsonObject.parse(result);
							MyLog.i("zhl", "result = "+result);
							// This local status shadows the static field, which is why the field
							// is reached through the class name further down.
							String status = object.getJsonObject("data").getString("status");
							String message = object.getJsonObject("data").getString("message");
							// A status of "1" leaves selection mode the same way the cancel button
							// does; any other status keeps the selection so the user can retry.
							if(TextUtils.equals(status, "1")){
								MToast.toast(activity, TextUtils.isEmpty(message) ? "收藏成功！" : message);
								
								setTitleRightStr("选择");
								for(int i = 0; i < mList.size(); i++){
									mList.get(i).isShowSellect = false;
									mList.get(i).select = false;
								}
								
								mAdapter.notifyDataSetChanged();
								
								selectList.clear();
								PhotoListActivity.status = false;
								collection_textview.setVisibility(View.GONE);
							} else {
								MToast.toast(activity, TextUtils.isEmpty(message) ? "收藏失败！" : message);
							}
						}

						@Override
						public void fail(int code, String message) {
							mDialog.cancel();
							MToast.toast(activity, "收藏失败啦，请重试~");
						}
					});
		}
	}

	/**
	 * Shows an empty page whose retry reloads from page 1.
	 */
	private void showNullContentPage(String message) {
		hideOtherPage();
		showNullContentPage(new onRefreshContentListener() {

			@Override
			public void onRefresh() {
				refresh();
			}

		}, message);
	}

	private void refresh() {
		showLoading();
		mIndex = 1;
		// mList is cleared before the request is sent, while data and selectList are replaced only
		// once page 1 succeeds.
		mList.clear();
		requestData();
	}

	private void stop() {
		// Ends the pull animation whichever direction started it.
		pullToRefreshScrollView.onRefreshComplete();
	}
	
	@Override
	protected void onDestroy() {
		// Resets the shared flag so the next instance starts outside selection mode.
		PhotoListActivity.status = false;
		super.onDestroy();
	}
}
