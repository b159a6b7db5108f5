/*
 * Hosts four tab screens in one content frame and switches between them through a bottom tab bar.
 * onCreate registers the activity with the application, and initView then hides the top bar,
 * builds the fragment list and wires the tab bar. It also drops the login activity from the
 * application's list. The tab adapter reads names and on/off icons from resource arrays by the
 * same position used in mFragments, and each selection swaps that fragment into the content frame.
 * Back opens an exit confirmation, and onDestroy unregisters the activity.
 */
package com.vellarex.shxb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellarex.shxb.model.TaskType;
import com.utils.widget.MsgDialog;
import com.utils.widget.TabBarView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    // main框里面的4个fragment
    protected ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

    /**
     * Rebuilt for every tab selection and committed at the end of onItemSelected.
     */
    protected FragmentTransaction mFragmentTransaction;
    protected Fragment mCurrentFragment;
    protected FragmentManager mFragmentManager;
    /**
     * Tab positions that have been selected at least once; only the first selection of a position
     * gets a title argument and a back-stack entry.
     */
    protected ArrayList<Integer> mIdList = new ArrayList<Integer>();

    /**
     * mTabNames, mTabOnRes and mTabOffRes are indexed by tab position, parallel to mFragments, so
     * each array needs at least mFragments.size() entries or the adapter's lookups fail.
     */
    protected String[] mTabNames;
    protected TypedArray mTabOnRes;
    protected TypedArray mTabOffRes;
    protected TabBarView mTabBarView;

    /**
     * Id of the container whose content is replaced on every selection.
     */
    protected int mContentLayoutId;

    protected FrameLayout slidView;//遮罩层

    public static final int DIALOG_NORMAL = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //将MainActivity保存到Application
        ((SHXBApplication) getApplication()).addActivity(this);

        setContentView(R.layout.activity_main);
        // Must run after setContentView, because initView looks up views in activity_main.
        initView();
    }

    protected void initView() {

        // This screen shows only the tab bar and content, so the shared top navigation bar is
        // hidden.
        findViewById(R.id.navbar_top).setVisibility(View.GONE);

        initFragment();

        // Runs after initFragment: the adapter's getCount reads mFragments, and the selection at
        // the end of initTabBar uses mFragmentManager.
        initTabBar();

        //登录以后删除登录Activity
        ((SHXBApplication) getApplication()).removeActivityByName(LoginActivity.class.getName());

    }

    //将4个fragment放在MainActivity里面
    protected void initFragment() {
        // On first run mFragmentManager is still null, so this pop loop only runs if initFragment
        // is called again; it pops once per fragment the activity holds.
        if (mFragmentManager != null) {
            List<Fragment> list = mFragments;
            if (list != null) {
                int cout = list.size();
                for (int i = 0; i < cout; i++) {
                    mFragmentManager.popBackStack();
                }
            }
        }

        // Fragments are appended in tab order (0 Home, 1 Hot, 2 News, 3 My), so list index, tab
        // index and the "fragment" intent extra all mean the same position.
        mFragmentManager = getSupportFragmentManager();
        mFragments.add(new HomeFragment());
        mFragments.add(new HotFragment());
        mFragments.add(new NewsFragment());
        mFragments.add(new MyFragment());
    }

    protected void initTabBar() {
        mTabNames = getResources().getStringArray(R.array.mainbar_names);
        mTabOffRes = getResources().obtainTypedArray(R.array.mainbar_off_items);
        mTabOnRes = getResources().obtainTypedArray(R.array.mainbar_on_items);

        mTabBarView = (TabBarView)findViewById(R.id.tabBarView);
        mContentLayoutId = R.id.layout_content;


        //复写TabBarAdapter,自定义TabbarView
        mTabBarView.setAdapter(new TabBarView.TabBarAdapter() {
            @Override
            public int getCount() {

                // Tab count follows the fragment list, four after initFragment.
                return mFragments.size();
            }

            @Override
            public View getOnView(int position, View convertView) {
                if(convertView == null) {
                    // Inflates a new tab view only when there is none to reuse; otherwise the
                    // given view is restyled in place.
                    convertView = ViewGroup.inflate(MainActivity.this, R.layout.item_tab_main, null);
                }

                // The selected style uses colour #2fb2dd and the icon from the "on" array at the
                // same position.
                ViewGroup tab = (ViewGroup)convertView;

                //tabbar 的文字
                ((TextView)tab.findViewById(R.id.textView)).setText(mTabNames[position]);
                ((TextView)tab.findViewById(R.id.textView)).setTextColor(Color.parseColor("#2fb2dd"));

                ((ImageView)tab.findViewById(R.id.imageView)).setImageDrawable(mTabOnRes.getDrawable(position));
                return convertView;
            }

            @Override
            public View getOffView(int position, View convertView) {
                if(convertView == null) {
                    convertView = ViewGroup.inflate(MainActivity.this, R.layout.item_tab_main, null);
                }

                // Unselected style: same layout, grey #8b8b8b text and the icon from the "off"
                // array.
                ViewGroup tab = (ViewGroup)convertView;
                //tabbar的文字和图标
                ((TextView)tab.findViewById(R.id.textView)).setTextColor(Color.parseColor("#8b8b8b"));
                ((TextView)tab.findViewById(R.id.textView)).setText(mTabNames[position]);
                ((ImageView)tab.findViewById(R.id.imageView)).setImageDrawable(mTabOffRes.getDrawable(position));
                return convertView;
            }

            @Override
            public void onFocus(View v, boolean hasFocus) {

            }
        });

        mTabBarView.setOnItemSelectedListener(new TabBarView.OnItemSelectedListener() {
                                                  @Override
                                                  public void onItemSelected(int position) {
                                                      // Replaces whatever fragment is in the container
                                                      // with the one at this position.
                                                      mCurrentFragment = mFragments.get(position);
                                                      mFragmentTransaction = mFragmentManager.beginTransaction();
                                                      mFragmentTransaction.replace(mContentLayoutId, mFragments.get(position));
                                                      // Example: the first tap on tab 2 gives it title
                                                      // mTabNames[2] and adds a back-stack entry; later
                                                      // taps on tab 2 only replace, with no new entry.
                                                      if (!mIdList.contains(position)) {
                                                          mIdList.add(position);
                                                          Bundle bundle = new Bundle();
                                                          bundle.putString("title", mTabNames[position]);
                                                          mFragments.get(position).setArguments(bundle);
                                                          //回退栈
                                                          mFragmentTransaction.addToBackStack(null);
                                                      }

                                                      // Allows the commit even after the activity state
                                                      // has been saved, accepting that this change may be
                                                      // lost on restore.
                                                      mFragmentTransaction.commitAllowingStateLoss();
                                                  }
                                              }
        );

        //根据getIntent().getIntExtra("fragment", 0) 指定选择的tabbarview
        if(getIntent() == null || getIntent().getIntExtra("fragment", 0) == 0){
            // A missing intent or a "fragment" extra of 0 opens the first tab; otherwise the extra
            // is the tab position, e.g. 3 opens MyFragment.
            mTabBarView.selectItem(0);
        } else {
            mTabBarView.selectItem(getIntent().getIntExtra("fragment", 0));
        }

    }
    // 拦截返回操作
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        // Back never leaves the screen directly; it only opens the exit confirmation. Every other
        // key gets the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showExitAlertDialog();
            // Returning false after showing the dialog keeps the default Back handling from
            // running.
            return false;
        }
        return super.onKeyDown(KeyCode, event);
    }

    protected void showExitAlertDialog() {
        // Cancel only closes the dialog; confirm finishes this activity and then calls the
        // application's exit.
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.exit))
                .setMessage(getResources().getString(R.string.canc_or_not))
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                        ((SHXBApplication) getApplication()).exit();
                    }
                }).show();
    }

    @Override
    public void taskFinished(TaskType type, Object result) {
        // The base class handles the result first; this override only adds the dialog for errors.
        super.taskFinished(type, result);

        if (result != null) {

            // An Error result is shown in a MsgDialog with empty button actions.
            if (result instanceof Error) {
                // Arguments are a null title, confirm and cancel button labels, and the error's
                // message as the body.
                MsgDialog msgDialog = new MsgDialog(this, null, getString(R.string.confirm), getString(R.string.cancel), ((Error) result).getMessage());

                msgDialog.setLeftBtnClickListener(new MsgDialog.LeftBtnClickListener() {
                    @Override
                    public void onClick() {

                    }
                });
                msgDialog.setRightClickListener(new MsgDialog.RightBtnClickListener() {
                    @Override
                    public void onClick() {

                    }
                });
                msgDialog.showDialog();

            } else {

                // Any non-Error result is cast to JSONObject when possible, but the switch has no
                // cases, so no further handling takes place.
                JSONObject json = null;
                if (result instanceof JSONObject) {
                    json = (JSONObject) result;
                }
                switch (type) {

                }
            }
        }
    }



    @Override
    protected void onDestroy() {
        // Balances addActivity in onCreate so the application's list does not keep a destroyed
        // activity.
        super.onDestroy();
        ((SHXBApplication) getApplication()).removeActivity(this);
    }


}
