package com.fenvatix.kindergarten.view.imagegallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvatix.kindergarten.R;
import com.fenvatix.kindergarten.base.MyBaseFragmentActivity;

import java.util.ArrayList;

/**
 * 多图浏览: shows AlbumGalleryFragment over a list of image URLs, from the given position.
 */
public class MoreImageActivity extends MyBaseFragmentActivity {

	/**
	 * The context need not be an Activity, so a new task is asked for then.
	 */
	public static void show(Context context, ArrayList<String> datas, int position) {
		Intent intent = new Intent(context, MoreImageActivity.class);
		intent.putStringArrayListExtra("datas", datas);
		intent.putExtra("mCurPosition", position);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(mInflater.inflate(R.layout.activity_more_image, getContentGroup(), false));
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		hideTitle();
		setBackground(android.R.color.black);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		getSupportFragmentManager().beginTransaction().add(R.id.more_image_content, AlbumGalleryFragment.newInstance(
				intent.getStringArrayListExtra("datas"), intent.getIntExtra("mCurPosition", 0), false)).commit();
	}

	/**
	 * Hands the list being shown back to the caller as the result.
	 */
	public void setResult(ArrayList<String> datas) {
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("datas", datas));
	}
}
