/*
 * Single-field input screen meant to be started for a result. The caller may pass a hint under
 * ARG_HINT, and the OK menu item returns the trimmed text under KEY_CONTENT with RESULT_OK.
 */
package com.code.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.code.R;

/**
 * Input
 */

public class InputActivity extends BaseToolBarActivity
{
    public static final String ARG_HINT = "arg_hint";
    public static final String KEY_CONTENT = "key_content";
    private EditText mInputView;
    private Context mContext;
    private String mHint = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        mContext = this;
        setTitle(getString(R.string.please_input));
        mHint = getString(R.string.please_input);
        // A missing or empty hint keeps the default prompt as the hint.
        String hint = getIntent().getStringExtra(ARG_HINT);
        if(!TextUtils.isEmpty(hint))
        {
            mHint = hint;
        }
        mInputView = (EditText)findViewById(R.id.edt_input);
        mInputView.setHint(mHint);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_input_activity, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Leaving without OK sets no result, so the caller gets Android's default RESULT_CANCELED.
        boolean result = true;
        if (item.getItemId() == R.id.menu_ok) {
            // Trimmed first, so input of only spaces counts as empty and shows the prompt toast
            // instead of returning.
            String content = mInputView.getText().toString().trim();
            if(TextUtils.isEmpty(content))
            {
                Toast.makeText(mContext,getString(R.string.please_input),Toast.LENGTH_SHORT).show();
                return result;
            }
            Intent mIntent = new Intent();
            mIntent.putExtra(KEY_CONTENT, content);
            setResult(RESULT_OK, mIntent);
            finish();
        } else {
            // Menu items other than OK are handled by the superclass.
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
