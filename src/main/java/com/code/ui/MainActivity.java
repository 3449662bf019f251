/*
 * Runs the main screen: a RadioGroup of five bottom tabs swaps fragments from FragmentFactory into
 * R.id.content. The fifth tab instead opens a popup whose three entries load their own fragments
 * into the same container. onCreate builds the tabs, starts an upgrade check and a profile
 * refresh, and requests coarse location permission if it is missing. Tab changes and taps on the
 * first and fifth tabs post a ClickBottonTabEvent carrying mCheckedIndex. The back key exits only
 * when pressed twice within two seconds.
 */
package com.code.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.code.R;
import com.code.ui.fragment.FertilizationFragment;
import com.code.ui.fragment.FragmentFactory;
import com.code.ui.fragment.ZizhaiyuanFragment;
import com.code.ui.fragment.ZizhongyuanFragment;
import com.code.ui.fragment.ZnnyFragment;
import com.code.ui.service.SendLocationService;
import com.code.utils.CheckUpgradeUtil;
import com.code.utils.GetDataUtil;
import com.code.utils.GetLocationUtil;
import com.code.utils.PopupWindowUtil;
import com.code.utils.ScreenUtilities;
import com.code.vo.eventbus.ClickBottonTabEvent;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseMainViewToolBarActivity {
    private RadioGroup mRadioGroup;
    private RadioButton mRButtonOne;
    private RadioButton mRButtonTwo;
    private RadioButton mRButtonThree;
    private RadioButton mRButtonFour;
    private RadioButton mRButtonFive;
    /**
     * Index 1 to 5 of the last checked tab, sent with every ClickBottonTabEvent. It is 0 only
     * until initView selects the first tab.
     */
    private int mCheckedIndex = 0;
    private Fragment mCurrentFragment = null;
    private FragmentManager mFragmentManager;
    /**
     * 记录第一次按下返回键时的时间
     */
    private long firstTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        CheckUpgradeUtil.checkUpdate(mContext, false);
        //更新个人信息
        GetDataUtil.getMineInfo(mContext, false, new GetDataUtil.DataCallBack() {
            @Override
            public void callBack(Object clazz) {

            }

            @Override
            public void finished() {
            }
        });

        //permission 定位权限
        boolean hasPermissions = hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Requested with code 1, the code that onRequestPermissionsResult matches. Nothing here
        // waits for the answer, so setup continues either way.
        if (!hasPermissions) {
            //没有权限
            String[] perssions = new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION};

            ActivityCompat.requestPermissions(this,
                    perssions,
                    1);

        }


    }

    /**
     * register system permission
     *
     * @param requestCode  自定义值
     * @param permissions  申请权限
     * @param grantResults 回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                }
                return;
            }
            default:
        }
    }

    /**
     * check request permission, true if has permission, else false
     *
     * @param permission
     * @return
     */
    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void showHomePage() {
        checkedOne(true);
    }


    private void initView() {
        mFragmentManager = getSupportFragmentManager();
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_tab);
        mRButtonOne = (RadioButton) mRadioGroup.findViewById(R.id.rb_one);
        mRButtonTwo = (RadioButton) mRadioGroup.findViewById(R.id.rb_two);
        mRButtonThree = (RadioButton) mRadioGroup.findViewById(R.id.rb_three);
        mRButtonFour = (RadioButton) mRadioGroup.findViewById(R.id.rb_four);
        mRButtonFive = (RadioButton) mRadioGroup.findViewById(R.id.rb_five);
        // The first tab is checked before the listener is attached, so this initial selection
        // posts no ClickBottonTabEvent.
        checkedOne(false);
        mRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {
                        // Maps the checked id to an index from 1 to 5. The fifth tab returns early
                        // without replacing content or posting here, because its click listener
                        // opens the popup instead. An id matching none of the five keeps the
                        // previous index.
                        if (mRButtonOne.getId() == checkedId) {
                            mCheckedIndex = 1;
                        } else if (mRButtonTwo.getId() == checkedId) {
                            mCheckedIndex = 2;
                        } else if (mRButtonThree.getId() == checkedId) {
                            mCheckedIndex = 3;
                        } else if (mRButtonFour.getId() == checkedId) {
                            mCheckedIndex = 4;
                        } else if (mRButtonFive.getId() == checkedId) {
                            mCheckedIndex = 5;
                            return;
                        }
                        Fragment fragment = FragmentFactory
                                .getInstanceByIndex(mCheckedIndex);
                        switchContent(mCurrentFragment, fragment);
                        EventBus.getDefault().post(new ClickBottonTabEvent(mCheckedIndex));
                    }
                });

        // Posts on every tap, including a tap on the already checked tab, which does not fire
        // onCheckedChanged. Switching to the first tab from another tab fires both listeners.
        mRButtonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new ClickBottonTabEvent(mCheckedIndex));
            }
        });

        mRButtonFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new ClickBottonTabEvent(mCheckedIndex));
                // When the fifth tab has just been checked, onCheckedChanged has already set index
                // 5 before returning early, so this event carries 5.
                showMinePopWindow(mRButtonFive);
            }
        });


    }

    /**
     * Checks the first tab, forces index 1 and replaces the content itself, so the result does not
     * depend on whether the radio listener is attached yet. From showHomePage the listener is
     * attached, so it also runs if another tab was checked.
     */
    private void checkedOne(boolean showMainPage) {
        mRadioGroup.check(mRButtonOne.getId());
        mCheckedIndex = 1;
        Fragment fragment = FragmentFactory
                .getInstanceByIndex(mCheckedIndex);
        switchContent(mCurrentFragment, fragment);
        if (showMainPage) {
            try {
                // Executes the queued replace immediately so the fragment is attached before
                // showMainMapFragment is called. The cast and call are inside the try block, so a
                // fragment of another type only prints a stack trace.
                getSupportFragmentManager().executePendingTransactions();
                ((FertilizationFragment) fragment).showMainMapFragment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void switchContent(Fragment from, Fragment to) {
        FragmentManager fm = getSupportFragmentManager();
        // Replaces the content of R.id.content without adding to the back stack, so the back key
        // stays with onKeyDown.
        fm.beginTransaction().replace(R.id.content, to).commit();
    }

    @Override
    protected void onDestroy() {
        // Clears the factory's fragments and shuts down the location helper when the main screen
        // is destroyed.
        FragmentFactory.clear();
        GetLocationUtil.getInstance(mContext).finalizeLocation();
        super.onDestroy();
    }

    /**
     * Builds a new popup anchored to the fifth tab on each tap. Each of its three entries calls
     * onMineItemClicked with code 1, 2 or 3 and then dismisses the popup.
     */
    private void showMinePopWindow(View v) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        final PopupWindow popupWindow = new PopupWindow(mContext);
        //用于加载popquery弹出的布局
        View rootView = layoutInflater
                .inflate(R.layout.popwindow_mine, null);
        TextView zzyView = (TextView) rootView.findViewById(R.id.tv_zzy);
        TextView zzhaiyView = (TextView) rootView.findViewById(R.id.tv_zzhaiy);
        TextView znnyView = (TextView) rootView.findViewById(R.id.tv_znny);


        //设置popupWindow
        popupWindow.setContentView(rootView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //Touch取消窗口
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                boolean hasDis = false;
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    hasDis = true;
                    popupWindow.dismiss();
                }
                return hasDis;
            }
        });

        // PopupWindowUtil computes the position from the anchor and the content view. The x value
        // is then moved left by 5dp, converted to pixels, before showing with START|TOP gravity,
        // so pos holds screen coordinates.
        int[] pos = PopupWindowUtil.calculatePopWindowPos(mContext, v, rootView);
        ScreenUtilities mScreenUtilities = ScreenUtilities.getInstance(mContext);
        int offset_X = mScreenUtilities.dp2px(5);//5dp X轴的偏移量
        pos[0] -= offset_X;
        popupWindow.showAtLocation(v, Gravity.START | Gravity.TOP, pos[0], pos[1]);
        zzyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onMineItemClicked(1);
                popupWindow.dismiss();
            }

        });
        zzhaiyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onMineItemClicked(2);
                popupWindow.dismiss();
            }

        });
        znnyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onMineItemClicked(3);
                popupWindow.dismiss();
            }

        });

    }

    /**
     * Creates a new fragment instance for codes 1 to 3; any other code leaves the content
     * unchanged. The checked tab and mCheckedIndex are not updated.
     */
    private void onMineItemClicked(int itemCode) {
        Fragment fragment = null;
        switch (itemCode) {
            case 1:
                fragment = new ZizhongyuanFragment();
                break;
            case 2:
                fragment = new ZizhaiyuanFragment();
                break;
            case 3:
                fragment = new ZnnyFragment();
                break;
            default:
                break;
        }
        if (fragment != null) {
            switchContent(mCurrentFragment, fragment);
        }

    }

    /**
     * 开始发送定位service
     */
    private void startSendLocationService() {
        Intent intent = new Intent(mContext, SendLocationService.class);
        stopService(intent);
        startService(intent);
    }

    /**
     * 停止发送定位service
     */
    private void stopSendLocationService() {
        Intent intent = new Intent(mContext, SendLocationService.class);
        stopService(intent);
    }

    /**
     * 捕获back按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long secondtime = System.currentTimeMillis();
        // firstTime starts at 0, so the first press is always more than 2000 ms after it and only
        // shows the toast. For example, a toast at t=10000 followed by a press at 11500 gives 1500
        // and exits. A press at 12500 gives 2500, so the toast shows again and the window
        // restarts.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 如果两次按键时间间隔大于2秒，则不退出
            if (secondtime - firstTime < 2000) {
                finish();
            } else {
                Toast.makeText(mContext, R.string.back_again, Toast.LENGTH_SHORT).show();
                firstTime = System.currentTimeMillis();
            }
            // Returns true for the back key in both branches, so the default back handling never
            // runs for it.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }


}
