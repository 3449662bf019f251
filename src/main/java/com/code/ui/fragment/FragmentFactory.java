/*
 * Caches one fragment per index in static fields, creating each lazily on the first request for
 * indices 1 to 4 and returning that same object on later calls; clear empties the cache so later
 * calls build new fragments.
 */
package com.code.ui.fragment;

import android.support.v4.app.Fragment;

public class FragmentFactory {

    private static Fragment mFertilizationFragment = null;
    private static Fragment mPlantProtectionFragment = null;
    private static Fragment mFocusFragment = null;
    private static Fragment mProduceFragment = null;
    private static Fragment mMineFragment = null;

    /**
     * Any index other than 1 to 4 returns null; index 1 builds the fertilization list with its
     * search menu enabled.
     */
    public static Fragment getInstanceByIndex(int index) {
        Fragment fragment = null;
        switch(index){
            case 1:
                if (null == mFertilizationFragment) {
                    mFertilizationFragment = FertilizationFragment.newInstances(true);
                }
                fragment = mFertilizationFragment;
                break;
            case 2:
                if (null == mPlantProtectionFragment) {
                    mPlantProtectionFragment = PlantProtectionFragment.newInstances(null);
                }
                fragment = mPlantProtectionFragment;
                break;
            case 3:
                if (null == mFocusFragment) {
                    mFocusFragment = new FocusFragment();
                }
                fragment = mFocusFragment;
                break;
            case 4:
                if (null == mProduceFragment) {
                    mProduceFragment = new ProduceFragment();
                }
                fragment = mProduceFragment;
                break;
            default:
                break;
        }

        return fragment;
    }

    /**
     * After clearing, the next call for each index creates a new fragment instead of reusing the
     * old one.
     */
    public static void clear() {
        mFertilizationFragment = null;
        mPlantProtectionFragment = null;
        mFocusFragment = null;
        mProduceFragment = null;
        mMineFragment = null;
    }

}
