/*
 * Shows the installed apps with a notification switch for each, plus a master switch and a search
 * box, and stores each choice through DatabaseCache for the current user. init reads the user's
 * Setting and sends MyRunnable to a worker thread. That task sorts the apps into open, top and
 * closed lists and joins them into mAllAppList under searchLock, then hands the result to the
 * adapter on the UI thread. Per-app switches move an item between lists, rebuild mAllAppList and
 * re-run the search through afterTextChanged. The master switch checks whether this package is an
 * enabled notification listener and offers a dialog that opens the system listener settings.
 */
package com.belbedor.fiiwatch.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.switchbutton.SwitchButton;
import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.cache.DatabaseCache;
import com.belbedor.fiiwatch.control.ExecutorServiceUtil;
import com.belbedor.fiiwatch.db.table.AppNotificationStatus;
import com.belbedor.fiiwatch.db.table.Setting;
import com.belbedor.fiiwatch.model.AppList;
import com.belbedor.fiiwatch.util.CharacterParser;
import com.belbedor.fiiwatch.util.FileUtil;
import com.belbedor.fiiwatch.util.LogUtil;
import com.belbedor.fiiwatch.util.PinyinComparator;
import com.belbedor.fiiwatch.util.ToastUtil;
import com.belbedor.fiiwatch.util.Utils;
import com.yunos.wear.sdk.account.WearAccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.sample.widget.dialog.CustomDialog;
import org.sample.widget.edittext.ClearEditText;
import org.sample.widget.view.TitleBarView;

/**
 * This one instance listens to the title-bar buttons, the master switch, the dialog buttons and
 * the search box.
 */
public class NotificationActivity extends FiiBaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, DialogInterface.OnClickListener, TextWatcher {
    private static final String TAG = "NotificationActivity";
    private MyAdapter mAdapter;
    private SwitchButton allNotificationSwitchButton;
    private TitleBarView mTitleBarView;
    private ListView mNotificationListView;
    /**
     * Apps whose notifications are on. They come first in mAllAppList, in the order they were
     * added.
     */
    private List<AppList> mOpenAppList = new ArrayList<AppList>();
    /**
     * Holds the result list of the last finished SearchListTask, which replaces it in
     * onPostExecute.
     */
    private List<AppList> filterList = new ArrayList<AppList>();
    /**
     * Closed apps that are not top apps. The list is sorted with pinyinComparator each time
     * mAllAppList is rebuilt.
     */
    private List<AppList> mCloseAppList = new ArrayList<AppList>();
    /**
     * Closed apps that isTopApp matches. They are placed between the open and closed groups and
     * are never sorted.
     */
    private List<AppList> mTopAppList = new ArrayList<AppList>();
    /**
     * Joined list of open, then top, then closed apps. It is written by MyRunnable and the switch
     * listeners and read by SearchListTask, always while holding searchLock.
     */
    private List<AppList> mAllAppList = new ArrayList<AppList>();
    /**
     * Guards mAllAppList and the adapter's source swap, because the worker thread, the AsyncTask
     * background thread and the UI thread all touch them.
     */
    private Object searchLock = new Object();

    private DatabaseCache cache;
    private Setting setting;

    private ClearEditText searchTextView;
    private String searchString;
    private LinearLayout titleSearchBar;
    /**
     * Set only in onPostExecute. It is true when the last finished search had a non-empty keyword.
     */
    boolean inSearchMode = false;
    /**
     * The most recent search task, kept so that a newer keystroke can cancel it before it
     * finishes.
     */
    private SearchListTask curSearchTask = null;
    private PinyinComparator pinyinComparator;
    private CharacterParser characterParser;

    private LinearLayout allNotifyLayout;

    /**
     * The order of calls matters: init assigns setting and cache, which the check below reads.
     * bindingListener runs after init, so the initial switch state set in init does not reach
     * onCheckedChanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        pinyinComparator = new PinyinComparator();
        characterParser = CharacterParser.getInstance();
        findView();
        init();
        bindingListener();
        // Starts a loading indicator. MyRunnable removes it with dismissTwoStyleLoading once the
        // adapter is filled.
        loadingTwoStyle(false, -1);
        // If notifications are enabled in the stored Setting but this app is not a granted
        // listener, a single-button dialog is shown. Its positive button goes to
        // onClick(DialogInterface, int).
        if (setting.isAllAppNotification() && !isEnabled()) {
            CustomDialog.Builder ibuilder = new CustomDialog.Builder(NotificationActivity.this, null,
                    this.getString(R.string.set_notification_content),
                    org.sample.widget.dialog.CustomDialog.DIALOG_TYPE.SINGLE_BTN,
                    R.style.CustomDialog);
            ibuilder.setPositive_btnText(this
                    .getString(R.string.settings));
            ibuilder.setBtnClickListener(this);
            dialog = ibuilder.create();
            // A failure to show the dialog is only printed, and the activity carries on without
            // it.
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared by both dialog builders. The latest created dialog replaces the reference.
     */
    private Dialog dialog;

    private void findView() {
        mTitleBarView = (TitleBarView) this
                .findViewById(R.id.title_bar);
        mNotificationListView = (ListView) findViewById(R.id.app_notification_listview);
        allNotificationSwitchButton = (SwitchButton) findViewById(R.id.all_notification_switch_button);
        titleSearchBar = (LinearLayout) findViewById(R.id.title_search_bar);
        allNotifyLayout = (LinearLayout) findViewById(R.id.all_notify_layout);
        searchTextView = (ClearEditText) findViewById(R.id.selected_app_edittext);
    }

    private void init() {
        // The left button finishes the activity. The right button opens the search bar, and both
        // are handled in onClick(View).
        mTitleBarView.setCommonTitle(0, 0, 0);
        mTitleBarView.setTitleText(R.string.notification);
        mTitleBarView.setBtnLeft(R.drawable.ic_arrow_back, R.string.my_watch);
        mTitleBarView.setBtnRightText(R.string.select);
        mTitleBarView.setBtnLeftOnclickListener(this);
        mTitleBarView.setBtnRightOnclickListener(this);
        cache = DatabaseCache.getInstance(this);
        // The Setting row is looked up by the wearable account's user id, so each user has their
        // own master switch state.
        setting = cache.getSetting(WearAccountManager.instance().getUserId());
        // The app list is visible only while the master switch is on. onCheckedChanged keeps this
        // in step later.
        if (setting.isAllAppNotification()) {
            mNotificationListView.setVisibility(View.VISIBLE);
        } else {
            mNotificationListView.setVisibility(View.GONE);
        }
        // No listener is attached yet, so this only restores the switch and saves nothing.
        allNotificationSwitchButton.setChecked(setting.isAllAppNotification());
        mAdapter = new MyAdapter();
        mNotificationListView.setAdapter(mAdapter);
        // Reading installed packages and their labels happens off the UI thread.
        ExecutorServiceUtil.submit(new MyRunnable());
        searchTextView.addTextChangedListener(this);
    }

    /**
     * Adapter over its own copy of a list. Changes to mAllAppList or filterList are shown only
     * after setAppList and notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
        LayoutInflater inflater;
        int titlePosition;
        List<AppList> appList = new ArrayList<AppList>();

        public List<AppList> getAppList() {
            return appList;
        }

        /**
         * Copies the elements, so later edits to the caller's list do not change rows. A null or
         * empty argument leaves the adapter empty.
         */
        public void setAppList(List<AppList> appList) {
            this.appList.clear();
            if (appList != null && appList.size() > 0) {
                this.appList.addAll(appList);
            }
        }

        /**
         * The position of the open-apps header. It stays 0 because open apps are placed first in
         * both the full and the filtered lists.
         */
        private int firstOpenItemIndex = 0;
        /**
         * firstCloseItem is true until the first closed row has been bound after a reset. That
         * row's position is then saved in firstCloseItemIndex and is the only closed row showing
         * the header. For example, with 3 open apps and rows bound in order, position 3 gets the
         * "not notified" header.
         */
        private int firstCloseItemIndex = 0;
        private boolean firstCloseItem = true;

        /**
         * The header tracking is reset before the rows are redrawn, so the positions are worked
         * out again for the new list.
         */
        @Override
        public void notifyDataSetChanged() {
            firstOpenItemIndex = 0;
            firstCloseItemIndex = 0;
            firstCloseItem = true;
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return appList.size();
        }

        @Override
        public AppList getItem(int position) {
            return appList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LogUtil.d(TAG,"------------------adapter getView:"+"--------------------------------");
            ViewHolderItem item;
            // The ViewHolderItem constructor stores itself as the view's tag, so the getTag call
            // below works for new views and recycled ones alike.
            if (convertView == null) {
                inflater = LayoutInflater.from(NotificationActivity.this);
                convertView = inflater.inflate(R.layout.listview_notifcation_item,
                        parent, false);
                item = new ViewHolderItem(convertView);
            }
            item = (ViewHolderItem) convertView.getTag();
            AppList appListInfo = getItem(position);
            ApplicationInfo app = appListInfo.getApplicationInfo();
            item.appIconImageView.setImageDrawable(app
                    .loadIcon(getPackageManager()));
            item.nameText.setText(app.loadLabel(getPackageManager()));
            item.editBtn.setTag(app.packageName);
            // A new listener is bound to this row's AppList each time, so a recycled switch
            // reports to the right item. The setChecked calls below then fire it, but it ignores
            // states equal to item.isNotification().
            item.editBtn.setOnCheckedChangeListener(new MyOnClickListener(
                    appListInfo));
            if (appListInfo.isNotification()) {
                // Shows the open-apps header only on the first row.
                if (position == firstOpenItemIndex) {
                    item.titleText.setText(R.string.notification_app);
                    item.titleText.setVisibility(View.VISIBLE);
                } else {
                    item.titleText.setVisibility(View.GONE);
                }
                item.editBtn.setChecked(true);
            } else {
                // The first closed row bound after a reset takes the header and saves its
                // position, and later bindings show the header only at that position.
                if (position == firstCloseItemIndex || firstCloseItem) {
                    item.titleText.setText(R.string.not_notification_app);
                    item.titleText.setVisibility(View.VISIBLE);
                    firstCloseItem = false;
                    firstCloseItemIndex = position;
                } else {
                    item.titleText.setVisibility(View.GONE);
                }
                item.editBtn.setChecked(false);
            }

            return convertView;
        }

    }

    class ViewHolderItem {
        SwitchButton editBtn;
        ImageView appIconImageView;
        TextView nameText;
        TextView titleText;

        public ViewHolderItem(View convertView) {
            editBtn = (SwitchButton) convertView
                    .findViewById(R.id.app_notification_switch_button);
            nameText = (TextView) convertView
                    .findViewById(R.id.application_name_text);
            appIconImageView = (ImageView) convertView
                    .findViewById(R.id.app_icon_imageview);
            titleText = (TextView) convertView
                    .findViewById(R.id.app_list_title_textview);
            convertView.setTag(this);
        }
    }

    /**
     * Case-insensitive match against a fixed set of package names, one of which is this app's own
     * package. A null name returns false. Closed apps that match are kept in mTopAppList, ahead of
     * the sorted closed apps.
     */
    private boolean isTopApp(String packageName) {
        if (packageName != null) {
            return packageName.equalsIgnoreCase("com.belbedor.fiiwatch")
                    || packageName.equalsIgnoreCase("com.tencent.mobileqq")
                    || packageName.equalsIgnoreCase("com.taobao.taobao")
                    || packageName.equalsIgnoreCase("com.sina.weibo")
                    || packageName.equalsIgnoreCase("com.tencent.mm")
                    || packageName.equalsIgnoreCase("com.eg.android.alipaygphone")
                    || packageName.equalsIgnoreCase("com.alibaba.android.rimet")
                    || packageName.equalsIgnoreCase("com.immomo.momo")
                    || packageName.equalsIgnoreCase("com.facebook.katana")
                    || packageName.equalsIgnoreCase("com.twitter.android");
        }
        return false;
    }

    /**
     * Handles one row's switch. It updates the in-memory lists and the stored status for that
     * package only.
     */
    class MyOnClickListener implements CompoundButton.OnCheckedChangeListener {
        AppList item;


        public MyOnClickListener(AppList item) {
            this.item = item;

        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String packageName = item.getApplicationInfo().packageName;
            /* 与原始值不同，才进行更新 */
            if (isChecked != item.isNotification()) {
                // Turning off removes the item from the open list and appends it to the top or
                // closed list, then stores the closed status.
                if (item.isNotification()) {
                    mOpenAppList.remove(item);
                    item.setNotification(false);
                    if (isTopApp(packageName)) {
                        mTopAppList.add(item);
                    } else {
                        mCloseAppList.add(item);
                    }
                    cache.upAppNotificationStatus(
                            packageName, AppNotificationStatus.Status.close, true);
                } else {
                    // Turning on removes the item from whichever closed group holds it and appends
                    // it to the end of mOpenAppList, so it appears after the apps enabled earlier.
                    if (isTopApp(packageName)) {
                        mTopAppList.remove(item);
                    } else {
                        mCloseAppList.remove(item);
                    }
                    item.setNotification(true);
                    mOpenAppList.add(item);
                    cache.upAppNotificationStatus(
                            packageName, AppNotificationStatus.Status.open, true);
                }
                // mAllAppList is rebuilt under the lock so that a running search never iterates it
                // half-filled. Re-sorting puts a newly closed app back into pinyin order.
                synchronized (searchLock) {
                    mAllAppList.clear();
                    mAllAppList.addAll(mOpenAppList);
                    mAllAppList.addAll(mTopAppList);
                    Collections.sort(mCloseAppList, pinyinComparator);
                    mAllAppList.addAll(mCloseAppList);
                }
                // The argument is not used: afterTextChanged reads the search box itself, so this
                // reapplies the current filter and refreshes the adapter from the rebuilt list.
                afterTextChanged(null);
            }
        }

    }

    private void bindingListener() {
        allNotificationSwitchButton.setOnCheckedChangeListener(this);
    }

    /**
     * Handles the title-bar buttons and the search cancel button, switching between the title bar
     * with the master switch row and the search bar.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_search_textview:
                titleSearchBar.setVisibility(View.GONE);
                allNotifyLayout.setVisibility(View.VISIBLE);
                mTitleBarView.setVisibility(View.VISIBLE);
                // Clearing the text fires afterTextChanged with an empty keyword, which shows
                // mAllAppList again.
                searchTextView.setText("");
                break;
            case R.id.title_btn_left:
                finish();
                break;
            case R.id.title_btn_right:
                titleSearchBar.setVisibility(View.VISIBLE);
                allNotifyLayout.setVisibility(View.GONE);
                mTitleBarView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Has the public method(View) form that a layout's android:onClick attribute needs, and hands
     * the view on to onClick.
     */
    public void myOnClick(View v) {
        onClick(v);
    }


    /**
     * Runs on the executor thread. It builds the three app groups and then publishes them to the
     * adapter on the UI thread.
     */
    class MyRunnable implements Runnable {
        public void run() {
            try {
                mOpenAppList.clear();
                mCloseAppList.clear();
                List<ApplicationInfo> mApplicationInfoList = getPackageManager()
                        .getInstalledApplications(0);
                for (int i = 0; i < mApplicationInfoList.size(); i++) {
                    ApplicationInfo mApplicationInfo = mApplicationInfoList.get(i);
                    // Packages for which Utils.isCallApp returns true are left out entirely.
                    if (!Utils.isCallApp(mApplicationInfo.packageName)) {
                        String pinyin = mApplicationInfo.loadLabel(getPackageManager()).toString();
                        String packageName = mApplicationInfo.packageName;
                        // Debug output only. It logs the package name of an app whose label equals
                        // this literal.
                        if (pinyin.equals("信息")) {
                            LogUtil.d(TAG,"------------------Package Name:"+packageName+"--------------------------------");
                        }
                        // Leaves out system packages: the two named ones and any package starting
                        // with "com.android", "android" or "com.sec".
                        if (!mApplicationInfo.packageName
                                .equalsIgnoreCase("com.android.mms")
                                && !mApplicationInfo.packageName
                                .equalsIgnoreCase("com.android.providers.telephony")
                                && !mApplicationInfo.packageName.startsWith("com.android")
                                && !mApplicationInfo.packageName
                                .startsWith("android")
                                && !mApplicationInfo.packageName.startsWith("com.sec")) {


                            // The stored open or closed state for the package comes from the
                            // cache.
                            AppList mAppListInfo = new AppList(
                                    mApplicationInfo, cache
                                    .appNotificationIsOpen(
                                            mApplicationInfo.packageName));
                            // appName keeps the label as shown, and fullName keeps the
                            // characterParser.getSelling conversion. Search matches against both.
                            mAppListInfo.setAppName(pinyin);
                            pinyin = characterParser.getSelling(pinyin);
                            mAppListInfo.setFullName(pinyin);
                            // 汉字转换成拼音
                            String sortString = "#";
                            // The sort letter is the first character of the converted name,
                            // upper-cased. An empty name keeps "#".
                            if (!TextUtils.isEmpty(pinyin) && pinyin.length() > 0) {
                                sortString = pinyin.substring(0, 1).toUpperCase();
                            }
                            // 正则表达式，判断首字母是否是英文字母
                            if (sortString.matches("[A-Z]")) {
                                mAppListInfo.setSortLetters(sortString.toUpperCase());
                            } else {
                                mAppListInfo.setSortLetters("#");
                            }
                            // Apps with notifications on go to the open group whether or not they
                            // are top apps. Only closed apps are split by isTopApp.
                            if (mAppListInfo.isNotification()) {
                                mOpenAppList.add(mAppListInfo);
                            } else {
                                if (isTopApp(packageName)) {
                                    mTopAppList.add(mAppListInfo);
                                } else {
                                    mCloseAppList.add(mAppListInfo);
                                }
                            }
                        }
                    }
                }

                // This is the same joined order the per-app listener builds: open, top, then
                // sorted closed.
                synchronized (searchLock) {
                    mAllAppList.clear();
                    mAllAppList.addAll(mOpenAppList);
                    mAllAppList.addAll(mTopAppList);
                    Collections.sort(mCloseAppList, pinyinComparator);
                    mAllAppList.addAll(mCloseAppList);
                }
                // Adapter changes and the loading dismissal must happen on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setAppList(mAllAppList);
                        mAdapter.notifyDataSetChanged();
                        dismissTwoStyleLoading();
                    }
                });
            } catch (Exception e) {
                LogUtil.d(TAG,"------------------NotificationActivity Exception:"+e.getMessage()+"--------------------------------");
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs after each edit and when called directly with null. The keyword is trimmed and
     * upper-cased before matching.
     */
    @Override
    public void afterTextChanged(Editable s) {
        searchString = searchTextView.getText().toString().trim().toUpperCase();
        // Cancelling an unfinished task means AsyncTask skips its onPostExecute, so an older
        // result cannot overwrite a newer one.
        if (curSearchTask != null
                && curSearchTask.getStatus() != AsyncTask.Status.FINISHED) {
            try {
                curSearchTask.cancel(true);
            } catch (Exception e) {
                LogUtil.i(TAG, "Fail to cancel running search task");
            }
        }
        // A new task is created each time because an AsyncTask instance can be executed only once.
        curSearchTask = new SearchListTask();
        curSearchTask.execute(searchString);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Filters mAllAppList on a background thread and swaps the adapter's list on the UI thread.
     */
    private class SearchListTask extends AsyncTask<String, Void, String> {
        // Filled by this task alone; filterList and inSearchMode take them in onPostExecute.
        private final List<AppList> found = new ArrayList<AppList>();
        /**
         * True when the keyword is non-empty. It is read in onPostExecute to choose between the
         * filtered and the full list.
         */
        private boolean searchMode;

        @Override
        protected String doInBackground(String... params) {
            String keyword = params[0];
            // An empty keyword skips filtering, so found stays empty and onPostExecute shows
            // mAllAppList.
            searchMode = (keyword.length() > 0);

            if (searchMode) {
                // The lock is held for the whole loop so the list cannot be rebuilt while it is
                // iterated.
                synchronized (searchLock) {
                for (AppList contact : mAllAppList) {
                    boolean isPinyin = false;
                    boolean isAppName = false;
                    // fullName is upper-cased before the substring test. appName is tested as
                    // stored, against the upper-cased keyword.
                    isPinyin = (contact.getFullName().toUpperCase()
                            .indexOf(keyword) > -1);
                    isAppName = (contact.getAppName().indexOf(keyword) > -1) ? true : false;
                    if (isPinyin || isAppName) {
                        found.add(contact);
                    }
                }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread. The lock keeps mAllAppList steady while the adapter copies
            // it.
            synchronized (searchLock) {
                filterList = found;
                inSearchMode = searchMode;
                // refresh adapter should be done in main thread!
                if (inSearchMode) {
                    mAdapter.setAppList(filterList);
                } else {
                    mAdapter.setAppList(mAllAppList);
                }

                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Master switch handler. The setting is stored whether or not the listener permission is
     * granted. The dialog only prompts the user when turning on without that permission.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This dialog has two buttons. The negative one does nothing in onClick(DialogInterface,
        // int).
        if(isChecked && !isEnabled()) {
            CustomDialog.Builder ibuilder = new CustomDialog.Builder(NotificationActivity.this,
                    null,
                    this.getString(R.string.set_notification_content),
                    org.sample.widget.dialog.CustomDialog.DIALOG_TYPE.DOUBLE_BTN,
                    R.style.CustomDialog);
            ibuilder.setPositive_btnText(this
                    .getString(R.string.settings));
            ibuilder.setBtnClickListener(this);
            dialog = ibuilder.create();
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setting.setAllAppNotification(isChecked);
        // The animation is started before the visibility change, so the list slides in or out
        // instead of switching at once.
        cache.setSetting(setting, true);
        if (isChecked) {
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.head_right_menu_in);
            mNotificationListView.startAnimation(animation);
            mNotificationListView.setVisibility(View.VISIBLE);
        } else {
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.head_right_menu_out);
            mNotificationListView.startAnimation(animation);
            mNotificationListView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the positive button does anything: it tries to open the system listener settings.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE: {
                startNotifaciontListenerSettings();
                break;
            }
            case DialogInterface.BUTTON_NEGATIVE: {
                break;
            }
            default:
                break;
        }
    }


    /**
     * Tries two intent action strings in turn. resolveActivity is checked before each
     * startActivity so that a missing settings screen leads to the toast instead of an exception.
     */
    private void startNotifaciontListenerSettings() {
        try {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            if (null != intent.resolveActivity(this.getPackageManager())) {
                this.startActivity(intent);
            } else {
                // 打开通知设置界面失败, 尝试方案二
                intent = new Intent("android.settings.NOTIFICATION_LISTENER_SETTINGS");
                if (null != intent.resolveActivity(this.getPackageManager())) {
                    this.startActivity(intent);
                } else {
                    // 打开失败 提示
                    ToastUtil.makeTextShow(getApplicationContext(), R.string.no_function);
                }
            }
        } catch (Exception e) {
            // The exception message is written to the log file. If there is no message, the inner
            // catch swallows the resulting error and the toast below is still shown.
            try {
                String err = new String(e.getMessage().getBytes(), "utf-8");
                FileUtil.WriteLogs(err);
            } catch (Exception e1) {

            }

            ToastUtil.makeTextShow(getApplicationContext(), R.string.no_function);
        }

    }

    /**
     * Settings.Secure key whose value lists the enabled listener components as flattened
     * ComponentName strings joined by ':'.
     */
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";

    // 判断通知是否开启
    private boolean isEnabled() {
        // check to see if the enabledNotificationListeners String contains our
        // package name
        String pkgName = getPackageName();
        // For example, "a.b/a.b.Svc:c.d/c.d.L" splits into two entries, and the method returns
        // true if either has this app's package. A null or empty value, or entries that cannot be
        // parsed, give false.
        final String flat = Settings.Secure.getString(getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


}
