/*
 * Shows a month calendar above a paged list of schedule events for one selected day, and keeps the
 * two in step. A ViewPager of 1000 pages, centred on page 500, builds one CalendarGridView per
 * month offset from calStartDate. Tapping a day of the displayed month stores it in mySelectDate
 * and calls requestData, which posts that date with a page number and fills itemList and the
 * header views from the reply. Pull to refresh, load more and the broadcasts add_class_action and
 * add_event_action all go back through requestData, with mIndex as the page. The receiver is
 * registered in onActivityCreated and unregistered in onDestroy.
 */
package com.fenvatix.kindergarten.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvatix.kindergarten.AddEventActivity;
import com.fenvatix.kindergarten.InviteActivity;
import com.fenvatix.kindergarten.LeaveActivity;
import com.fenvatix.kindergarten.MainTabActivity;
import com.fenvatix.kindergarten.PhotoListActivity;
import com.fenvatix.kindergarten.R;
import com.fenvatix.kindergarten.adapter.CalenderFragmentAdapter;
import com.fenvatix.kindergarten.base.BaseFragment2;
import com.fenvatix.kindergarten.base.set.MToast;
import com.fenvatix.kindergarten.base.set.MyappInfo;
import com.fenvatix.kindergarten.calender.CalendarGridView;
import com.fenvatix.kindergarten.calender.CalendarGridViewAdapter;
import com.fenvatix.kindergarten.calender.CalenderWeekGridViewAdapter;
import com.fenvatix.kindergarten.calender.MyCalenderViewPager;
import com.fenvatix.kindergarten.data.CalenderData;
import com.fenvatix.kindergarten.data.HomeEventListData;
import com.fenvatix.kindergarten.data.ScheduleData;
import com.fenvatix.kindergarten.json.JsonObject;
import com.fenvatix.kindergarten.net.MyHttpUtils;
import com.fenvatix.kindergarten.net.wraper.RequstManagerWraper;
import com.fenvatix.kindergarten.utils.AppTools;
import com.fenvatix.kindergarten.utils.MyLog;
import com.fenvatix.kindergarten.view.xlist.XListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalenderFragment extends BaseFragment2 {


    public static final String TAG = "com.fenvatix.kindergarten.fragment.CalenderFragment";


    private View rootView;


    private MainTabActivity activity;


    private LinearLayout calender_layout;
    private LinearLayout touch_layout;
    private TextView calender_head_data_textview;
    private TextView befure_month_textview;
    private TextView after_month_textview;
    private GridView title_gView;
    private LinearLayout calender_week_layout;

    private LinearLayout day_jieqi_week_layout;

    private TextView day_textview;
    private TextView solar_term_textview;
    private TextView week_textview;
    private TextView year_month_textview;
    private TextView china_year_textview;
    private TextView china_month_day_textview;
    private TextView add_event_textview;
    private TextView lenve_textview;
    private TextView photo_textview;

    private Animation topIn,topOut;

    /**
     * Public so other code can reach the pager and its adapter; both are null until initViews and
     * initCalendar run.
     */
    public MyCalenderViewPager viewPager = null ;
    public MyCalenderPagerAdapter pagerAdapter = null ;

    /**
     * Anchor month: page 500 of the pager shows this month, and every other page is an offset from
     * it.
     */
    private Calendar calStartDate = Calendar.getInstance();
    /**
     * Date of the page currently shown; grid taps compare only its month field against the tapped
     * cell.
     */
    private Calendar calSelectDate = Calendar.getInstance();
    /**
     * The day whose events are requested; it is also handed to every month grid's adapter.
     */
    private Calendar mySelectDate = Calendar.getInstance();

    /**
     * Index of the shown page, starting at 500 to match setCurrentItem(500); it doubles as the
     * view id used to find that page's grid.
     */
    private int currPager = 500;
    private CalendarGridViewAdapter adapter=null;
    private GridView currentView = null;

    private XListView mXlv;
    private CalenderFragmentAdapter mAdapter;
    /**
     * One-based pageNum sent to the server: reset to 1 on refresh or a new day, raised for load
     * more, and lowered again when load more fails.
     */
    private int mIndex = 1;
    /**
     * Reply for page 1; events from later pages are appended to its eventList.
     */
    private HomeEventListData data;
    /**
     * Rows shown by mAdapter: cleared and refilled for page 1, appended to for later pages, with
     * notifyDataSetChanged after each change.
     */
    private ArrayList<ScheduleData> itemList = new ArrayList<ScheduleData>();


    /**
     * Both broadcast actions lead to the same page-1 reload through refresh.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                MyLog.i("zhl", "intent.getAction() = " +  intent.getAction());
                if (TextUtils.equals(intent.getAction(), "add_class_action")) {
                    refresh();

                }
                if (TextUtils.equals(intent.getAction(), "add_event_action")) {
                    refresh();
                }
            }
        }
    };


    /**
     * The date string is parsed in onCreate with the yyyy-MM-dd pattern of foramt.
     */
    public static CalenderFragment newInstance(Context context, String date) {

        CalenderFragment fragment = new CalenderFragment();
        Bundle b = new Bundle();
        b.putString("date", date);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a MainTabActivity, or this cast throws ClassCastException.
        activity = (MainTabActivity) getActivity();
        Bundle b = getArguments();
        if (b != null) {
            String date = b.getString("date");
            // A missing or empty date leaves all three calendars at the current time, as does a
            // string that fails to parse.
            if (!TextUtils.isEmpty(date)) {
                try {
                    // All three calendars get the same instant, so page 500, the header and the
                    // first request agree on one day.
                    Date myDate = foramt.parse(date);
                    calStartDate.setTime(myDate);
                    calSelectDate.setTime(myDate);
                    mySelectDate.setTime(myDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("add_class_action");
        filter.addAction("add_event_action");
        // Registered on the activity, so onDestroy must unregister it on that same activity.
        activity.registerReceiver(mReceiver, filter);
        // The content view must be set before initViews, whose lookups go through rootView and
        // findViewById.
        rootView = mInflater.inflate(R.layout.fragment_calender, getContentGroup(), false);
        setContentView(rootView);
        initViews();
        initData();
    }


    @Override
    protected void initViews() {
        topIn = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_top);
        topOut = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_top);
        setTitleStr("宝宝日历");

        calender_layout = (LinearLayout) rootView.findViewById(R.id.calender_layout);
        touch_layout = (LinearLayout) rootView.findViewById(R.id.touch_layout);
        // The month panel starts hidden; tapping day_jieqi_week_layout toggles it.
        calender_layout.setVisibility(View.GONE);

        viewPager = (MyCalenderViewPager) findViewById(R.id.calendar_viewpager);
        calender_week_layout = (LinearLayout) findViewById(R.id.calender_week_layout);
        befure_month_textview = (TextView) findViewById(R.id.befure_month_textview);
        befure_month_textview.setOnClickListener(myClickListener);
        after_month_textview = (TextView) findViewById(R.id.after_month_textview);
        after_month_textview.setOnClickListener(myClickListener);
        calender_head_data_textview = (TextView) findViewById(R.id.calender_head_data_textview);
        calender_head_data_textview.setOnClickListener(myClickListener);

        // Builds title_gView, which must exist before the addView call below.
        setTitleGirdView();
        LinearLayout.LayoutParams params_cal_title = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        calender_week_layout.addView(title_gView, params_cal_title);



        day_jieqi_week_layout = (LinearLayout) rootView.findViewById(R.id.day_jieqi_week_layout);
        day_jieqi_week_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calender_layout.getVisibility() == View.GONE) {
                    calender_layout.setVisibility(View.VISIBLE);
                } else if (calender_layout.getVisibility() == View.VISIBLE) {
                    calender_layout.setVisibility(View.GONE);
                }
            }
        });


        day_textview = (TextView) rootView.findViewById(R.id.day_textview);
        solar_term_textview = (TextView) rootView.findViewById(R.id.solar_term_textview);
        week_textview = (TextView) rootView.findViewById(R.id.week_textview);
        year_month_textview = (TextView) rootView.findViewById(R.id.year_month_textview);
        china_year_textview = (TextView) rootView.findViewById(R.id.china_year_textview);
        china_month_day_textview = (TextView) rootView.findViewById(R.id.china_month_day_textview);
        add_event_textview = (TextView) rootView.findViewById(R.id.add_event_textview);
        lenve_textview = (TextView) rootView.findViewById(R.id.lenve_textview);
        photo_textview = (TextView) rootView.findViewById(R.id.photo_textview);


        MyLog.i("zhl", "classid = " + MyappInfo.get_LoginInfoData().get_classId());

        // Any touch here closes an open month panel; returning false in both branches lets the
        // touch pass on to other handlers.
        touch_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (calender_layout.getVisibility() != View.GONE) {
                  calender_layout.setVisibility(View.GONE);
                } else {
                    return  false;
                }
                return false;
            }
        });


        /**
         * Xlistview
         */
        mXlv = (XListView) rootView.findViewById(R.id.xlv);


        // Adds 60dp of transparent space after the last list row.
        View footView = new View(getActivity());
        footView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AppTools.dip2px(getActivity(), 60));
        footView.setLayoutParams(params);
        mXlv.addFooterView(footView);

        mXlv.setPullRefreshHeaderBackgroundColor(0x00FFFFFF);
        // Touching the list also closes the month panel without consuming the touch.
        mXlv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (calender_layout.getVisibility() != View.GONE) {
                    calender_layout.setVisibility(View.GONE);
                }
                return false;
            }
        });
        mXlv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh restarts at page 1, so the success handler replaces the list
                // instead of appending.
                mIndex = 1;
                requestData();
            }

            @Override
            public void onLoadMore() {
                // Asks for the next page; a failed request lowers mIndex back in fail.
                mIndex++;
                requestData();
            }
        });

        mXlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions count header views, so anything before the first item or past the end
                // of itemList returns early.
                if (position - mXlv.getHeaderViewsCount() < 0 || position - mXlv.getHeaderViewsCount() > itemList.size() - 1) {
                    return;
                }
                position = position - mXlv.getHeaderViewsCount();


            }
        });


        add_event_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "AddEvent");
                AddEventActivity.start(getActivity(), MyappInfo.get_LoginInfoData().get_classId());
            }
        });


    }

    /**
     * Builds the weekday header row that sits above the month grids.
     */
    private void setTitleGirdView() {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        title_gView = new GridView(activity);
        title_gView.setPadding(15, 0, 15, 0);
        title_gView.setLayoutParams(params);
        // Seven columns, one per label from CalenderWeekGridViewAdapter, match the seven columns
        // of each month grid.
        title_gView.setNumColumns(7);
        title_gView.setGravity(Gravity.CENTER_VERTICAL);
        // 设置列间距
        title_gView.setVerticalSpacing(1);
        title_gView.setHorizontalSpacing(1);
        title_gView.setBackgroundColor(Color.TRANSPARENT);
        title_gView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        CalenderWeekGridViewAdapter titleAdapter = new CalenderWeekGridViewAdapter(activity);
        title_gView.setAdapter(titleAdapter);
    }


    @Override
    protected void initData() {
        // The header text and pager are set up before the list adapter is attached and the first
        // request goes out.
        setDateUI(calStartDate);
        initCalendar();
        mAdapter = new CalenderFragmentAdapter(getActivity(), itemList);
        mXlv.setAdapter(mAdapter);
        // The loading view stays until hideOtherPage runs in the success or fail callback.
        showLoading();
        requestData();

    }


    /**
     * @category 网络请求数据
     */
    private void requestData() {

        MyHttpUtils http = new MyHttpUtils();
        // The selected day is sent as yyyy-MM-dd, the same pattern used to parse the fragment
        // argument.
        String myDate = foramt.format(mySelectDate.getTime());
        http.addBodyParam("date", myDate);
        http.addBodyParam("pageNum", mIndex + "");
        // The page size of 20 must match the size check in success, which decides whether more
        // pages exist.
        http.addBodyParam("pageSize", "20");
        http.send(HttpRequest.HttpMethod.POST, RequstManagerWraper.getSchenuleList(), new MyHttpUtils.OnNetCallBack() {
            @Override
            public void success(String result) {

                MyLog.i(TAG, result);


                hideOtherPage();

                // Only the "data" object of the reply is parsed into HomeEventListData.
                HomeEventListData responseData = HomeEventListData.parser(JsonObject.parse(result).getJsonObject("data"));  //解析头部

                // The header is refilled only when the reply carries theCalendar; otherwise it
                // keeps its previous content.
                if (responseData != null && responseData.theCalendar != null) {
                    initHead(responseData);
                }

                // With no events, page 1 gets one placeholder row. It has "**:**" times and an
                // empty-state message, so the user never sees a blank list.
                if (responseData.eventList == null) {
                    responseData.eventList = new ArrayList<ScheduleData>();

                    ScheduleData defult = new ScheduleData();
                    defult.start_time = "**:**";
                    defult.end_time = "**:**";
                    defult.content = "暂无宝宝日历事件~";
                    defult.type = "1";

                    if (mIndex == 1) responseData.eventList.add(defult);
                }
                // A page shorter than 20 rows is taken as the last one and turns load more off.
                // For example, 20 rows on page 1 keep it on, 7 rows on page 2 turn it off, and the
                // single placeholder row of an empty page 1 turns it off too.
                if (responseData.eventList.size() < 20) {
                    MyLog.i("zhl", "responseData.eventList.size() = " + responseData.eventList.size());
                    mXlv.setPullLoadEnable(false);
                } else {
                    mXlv.setPullLoadEnable(true);
                }




                // Page 1 replaces data and empties itemList, while later pages append to both. For
                // example, 20 rows then 7 rows leave 27 rows in itemList.
                if (mIndex == 1) {
                    data = responseData;
                    itemList.clear();
                } else {
                    data.eventList.addAll(responseData.eventList);
                }
                itemList.addAll(responseData.eventList);
                mAdapter.notifyDataSetChanged();


                // hideOtherPage runs again at the end, after the list has been updated.
                hideOtherPage();
                stop();
            }

            @Override
            public void fail(int code, String message) {
                hideOtherPage();
                // A failed load more steps mIndex back so the next pull asks for the same page
                // again, and shows a toast. A failed first page shows the empty-content page with
                // the server message and a retry action.
                if (mIndex > 1) {
                    mIndex -= 1;
                    MToast.toast(activity, "加载失败啦，请重试~");
                } else {
                    showNullContentPage(message);
                }
                // These two error codes close the host activity, after the error page or toast has
                // already been handled.
                if(code==RequstManagerWraper.ResponseDataNotLogin_Err|| code==RequstManagerWraper.ResponseUserDataNoComplete_Err){
                    activity.finish();
                }
                stop();
            }
        });

    }

    /**
     * Fills the day, solar term, weekday, year-month and lunar date from theCalendar, then styles
     * and wires the photo and leave buttons by whether the login info has a class id.
     */
    private void initHead(HomeEventListData response) {
        CalenderData theCalendar = response.theCalendar;
        day_textview.setText(theCalendar.solar_day);
        // INVISIBLE rather than GONE keeps the solar-term slot's space in the layout when it is
        // empty.
        if (!TextUtils.isEmpty(theCalendar.jieqi)) {
            solar_term_textview.setVisibility(View.VISIBLE);
            solar_term_textview.setText(theCalendar.jieqi);
        } else {
            solar_term_textview.setVisibility(View.INVISIBLE);
        }

        // The weekday text is appended after the fixed prefix, and year and month get their
        // suffixes, exactly as the server sends them.
        week_textview.setText("星期" + theCalendar.week);
        year_month_textview.setText(theCalendar.solar_year + "年" + theCalendar.solar_month + "月");
        china_year_textview.setText("农历  " + theCalendar.ganzhi + "年");
        china_month_day_textview.setText(theCalendar.lunar_month + theCalendar.lunar_day);

        // Without a class id the photo button gets the grey background, and with one it gets the
        // coloured one.
        if (TextUtils.isEmpty(MyappInfo.get_LoginInfoData().get_classId())) {
            photo_textview.setBackgroundResource(R.drawable.bg_dadada_round_10);
        } else {
            photo_textview.setBackgroundResource(R.drawable.bg_ffad91_round_15);
        }


        // The listener is set again on every header fill; with no class id the click opens the
        // join dialog instead of the photo list.
        photo_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "TodayAlbum");
                if (TextUtils.isEmpty(MyappInfo.get_LoginInfoData().get_classId())) {
                    showMyDialog();
                } else {
                    PhotoListActivity.start(activity);
                }
            }
        });


        // Without a class id the leave button is always grey with the plain label, whatever
        // isHoliday says.
        if (TextUtils.isEmpty(MyappInfo.get_LoginInfoData().get_classId())) {
            lenve_textview.setBackgroundResource(R.drawable.bg_dadada_round_10);

            lenve_textview.setText("请假");
        } else {


            // isHoliday equal to "1" means leave is already recorded and the label changes; any
            // other value, including null, shows the active style.
            if (TextUtils.equals(response.isHoliday, "1")) {
                lenve_textview.setBackgroundResource(R.drawable.bg_dadada_round_10);
                lenve_textview.setText("已请假");
            } else {
                lenve_textview.setBackgroundResource(R.drawable.bg_46dabc_round_15);


                lenve_textview.setText("请假");

            }

        }

        lenve_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "AskLeave");

                if (TextUtils.isEmpty(MyappInfo.get_LoginInfoData().get_classId())) {
                    showMyDialog();
                } else {
                    // When isHoliday is "1" a click does nothing; the check reads the response
                    // captured when the header was last filled.
                    if (!TextUtils.equals(response.isHoliday, "1")) {
                        LeaveActivity.start(getActivity());
                    }

                }

            }
        });
    }


    /**
     * Wraps the base-class version so that its retry action reloads page 1 through refresh.
     */
    private void showNullContentPage(String message) {
        hideOtherPage();

        showNullContentPage(new BaseFragment2.onRefreshContentListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        }, message);
    }

    /**
     * Loads page 1 again. The loading view appears only when the list is empty, so rows already on
     * screen stay visible during a reload.
     */
    private void refresh() {
        if (itemList.size() <= 0) {
            showLoading();
        }
        mIndex = 1;
        requestData();
    }

    /**
     * Ends both the refresh and the load-more indicators, whichever one started the request.
     */
    private void stop() {
        mXlv.stopLoadMore();
        mXlv.stopRefresh();
    }


    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in onActivityCreated.
        activity.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private AlertDialog alertDialog;
    /**
     * Builds a new dialog on each call and keeps it in alertDialog so that the button handlers can
     * dismiss it; confirm opens InviteActivity first.
     */
    public void showMyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        alertDialog = builder.create();
        alertDialog.show();
        // The custom layout goes into the window after show, since AlertDialog fills its window
        // with its own content when it is shown.
        alertDialog.getWindow().setContentView(R.layout.dialog_add_kindergarten);
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        Button ok_button = (Button) alertDialog.getWindow().findViewById(R.id.submit_button);
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteActivity.start(activity);
                alertDialog.dismiss();
            }
        });

        Button cancel_button = (Button) alertDialog.getWindow().findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Calendar.MONTH is zero-based, so 1 is added for display, and the side labels wrap at the
     * year ends. For example, December gives index 11, shown as 12, with 1 on the next-month label
     * and 11 on the previous-month label.
     */
    private void setDateUI(Calendar cal) {
        calender_head_data_textview.setText(String.valueOf
                (cal.get(Calendar.YEAR)) + "年" + (cal.get(Calendar.MONTH) + 1) + "月");
        if ((cal.get(Calendar.MONTH) + 1) == 12) {

            after_month_textview.setText("1月");
        } else {
            after_month_textview.setText((cal.get(Calendar.MONTH) + 1 + 1) + "月");
        }
        if ((cal.get(Calendar.MONTH) + 1) == 1) {

            befure_month_textview.setText("12月");
        } else {
            befure_month_textview.setText((cal.get(Calendar.MONTH) + 1 - 1) + "月");
        }
    }

    private void initCalendar() {
        pagerAdapter = new MyCalenderPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Set after the adapter so that page 500 shows calStartDate's month; pages 0 to 999 cover
        // 500 months before it and 499 after it.
        viewPager.setCurrentItem(500);
        viewPager.setPageMargin(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The grid and its adapter are looked up only once a swipe has settled.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // The lookup works because instantiateItem gives each grid its page position
                    // as its view id.
                    currentView = (GridView) viewPager.findViewById(currPager);
                    if (currentView != null) {
                        adapter = (CalendarGridViewAdapter) currentView.getAdapter();
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                Calendar temSelectCal  = Calendar.getInstance();
                temSelectCal.setTime(calStartDate.getTime());
                // The page offset is the month offset. For example, position 502 gives count 2,
                // which is two months after calStartDate, and position 499 gives one month before.
                int count = position - 500;

                // 页码相对第 500 页的偏移即月份偏移
                temSelectCal.add(Calendar.MONTH, count);

                calender_head_data_textview.setText(String.valueOf(temSelectCal.get(Calendar.YEAR)) + "年" + (temSelectCal.get(Calendar.MONTH) + 1) + "月");


                setDateUI(temSelectCal);

                // Keeps currPager in step with swipes, so the arrow buttons move on from the page
                // actually shown.
                currPager = position;

                // Copies year, month and day into calSelectDate; grid taps compare only the month.
                calSelectDate.set(temSelectCal.get(Calendar.YEAR),temSelectCal.get(Calendar.MONTH),temSelectCal.get(Calendar.DAY_OF_MONTH));
            }
        });
    }

    public final void dialogTitleLineColor(Dialog dialog, int color) {
        Context context = dialog.getContext();
        int divierId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(divierId);
        divider.setBackgroundColor(color);
    }

    // 根据改变的日期更新日历
    private DatePickerDialog.OnDateSetListener setDateCallBack = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            calStartDate.set(year, monthOfYear, dayOfMonth);
            initData();
        }
    };

    /**
     * Each page is a fresh month grid built from its position; pages are not reused.
     */
    private class MyCalenderPagerAdapter  extends PagerAdapter {
        @Override
        public int getCount() {
            // A fixed count of 1000 bounds how far the user can page in each direction from 500.
            return 1000;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the grid here means a page that comes back is rebuilt by instantiateItem
            // with a new adapter.
            container.removeView((View)object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView gv = initCalendarView(position);
            // The id equals the position so that the page listener can find this grid with
            // findViewById.
            gv.setId(position);
            container.addView(gv);
            return gv;
        }
    }

    /**
     * The last highlighted cell and its index, shared by every month grid so that only one day is
     * highlighted at a time.
     */
    private int prePosition = -1;
    private RelativeLayout preView;
    private GridView initCalendarView(int position) {
        // Same offset rule as onPageSelected: page minus 500 gives the months added to
        // calStartDate.
        int count = position - 500;

        Calendar tempSelected = Calendar.getInstance();
        tempSelected.setTime(calStartDate.getTime());

        final GridView gView = new CalendarGridView(activity);
        gView.setPadding(15, 0, 15, 0);
        tempSelected.add(Calendar.MONTH, count);

        // The adapter gets the month shown, the shared mySelectDate and the page position.
        final CalendarGridViewAdapter gAdapter = new CalendarGridViewAdapter(activity, tempSelected, mySelectDate, position);
        gView.setAdapter(gAdapter);
        gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Calendar cal = Calendar.getInstance();
                // Each cell's item is a Date, read here to decide whether the cell belongs to the
                // month being shown.
                cal.setTime((Date) gAdapter.getItem(position));


                // Taps on cells whose month differs from calSelectDate are ignored, so leading and
                // trailing days of other months do nothing.
                if (calSelectDate.get(Calendar.MONTH) == cal.get(Calendar.MONTH)) {
                    // Restores the previous cell to the white oval. Its text colour depends on the
                    // column: cells in the first or last column get the pink colour. For example,
                    // prePosition 13 gives (13+1)%7 == 0, so pink, while 9 gets grey.
                    if (preView != null) {
                        preView.setBackgroundResource(R.drawable.ffffff_oval);
                        if (((prePosition + 1) % 7 == 0) || (prePosition % 7 == 0)) {
                            ((TextView)preView.findViewById(R.id.item_day)).setTextColor(0xFFFFBEA6);
                        }else{

                            ((TextView)preView.findViewById(R.id.item_day)).setTextColor(Color.GRAY);
                        }
                    }


                    // Restyles every cell: the tapped one is highlighted and the others are reset
                    // by month and column.
                    for (int i = 0; i < parent.getCount(); i++) {
                        View v = parent.getChildAt(i);
                        // 当前选择日期
                        if (position == i) {

                            // Records the tapped cell so that the next tap can undo its highlight.
                            preView  = (RelativeLayout) v.findViewById(R.id.item_layout);
                            prePosition= i;
                            v.findViewById(R.id.item_layout).setBackgroundResource(R.drawable.ffbea6_oval);
                            TextView text = (TextView)v.findViewById(R.id.item_day);
                            text.setTextColor(Color.parseColor("#ffffff"));


                        } else {
                            // cal is reused here for each other cell's date.
                            cal.setTime((Date) gAdapter.getItem(i));

                            // Cells outside the shown month get light grey text and keep their
                            // background.
                            if (calSelectDate.get(Calendar.MONTH) != cal.get(Calendar.MONTH)) {
                                ((TextView)v.findViewById(R.id.item_day)).setTextColor(0xFFDDDDDD);

                            } else {

                                v.findViewById(R.id.item_layout).setBackgroundResource(R.drawable.ffffff_oval);
                                if (((i + 1) % 7 == 0) || (i % 7 == 0)) {
                                    ((TextView)v.findViewById(R.id.item_day)).setTextColor(0xFFFFBEA6);
                                }else{

                                    ((TextView)v.findViewById(R.id.item_day)).setTextColor(Color.GRAY);

                                }

                            }
                        }

                    }
                    // Must be set before requestData, which reads mySelectDate to build the
                    // request.
                    mySelectDate.setTime((Date) gAdapter.getItem(position));

                    // A new day starts again from page 1 with the loading view shown.
                    showLoading();
                    mIndex = 1;
                    requestData();
                }

            }


        });
        return gView;
    }

    /**
     * Routes the previous-month and next-month labels to the pager; any other id is ignored.
     */
    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.befure_month_textview:
                    showPreMonth();
                    break;
                case R.id.after_month_textview:
                    showNextMonth();
                    break;

                default:
                    break;
            }

        }
    };

    //go to pre month.
    private void showPreMonth() {
        // The prefix decrement moves currPager before paging, and onPageSelected then sets it to
        // the same value.
        viewPager.setCurrentItem(--currPager, true);
    }

    // go to next month.
    private void showNextMonth() {
        // Same as showPreMonth but one page forward.
        viewPager.setCurrentItem(++currPager, true);
    }

    /**
     * Shared by onCreate for parsing and requestData for formatting; a field initializer runs
     * before onCreate, so it is ready in time.
     */
    private SimpleDateFormat foramt = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page timer, ended in onPause so that each visible period is counted
        // once.
        MobclickAgent.onPageStart("CalenderFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page timer opened in onResume.
        MobclickAgent.onPageEnd("CalenderFragment");
    }
}
