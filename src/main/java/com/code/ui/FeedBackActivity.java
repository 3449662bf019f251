/*
 * Feedback screen: the commit click reads the required feedback text and the optional contact, and
 * feedback() sends them as a JSON body to the feedback/save endpoint. The asynchronous handler
 * shows a tips dialog from start to finish and reports each outcome with a toast. The screen
 * closes only when the server reports success, so on any error the typed text stays for another
 * try.
 */
package com.code.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.code.R;
import com.code.utils.GsonService;
import com.code.utils.MyLogUtil;
import com.code.utils.NetHttpClient;
import com.code.vo.BaseResulttVo;
import com.code.vo.FeedbackRequestVo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * Feedback
 */

public class FeedBackActivity extends BaseToolBarActivity implements View.OnClickListener
{
    private Context mContext;
    private EditText mFeedbackEdt;
    private EditText mContactEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mContext = this;
        initview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initview()
    {
        setTitle(getString(R.string.feedback));
        mFeedbackEdt = (EditText)findViewById(R.id.edt_feedback);
        mContactEdt = (EditText)findViewById(R.id.edt_contact);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the commit button is handled; any other view id does nothing.
            case R.id.btn_commit:
            {
                String backString = mFeedbackEdt.getText().toString();
                // An empty feedback text shows a tip and sends nothing; an empty contact is
                // allowed.
                if(TextUtils.isEmpty(backString))
                {
                    Toast.makeText(mContext,R.string.feedback_message_null_tips,Toast.LENGTH_LONG).show();
                    return;
                }
                String contactWay = mContactEdt.getText().toString();
                feedback(backString,contactWay);
                break;
            }
        }
    }

    private void feedback(String feedback,String contactWay) {
        // 设置请求参数
        FeedbackRequestVo requst = new FeedbackRequestVo();
        // The request has no contact field, so a given contact follows the text on its own line.
        requst.setContent(TextUtils.isEmpty(contactWay) ? feedback : feedback + "\n" + contactWay);
        Gson gson = new Gson();
        String requst_json = gson.toJson(requst);
        // The request body is the serialized request, encoded as UTF-8.
        StringEntity params = new StringEntity(requst_json, "UTF-8");
        NetHttpClient.post(mContext, "feedback/save", params, new AsyncHttpResponseHandler() {
            // onStart and onFinish bracket the request, so the dialog is closed after both success
            // and failure.
            @Override
            public void onStart() {
                showTipsDialog(getString(R.string.submiting));
                super.onStart();
            }

            @Override
            public void onFinish() {
                dismissTipsDialog();
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String response = new String(responseBody);
                    // An empty body is reported as a service error rather than being parsed.
                    if (TextUtils.isEmpty(response)) {
                        Toast.makeText(mContext, R.string.service_error, Toast.LENGTH_LONG).show();
                        return;
                    }
                    MyLogUtil.d("feedback", "feedback result data=====" + response);
                    BaseResulttVo result = GsonService.parseJson(response,BaseResulttVo.class);
                    // A null from the parser is treated as a service error as well.
                    if (result == null) {
                        Toast.makeText(mContext, R.string.service_error, Toast.LENGTH_LONG).show();
                    } else if (result.getSuccess()) {
                        Toast.makeText(mContext,R.string.submit_success, Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    } else {
                        Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception e) {
                    // Other errors are only printed. No toast appears and the screen stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // An HTTP or network error shows the generic service error and keeps the input.
                Toast.makeText(mContext,R.string.service_error, Toast.LENGTH_LONG).show();
            }
        });
    }
}
