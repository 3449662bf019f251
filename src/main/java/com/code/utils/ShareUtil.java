/*
 * Shares links and images through either Android's system chooser or ShareSDK's OnekeyShare panel.
 * shareUrl and shareApp fill a ShareVo with the app name and a URL and hand it to showShare.
 * showShare copies those fields into OnekeyShare, substitutes a fixed default image when none is
 * set, and opens the panel. shareImage shares a local picture file instead of a link.
 */
package com.code.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.code.R;
import com.code.vo.ShareVo;

public class ShareUtil {
    public static void shareUrlBySystem(Context context, String shareUrl) {
        // An empty or null URL does nothing and gives the user no feedback.
        if (!TextUtils.isEmpty(shareUrl)) {

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, shareUrl);
            // The chooser lists the apps that accept plain text, titled with the app name.
            context.startActivity(Intent.createChooser(share, context.getString(R.string.app_name)));
        }

    }

    public static void shareUrl(Context context, String shareUrl) {
        ShareVo shareVo = new ShareVo();
        shareVo.setTitle(context.getString(R.string.app_name));
        shareVo.setTitleUrl(shareUrl);
        shareVo.setText("");
        shareVo.setUrl(shareUrl);
        shareVo.setSite(context.getString(R.string.app_name));
        shareVo.setSiteUrl(shareUrl);
        shareVo.setVenueName(context.getString(R.string.app_name));
        showShare(context, null, true,shareVo);
    }

    public static void showShare(Context context, String platform, boolean showContentEdit,ShareVo shareVo) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // With a null platform, the user picks the target in the share panel; a non-null name
        // restricts sharing to that platform.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setTitle(shareVo.getTitle());
        oks.setTitleUrl(shareVo.getTitleUrl());
        MyLogUtil.e("shareVo.getTitleUrl()========="+shareVo.getTitleUrl());
        oks.setText(shareVo.getText());
        // Writes the default image back into the caller's ShareVo, so this call changes that
        // object.
        if (TextUtils.isEmpty(shareVo.getImageUrl())) {
            shareVo.setImageUrl("http://www.agri-app.example/api/images/user/20171211171347_002.png");
        }
        oks.setImageUrl(shareVo.getImageUrl());//网络图片rul
        MyLogUtil.e("shareVo.getUrl()========="+shareVo.getUrl());
        oks.setUrl(shareVo.getUrl());

        oks.setSite(shareVo.getSite());
        oks.setSiteUrl(shareVo.getSiteUrl());
        MyLogUtil.e("shareVo.getSiteUrl()========="+shareVo.getSiteUrl());

        // showContentEdit true shows the editing page before sharing; false shares silently.
        oks.setSilent(!showContentEdit);

        // 启动分享GUI
        oks.show(context);
    }

    public static void shareImage(Context context, String imgPath) {
        if (!TextUtils.isEmpty(imgPath)) {
            OnekeyShare oks = new OnekeyShare();

            //关闭sso授权
            oks.disableSSOWhenAuthorize();

            // Always silent, so the image is shared without the editing page.
            oks.setSilent(true);
            // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
            oks.setImagePath(imgPath);//确保SDcard下面存在此张图片
            // 启动分享GUI
            oks.show(context);
        } else {
            MyLogUtil.e("分享的图片地址为空=========");
        }
    }

    public static void shareApp(Context context) {

        String shareUrl="http://www.agri-app.example";
        ShareVo shareVo = new ShareVo();
        shareVo.setTitle(context.getString(R.string.app_name));
        shareVo.setTitleUrl(shareUrl);
        shareVo.setText("科技让种地更简单，右上角，选择在浏览器打开");
        shareVo.setUrl(shareUrl);
        shareVo.setSite(context.getString(R.string.app_name));
        shareVo.setSiteUrl(shareUrl);
        shareVo.setImageUrl("http://www.agri-app.example/api/images/user/20171211171347_002.png");
        shareVo.setVenueName(context.getString(R.string.app_name));
        showShare(context, null, true,shareVo);
    }

}
