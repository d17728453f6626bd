/*
 * Sends content to WeChat through its SDK, or opens one of its activities directly after checking
 * that the com.tencent.mm package is installed. Web shares build the page message first, then
 * fetch the thumbnail URL on an IO thread, scale it and PNG-encode it with bmpToByteArray, and
 * send the request on the main thread. If any step of the thumbnail work fails, the same request
 * is sent without a thumbnail. Bitmap shares are sent right away on the calling thread. Each
 * request gets a transaction id from buildTransaction and a scene from TYPE_SESSION or
 * TYPE_TIME_LINE, and is passed to the WXAPI held by LatteWeChat.
 */
package com.qualeza.latte.ec.config.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qualeza.latte.wechat.LatteWeChat;
import com.hjq.toast.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class ShareUtil {

    /**微信主界面*/
    public static final String NAME_ACTIVITY_WECHAT="com.tencent.mm.ui.LauncherUI";



    /**分享给好友*/
    public static final String NAME_ACTIVITY_WECHAT_FRIEND="com.tencent.mm.ui.tools.ShareImgUI";

    /**分享位分享圈*/
    public static final String NAME_ACTIVITY_WECHAT_CIRCLE_PUBLISH="com.tencent.mm.ui.tools.ShareToTimeLineUI";

    /**我的朋友圈*/
    public static final String NAME_ACTIVITY_WECHAT_MY_CIRCLE="com.tencent.mm.plugin.sns.ui.SnsTimeLineUI";


    /**
     * Opens activityName, normally one of the NAME_ACTIVITY_ constants, inside the com.tencent.mm
     * package as a launcher-style main intent with no extras; shows a toast instead when the
     * package is absent.
     */
    public static void shareTextAndPicToWechat(Context context, String activityName){
        if (isWeixinAvilible(context)) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName comp = new ComponentName("com.tencent.mm",activityName);
            intent.setComponent(comp);
            // NEW_TASK lets this start from a non-Activity context such as the application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(intent);
        } else {
            ToastUtils.show("请先安装微信APP");
        }
    }

    /**
     * Scans the full installed-package list for com.tencent.mm; a null list or no match gives
     * false.
     */
    private static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The thumbnail is not set here; shareWeb fills thumbData once the image has been fetched.
     */
    private static WXMediaMessage webShare(String url,String title,String description,String str){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description =description;
        return msg;
    }

    /**
     * Shares to the chat session scene by default.
     */
    public static void shareWeb(String url, String title, String description, String str){
        shareWeb(url, title, description, str,TYPE_SESSION);
    }

    /**
     * str is the thumbnail image URL. The request is sent asynchronously, so this returns before
     * anything reaches WeChat.
     */
    public static void shareWeb(String url, String title, String description, String str,int  type){
        WXMediaMessage message = webShare(url, title, description, str);

        // A null str makes Observable.just throw here, synchronously, before any request is built.
        Observable.just(str)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, byte[]>() {
                    @Override
                    public byte[] apply(String s) throws Exception {
                        try{
                            URL picurl = new URL(s);
                            // 获得连接
                            Bitmap bitmap;
                            // try-with-resources closes the network stream even when decoding
                            // fails.
                            try (InputStream in = picurl.openStream()) {
                                bitmap = BitmapFactory.decodeStream(in);
                            }
                            // Scales to a fixed 120x150 whatever the source aspect ratio is, then
                            // frees the full-size bitmap because only the thumbnail is used.
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 150, true);
                            bitmap.recycle();
                            // Passing true recycles the thumbnail once its PNG bytes are written.
                            return bmpToByteArray(thumbBmp, true);
                        }catch (IOException e){
                            e.printStackTrace();
                            // In RxJava 2 a null from map becomes a NullPointerException, so this
                            // path ends in the error consumer below and the page is shared without
                            // a thumbnail.
                            return null;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<byte[]>() {
                    @Override
                    public void accept(byte[] bytes) throws Exception {
                        // message is shared with the error consumer; only this path gives it
                        // thumbData.
                        message.thumbData=bytes;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = message;
                        //WXSceneSession代表微信的会话界面  WXSceneTimeline代表微信的朋友圈
                        req.scene =type ;
                        LatteWeChat.getInstance().getWXAPI().sendReq(req);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Same request as the success path but without thumbData, so a failed
                        // thumbnail does not block the share.
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = message;
                        //WXSceneSession代表微信的会话界面  WXSceneTimeline代表微信的朋友圈
                        req.scene =type ;
                        LatteWeChat.getInstance().getWXAPI().sendReq(req);
                    }
                });
    }


    /**
     * 分享本地图片
     * @param path 图片路径
     * @return
     */
    private WXMediaMessage imageShare(String path) {
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(path);
        WXMediaMessage msg = new  WXMediaMessage();
        msg.mediaObject = imgObj;
        return msg;
    }

    /**
     * 分享纯图片
     * @param bitmap
     * @return
     */

    private  static WXMediaMessage imageShare(Bitmap bitmap) {
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new  WXMediaMessage();
        msg.mediaObject = imgObj;
        return msg;
    }
    /**
     * Defaults to TYPE_SESSION, the chat session.
     */
    public static void shareBitmap(Bitmap bitmap){
        shareBitmap(bitmap,TYPE_SESSION);

    }

    /**
     * Sends at once on the caller's thread with no thumbnail; scene should be TYPE_SESSION or
     * TYPE_TIME_LINE.
     */
    public static void shareBitmap(Bitmap bitmap,int scene){
        WXMediaMessage message = imageShare(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = message;
        //WXSceneSession代表微信的会话界面  WXSceneTimeline代表微信的朋友圈
        req.scene =scene;
        LatteWeChat.getInstance().getWXAPI().sendReq(req);
    }


    private static String buildTransaction(final String type) {
        // Appends the current millis to the type, e.g. "img" becomes "img" followed by the
        // timestamp digits; a null type yields the millis alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Does the same fetch, 120x150 scale and PNG encode as the map step in shareWeb, returning
     * null on IOException.
     */
    private static byte[] imageUrlToByte(String url) {
        try{
            URL picurl = new URL(url);
            // 获得连接
            Bitmap bitmap = BitmapFactory.decodeStream(picurl.openStream());
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 150, true);
            bitmap.recycle();
            return ShareUtil.bmpToByteArray(thumbBmp, true);
        }catch (IOException e){
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Encodes as PNG, which ignores the quality value of 100. When needRecycle is true, bmp is
     * recycled after compress, so the caller must not draw it again.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp,
                                        final boolean needRecycle) {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public static final int TYPE_SESSION = 0;//微信好友

    public static final int TYPE_TIME_LINE = 1;//微信朋友圈

}
