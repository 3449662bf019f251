package com.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.RadioGroup;

import com.code.ui.MainActivity;
import com.code.ui.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** S1: the launcher intent brings up MainActivity with its toolbar and five bottom tabs. */
    @Test
    public void appStartsOnMainActivity() throws Exception {
        Activity activity = TestSupport.launch();
        assertEquals(MyApplication.class, RuntimeEnvironment.getApplication().getClass());
        assertEquals(MainActivity.class, activity.getClass());
        assertNotNull(((MainActivity) activity).getSupportActionBar());
        RadioGroup tabs = activity.findViewById(R.id.rg_tab);
        assertEquals(5, tabs.getChildCount());
    }
}
