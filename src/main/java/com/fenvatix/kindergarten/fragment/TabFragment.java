/*
 * Draws a bottom bar of three tabs and reports which one was tapped. A tap logs an analytics
 * event, restyles the tabs through setViewState and passes the tab index to the listener set by
 * the host. setViewState looks up the tab text views each time it runs, and the setTab methods use
 * them. onCreateView calls setViewState during initData, so the setTab methods work only after the
 * view has been created.
 */
package com.fenvatix.kindergarten.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatix.kindergarten.R;
import com.fenvatix.kindergarten.base.BaseFragment2;
import com.fenvatix.kindergarten.json.JsonObject;
import com.fenvatix.kindergarten.net.MyHttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public class TabFragment extends BaseFragment2 {
    /**
     * Tab indices, passed both to setViewState and to the listener.
     */
    public static final int TAB_CALENDER = 0;
    public static final int TAB_STUDY = 1;
    public static final int TAB_CENTER = 2;
    private View mView;
    private OnItemClickListener mClickListener;
    private TextView baby_calendar_textview, baby_study_textview, baby_center_textview;
    private View calendar, study, center;
    private int normalColor, selectColor;
    private View new_message_icon;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root layout's own layout params are not applied.
        mView = inflater.inflate(R.layout.main_tabs_fragment_layout, null);
        // initViews must run first: setListeners and initData use the tab views it finds.
        initViews();
        setListeners();
        initData();
        return mView;
    }

    protected void setListeners() {
        calendar.setOnClickListener(click);
        study.setOnClickListener(click);
        center.setOnClickListener(click);
    }

    @Override
    protected void initData() {
        // Colors are loaded before setViewState, which applies them.
        normalColor = getResources().getColor(R.color.real_tabs_text_color);
        selectColor = getResources().getColor(R.color.real_tabs_select_text_color);
        setViewState(TAB_CALENDER);
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A view that matches no tab falls back to the calendar index.
            int index = TAB_CALENDER;
            if (v == calendar) {
                MobclickAgent.onEvent(getActivity(), "BabyCalendar");
                index = TAB_CALENDER;
            } else if (v == study) {
                MobclickAgent.onEvent(getActivity(), "BabyStudy");
                index = TAB_STUDY;
            } else if (v == center) {
                MobclickAgent.onEvent(getActivity(), "PersonalCenter");
                index = TAB_CENTER;
                // Opening the personal center tab hides the new-message marker.
                new_message_icon.setVisibility(View.GONE);
            }
            setViewState(index);
            // The host must call setOnItemClickListener before the first tap, because the listener
            // is called here without a null check.
            mClickListener.click(index);
        }
    };

    @Override
    protected void initViews() {
        calendar = mView.findViewById(R.id.baby_calendar_layout);
        study = mView.findViewById(R.id.baby_study_layout);
        center = mView.findViewById(R.id.baby_center_layout);
        
        new_message_icon = mView.findViewById(R.id.new_message_icon);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mClickListener = l;
    }

    public interface OnItemClickListener {
        public void click(int index);
    }

    /**
     * Uses the text view that setViewState assigned, so this must be called after onCreateView.
     */
    public void setTab1(String text, int resId) {
        baby_calendar_textview.setText(text);
        ImageView baby_calendar_select_imageview = (ImageView) mView.findViewById(R.id.baby_calendar_select_imageview);
        baby_calendar_select_imageview.setImageResource(resId);
    }

    public void setTab2(String text, int resId) {
        baby_study_textview.setText(text);
        ImageView baby_study_select_imageview = (ImageView) mView.findViewById(R.id.baby_study_select_imageview);
        baby_study_select_imageview.setImageResource(resId);
    }

    public void setTab3(String text, int resId) {
        baby_center_textview.setText(text);
        ImageView baby_center_imageview = (ImageView) mView.findViewById(R.id.baby_center_imageview);
        baby_center_imageview.setImageResource(resId);
    }

    /**
     * Clears the selection and color of all three tabs, then marks only the one for index; for
     * example, 1 marks the study tab, and an unknown index leaves all three unselected.
     */
    public void setViewState(int index) {
        calendar.setSelected(false);
        baby_calendar_textview = (TextView) calendar.findViewById(R.id.baby_calendar_textview);
        baby_calendar_textview.setTextColor(normalColor);

        study.setSelected(false);
        baby_study_textview = (TextView) study.findViewById(R.id.baby_study_textview);
        baby_study_textview.setTextColor(normalColor);

        center.setSelected(false);
        baby_center_textview = (TextView) center.findViewById(R.id.baby_center_textview);
        baby_center_textview.setTextColor(normalColor);

        View baby_calendar_select_imageview = mView.findViewById(R.id.baby_calendar_select_imageview);
        baby_calendar_select_imageview.setSelected(false);

        View baby_study_select_imageview = mView.findViewById(R.id.baby_study_select_imageview);
        baby_study_select_imageview.setSelected(false);

        View baby_center_imageview = mView.findViewById(R.id.baby_center_imageview);
        baby_center_imageview.setSelected(false);

        switch (index) {
            case TAB_CALENDER:
                baby_calendar_select_imageview.setSelected(true);
                baby_calendar_textview.setTextColor(selectColor);
                break;
            case TAB_STUDY:
                baby_study_select_imageview.setSelected(true);
                baby_study_textview.setTextColor(selectColor);
                break;
            case TAB_CENTER:
                baby_center_imageview.setSelected(true);
                baby_center_textview.setTextColor(selectColor);
                break;
            default:
                break;
        }
    }

    public void showHideUnread() {
        // Looks up the marker again and returns early when the layout has none.
        new_message_icon = mView.findViewById(R.id.new_message_icon);
        if (new_message_icon == null) {
            return;
        }
        MyHttpUtils http = new MyHttpUtils();
        // The response is parsed down to its "result" string, and the marker is left unchanged.
        http.send(HttpRequest.HttpMethod.POST, "", new MyHttpUtils.OnNetCallBack() {
            @Override
            public void success(String result) {
                JsonObject object = JsonObject.parse(result);
                object = object.getJsonObject("data");
                String r = object.getString("result");
            }

            @Override
            public void fail(int code, String message) {

            }
        });

    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TabFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TabFragment");
    }
}
