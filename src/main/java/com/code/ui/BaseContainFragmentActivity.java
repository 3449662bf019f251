/*
 * Hosts one fragment, chosen by the ARG_ACTION_ID string extra of the starting Intent, inside
 * R.id.content. An optional TITLE extra sets the toolbar title. Callers build an Intent with one
 * of the ACTION_ID_* constants, as BaseMainViewToolBarActivity does for the message and setting
 * menu items. Some actions read more extras: plant protection needs a serializable data list, and
 * the plant list takes three strings. A missing or unknown action id, or a plant protection
 * request without its list, finishes the activity without showing any fragment.
 */
package com.code.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.code.R;
import com.code.ui.fragment.FertilizationFragment;
import com.code.ui.fragment.MessageFragment;
import com.code.ui.fragment.MineFragment;
import com.code.ui.fragment.MyBuyFragment;
import com.code.ui.fragment.MyFavoriteFragment;
import com.code.ui.fragment.MySellFragment;
import com.code.ui.fragment.PlantListFragment;
import com.code.ui.fragment.PlantProtectionFragment;
import com.code.ui.fragment.ZhihuinongyezhanFragment;
import com.code.ui.fragment.ZizhaiyuanFragment;
import com.code.ui.fragment.ZizhaiyuanItemFragment;
import com.code.ui.fragment.ZizhongyuanFragment;
import com.code.ui.fragment.ZizhongyuanItemFragment;
import com.code.ui.fragment.ZnnyFragment;
import com.code.ui.fragment.ZnnyItemFragment;
import com.code.vo.PlantProtectionCatalogResultVo;

import java.util.List;

public class BaseContainFragmentActivity extends BaseToolBarActivity implements View.OnClickListener {

    /**
     * Intent extra key whose value must equal one of the ACTION_ID_* constants below. Any other
     * value, or no value, makes initview call finish.
     */
    public static final String ARG_ACTION_ID = "action_id";
    /**
     * Intent extra key for the toolbar title. A missing or empty value keeps the title set by the
     * inherited toolbar setup.
     */
    public static final String TITLE = "title";

    // fragments incoming action id`s
    public static final String ACTION_ID_FERTILIZATION = "action_id_fertilization";
    public static final String ACTION_ID_PLANTPROTECTION = "action_id_plantprotection";
    /**
     * Extra key for a Serializable List of PlantProtectionCatalogResultVo.Data. It is read only
     * with ACTION_ID_PLANTPROTECTION and is required there.
     */
    public static final String PLANTPROTECTION_DATAS = "plantprotection_datas";
    public static final String ACTION_ID_PLANTLIST = "action_id_plantlist";
    /**
     * This key and the next two name String extras read only for ACTION_ID_PLANTLIST. Each missing
     * one arrives as null and is passed to PlantListFragment.newInstances unchanged.
     */
    public static final String PLANTLIST_LIBID = "plantlist_libid";
    public static final String PLANTLIST_PLANTTYPE = "plantlist_plantType";
    public static final String PLANTLIST_LIBTYPE = "plantlist_libType";
    public static final String ACTION_ID_MINE = "action_id_mine";
    public static final String ACTION_ID_ZNNYITEM = "action_id_znnyitem";
    public static final String ACTION_ID_MESSAGE = "action_id_message";
    public static final String ACTION_ID_MINE_ZIZHAIYUAN = "action_id_mine_zizhaiyuan";
    public static final String ACTION_ID_MINE_ZIZHONGYUAN = "action_id_mine_zizhongyuan";
    public static final String ACTION_ID_ZHIHUINONGYEZHAN = "action_id_zhihuinongyezhan";
    public static final String ACTION_ID_WODEMAIRU = "action_id_wodemairu";
    public static final String ACTION_ID_WODESHOUCHU = "action_id_wodeshouchu";
    public static final String ACTION_ID_MY_FAVORITE = "action_id_my_favorite";
    public static final String ACTION_ID_ZHINENGNONGYE = "action_id_zhinengnongye";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basecontainfragment);
        initview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Picks the fragment in one if/else chain that compares actionId against each constant in
     * turn. The first match wins, and no match ends in finish.
     */
    private void initview() {
        // getStringExtra returns null when the extra is absent, and TextUtils.isEmpty treats that
        // the same as "".
        String title = getIntent().getStringExtra(TITLE);
        if (!TextUtils.isEmpty(title)) {
            //updateToolbar
            setTitle(title);
        }
        String actionId = getIntent().getStringExtra(ARG_ACTION_ID);
        // equals is called on the constant, so a null actionId does not throw and falls through
        // every branch to the final finish.
        if (ACTION_ID_FERTILIZATION.equals(actionId)) {
            FertilizationFragment fertilizationFragment = FertilizationFragment.newInstances(false);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // replace removes whatever fragment is in R.id.content before adding this one, so the
            // container holds a single fragment. commit schedules the change rather than running
            // it at once.
            fragmentTransaction.replace(R.id.content, fertilizationFragment).commit();
        } else if (ACTION_ID_PLANTPROTECTION.equals(actionId)) {
            // The cast is unchecked. If the extra holds a different Serializable type, a
            // ClassCastException can show up here or later where the list elements are used.
            @SuppressWarnings("unchecked")
            List<PlantProtectionCatalogResultVo.Data> datas = (List<PlantProtectionCatalogResultVo.Data>) getIntent().getSerializableExtra(PLANTPROTECTION_DATAS);
            // A null list means the caller left out PLANTPROTECTION_DATAS. The activity closes
            // instead of showing a fragment with no data.
            if (datas != null) {
                PlantProtectionFragment plantProtectionFragment = PlantProtectionFragment.newInstances(datas);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content, plantProtectionFragment).commit();
            } else {
                // finish ends this screen right after creation, returning to whichever activity
                // started it.
                finish();
            }
        } else if (ACTION_ID_PLANTLIST.equals(actionId)) {
            String libid = getIntent().getStringExtra(PLANTLIST_LIBID);
            String planttype = getIntent().getStringExtra(PLANTLIST_PLANTTYPE);
            String libtype = getIntent().getStringExtra(PLANTLIST_LIBTYPE);
            // For example, an Intent with only PLANTLIST_LIBID set passes that id plus null for
            // planttype and libtype.
            PlantListFragment plantListFragment = PlantListFragment.newInstances(libid, planttype, libtype);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content, plantListFragment).commit();
        }else if (ACTION_ID_MINE.equals(actionId)) {
            // This branch and the next two create their fragments with no arguments, so they
            // depend only on the action id.
            MineFragment mineFragment = new MineFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content, mineFragment).commit();
        }else if (ACTION_ID_ZNNYITEM.equals(actionId)) {
            ZnnyItemFragment znnyItemFragment = new ZnnyItemFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content, znnyItemFragment).commit();
        }else if (ACTION_ID_MESSAGE.equals(actionId)) {
            MessageFragment messageFragment = new MessageFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content, messageFragment).commit();
        }else if (ACTION_ID_MINE_ZIZHAIYUAN.equals(actionId)) {
            // Both "mine" actions open the item fragment of their section on the tab_mine tab, not
            // the full tabbed section fragment.
            ZizhaiyuanItemFragment zizhaiyuanItemFragment = ZizhaiyuanItemFragment.newInstance(ZizhaiyuanFragment.Tabs.tab_mine);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content, zizhaiyuanItemFragment).commit();
        }else if (ACTION_ID_MINE_ZIZHONGYUAN.equals(actionId)) {
            ZizhongyuanItemFragment zizhongyuanItemFragment = ZizhongyuanItemFragment.newInstance(ZizhongyuanFragment.Tabs.tab_mine);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content, zizhongyuanItemFragment).commit();
        } else if (ACTION_ID_ZHIHUINONGYEZHAN.equals(actionId)) {
            // Built through its static newInstance factory with no arguments.
            ZhihuinongyezhanFragment zhihuinongyezhanFragment = ZhihuinongyezhanFragment.newInstance();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content, zhihuinongyezhanFragment).commit();
        } else if (ACTION_ID_WODEMAIRU.equals(actionId)) {
            MyBuyFragment myBuyFragment = new MyBuyFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content, myBuyFragment).commit();
        } else if (ACTION_ID_WODESHOUCHU.equals(actionId)) {
            MySellFragment mySellFragment = new MySellFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content, mySellFragment).commit();
        }else if (ACTION_ID_MY_FAVORITE.equals(actionId)) {
            MyFavoriteFragment myFavoriteFragment = new MyFavoriteFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content, myFavoriteFragment).commit();
        } else if (ACTION_ID_ZHINENGNONGYE.equals(actionId)) {
            // ACTION_ID_ZHINENGNONGYE opens ZnnyFragment, while ACTION_ID_ZNNYITEM above opens
            // ZnnyItemFragment, so the two ids lead to different screens.
            ZnnyFragment zhinengnongyeFragment = new ZnnyFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content, zhinengnongyeFragment).commit();
        } else {
            // Reached for a null, empty or unrecognised action id, so the activity closes with
            // nothing in the container.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The switch has no cases, so a click routed here has no effect.
        switch (v.getId()) {
        }
    }
}
