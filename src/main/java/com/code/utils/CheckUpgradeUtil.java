/*
 * Checks for a newer app version. checkUpdate posts a JSON request with os set to 0 to
 * version/get, parses the reply, and hands a successful result to upgrade. upgrade compares the
 * server id with the installed version code and offers a background download. isFromAboutPage
 * decides whether the progress dialog and every status toast appear; the update dialog shows
 * either way.
 */
package com.code.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.code.R;
import com.code.vo.CheckUpgradeRequestVo;
import com.code.vo.CheckUpgradeResultVo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * 检查升级工具类
 * 
 */
public class CheckUpgradeUtil {

    /**
     * 检查是否版本需要更新
     */
    public static void checkUpdate(final Context context, final boolean isFromAboutPage) {
        try {
            CheckUpgradeRequestVo requst = new CheckUpgradeRequestVo();
            requst.setOs(0);
            Gson gson = new Gson();
            String requst_json = gson.toJson(requst);
            MyLogUtil.d("checkUpdate", "check update request json=======" + requst_json);
            StringEntity params = new StringEntity(requst_json, "UTF-8");
            NetHttpClient.post(context, "version/get", params, new AsyncHttpResponseHandler() {
                // The dialog is built in onStart on every call but shown only for the about page;
                // onFinish cancels it in both cases.
                private ProgressDialog mDialog;

                @Override
                public void onStart() {
                    mDialog = new ProgressDialog(context);
                    mDialog.setMessage(context.getString(R.string.checking));
                    mDialog.setCanceledOnTouchOutside(false);
                    if (isFromAboutPage) {
                        mDialog.show();
                    }
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The body is decoded with the platform default charset.
                    String response = new String(responseBody);
                    if (TextUtils.isEmpty(response)) {
                        if (isFromAboutPage) {
                            Toast.makeText(context, context.getString(R.string.service_error), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        MyLogUtil.d("checkUpdate", "check update result json=======" + response);
                        CheckUpgradeResultVo result = GsonService.parseJson(response, CheckUpgradeResultVo.class);
                        // There are three outcomes. A parsed reply with success true goes on to
                        // upgrade; a null parse result shows the generic service error; a parsed
                        // failure shows the server's own message. All of these toasts appear only
                        // for the about page.
                        if (result != null && result.getSuccess()) {
                            // 跟现有版本比较，如果可更新则提示用户是否更新
                            upgrade(context, result, isFromAboutPage);
                        } else if (result == null) {
                            if (isFromAboutPage) {
                                Toast.makeText(context, context.getString(R.string.service_error), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (isFromAboutPage) {
                                Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (isFromAboutPage) {
                        Toast.makeText(context, context.getString(R.string.service_error), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFinish() {
                    // Runs after success or failure and closes the progress dialog, whether or not
                    // it was shown.
                    mDialog.cancel();
                    super.onFinish();
                }
            });
        } catch (Exception e) {
            // Exceptions while building or sending the request are only printed; no toast appears,
            // even on the about page.
            e.printStackTrace();
        }
    }

    /**
     * 版本更新
     */
    private static void upgrade(final Context context, final CheckUpgradeResultVo checkUpgradeResultVo, final boolean isFromAboutPage) {
        try {
            // The installed version code is read first. If reading it throws, the catch reports a
            // service error instead of any update result.
            int currentVersionCode = CommonUtils.getVersionCode(context);
            // 如果后台版本号大于当前版本号，则提示用户是否更新
            float serverVersionCode = Float.valueOf(checkUpgradeResultVo.getResult().getId());
            // The server id is parsed as a float and compared with the integer code. With
            // installed code 11, an id of 12 or 11.5 offers the update, while 11 or lower shows
            // the up-to-date toast. A non-numeric id throws NumberFormatException and lands in the
            // catch.
            if (serverVersionCode > currentVersionCode) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                String mess = checkUpgradeResultVo.getResult().getContent();
                builder.setTitle(context.getString(R.string.update_tips_title));
                builder.setMessage(mess);
                builder.setPositiveButton(context.getString(R.string.update_in_backgroud), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 启动后台更新
                        Toast.makeText(context, context.getString(R.string.start_download), Toast.LENGTH_SHORT).show();
                        // Uses the application context for the download, passing the reply's URL
                        // plus the app name and version-update strings.
                        new ApkDownLoad(context.getApplicationContext(), checkUpgradeResultVo.getResult().getUrl(), context.getString(R.string.app_name),
                                context.getString(R.string.version_update)).execute();
                    }
                });
                builder.setNegativeButton(context.getString(R.string.cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog updateDialog = builder.create();
                updateDialog.show();
            } else {
                if (isFromAboutPage) {
                    Toast.makeText(context, context.getString(R.string.is_new_version), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // no version or no readable version id in the reply
            if (isFromAboutPage) {
                Toast.makeText(context, context.getString(R.string.service_error), Toast.LENGTH_LONG).show();
            }
        }
    }

}
