/*
 * Wraps the social SDK's share and login calls behind static methods and adds helpers that read
 * device identifiers. Callers run init first, which stores the context and redirect URL in static
 * fields and creates the shared UMShareAPI. The config methods then register app keys, and
 * configSinaWeibo reads the stored redirect URL. The four public share methods differ only in a
 * type code that shareInternal turns into an image, web, music or video payload before passing SDK
 * events to a ShareCallback. The authorize methods fetch user info into a BaseInfo, while
 * getDeviceInfoJson combines getMac and checkPermission into a JSON string.
 */
package com.solrebex.umenglib;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.solrebex.umenglib.callback.AuthCallback;
import com.solrebex.umenglib.callback.BaseInfo;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ShareHelper {
    /**
     * These static fields are written by init and read by later calls; each stays null until init
     * runs.
     */
    private static Context mContext;
    private static UMShareAPI shareApi;
    private static String redirectUrl;
    private static SHARE_MEDIA[] platforms;

    /**
     * init share helper
     */
    public static void init(Context context, String redirectUrl, boolean DEBUG, SHARE_MEDIA... platforms) {
        ShareHelper.mContext = context;
        ShareHelper.redirectUrl = redirectUrl;
        ShareHelper.platforms = platforms;
        // Config flags are process-wide SDK settings, so a second init call overwrites them for
        // everyone.
        Config.isJumptoAppStore = true;
        Config.DEBUG = DEBUG;

        // shareApi is assigned only here, and authorize dereferences it, so calling an authorize
        // method before init throws a NullPointerException.
        shareApi = UMShareAPI.get(ShareHelper.mContext);
        UMShareConfig config = new UMShareConfig();
        // Makes the SDK require authorization when user info is requested, which covers the
        // getPlatformInfo call in authorize.
        config.isNeedAuthOnGetUserInfo(true);
        shareApi.setShareConfig(config);
    }

    /**
     * config weixin
     */
    public static void configWeixin(String appid, String appSecret) {
        PlatformConfig.setWeixin(appid, appSecret);
    }

    /**
     * config qq
     */
    public static void configQQZone(String appid, String appSecret) {
        PlatformConfig.setQQZone(appid, appSecret);
    }

    /**
     * config sina weibo with the redirect url given to init
     */
    public static void configSinaWeibo(String appid, String appSecret) {
        // redirectUrl comes from the static field, so calling this before init registers SINA with
        // a null redirect URL.
        PlatformConfig.setSinaWeibo(appid, appSecret, redirectUrl);
    }

    /**
     * onActivityResult
     */
    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Looks up the SDK through the given activity rather than the stored shareApi, so this
        // works whether or not init has run; the host activity's result must reach the SDK this
        // way.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * release
     */
    public static void release(Activity activity) {
        UMShareAPI.get(activity).release();
    }


    /**
     * share an image loaded from localCacheFilePath
     */
    public static void shareWeb(SHARE_MEDIA platform, Activity activity, String title, String description, String iconPath, String localCacheFilePath, String url, final ShareCallback callback) {
        // Passes type 1, which shareInternal builds into a UMImage from localCacheFilePath with
        // iconPath as thumbnail; title, description and url go unused on this path.
        shareInternal(platform, 1, activity, title, description, iconPath, localCacheFilePath, url, callback);
    }


    /**
     * share url
     */
    public static void shareImage(SHARE_MEDIA platform, Activity activity, String title, String description, String iconPath, String localCacheFilePath, String url, final ShareCallback callback) {
        // Passes type 2, which shareInternal builds into a UMWeb link for url with title, optional
        // thumbnail and optional description; localCacheFilePath goes unused on this path.
        shareInternal(platform, 2, activity, title, description, iconPath, localCacheFilePath, url, callback);
    }

    /**
     * share music from localCacheFilePath
     */
    public static void shareMusic(SHARE_MEDIA platform, Activity activity, String title, String description, String iconPath, String localCacheFilePath, String musicUrl, final ShareCallback callback) {
        // Type 3 builds the UMusic from localCacheFilePath, so musicUrl never reaches the payload.
        shareInternal(platform, 3, activity, title, description, iconPath, localCacheFilePath, musicUrl, callback);
    }

    /**
     * share video from localCacheFilePath
     */
    public static void shareVideo(SHARE_MEDIA platform, Activity activity, String title, String description, String iconPath, String localCacheFilePath, String videoUrl, final ShareCallback callback) {
        // Type 4 builds the UMVideo from localCacheFilePath, so videoUrl never reaches the
        // payload.
        shareInternal(platform, 4, activity, title, description, iconPath, localCacheFilePath, videoUrl, callback);
    }

    /**
     * Builds the payload for the type code, then sets the platform and listener and starts the
     * share. A code outside 1 to 4 attaches no media, but the share still starts. callback must be
     * non-null, because every listener method except onStart calls it.
     */
    private static void shareInternal(SHARE_MEDIA platform, int type, final Activity activity, final String title, String description, String iconPath, String localCacheFilePath, String url, final ShareCallback callback) {
        ShareAction shareAction = new ShareAction(activity);
        if (type == 1) {//图片
            UMImage webMedia = new UMImage(activity, localCacheFilePath);
            // Thumbnails and descriptions are set only for non-empty strings, so null or "" leaves
            // them unset.
            if (!TextUtils.isEmpty(iconPath)) {
                webMedia.setThumb(new UMImage(activity, iconPath));
            }
            shareAction.withMedia(webMedia);
        } else if (type == 2) {//网页
            UMWeb umImage = new UMWeb(url);
            // The title is set even when null or empty, unlike the thumbnail and description.
            umImage.setTitle(title);
            if (!TextUtils.isEmpty(iconPath)) {
                umImage.setThumb(new UMImage(activity, iconPath));
            }
            if (!TextUtils.isEmpty(description)) {
                umImage.setDescription(description);
            }
            shareAction.withMedia(umImage);
        } else if (type == 3) {//音乐分享
            UMusic umMusic = new UMusic(localCacheFilePath);
            umMusic.setTitle(title);
            if (!TextUtils.isEmpty(iconPath)) {
                umMusic.setThumb(new UMImage(activity, iconPath));
            }
            if (!TextUtils.isEmpty(description)) {
                umMusic.setDescription(description);
            }
            shareAction.withMedia(umMusic);
        } else if (type == 4) {//视频分享
            UMVideo umVideo = new UMVideo(localCacheFilePath);
            umVideo.setTitle(title);
            if (!TextUtils.isEmpty(iconPath)) {
                umVideo.setThumb(new UMImage(activity, iconPath));
            }
            if (!TextUtils.isEmpty(description)) {
                umVideo.setDescription(description);
            }
            shareAction.withMedia(umVideo);
        }
        shareAction.setPlatform(platform)
                .setCallback(new UMShareListener() {
                    // onStart is ignored, so callers hear only the final outcome.
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        callback.onResult(platform);
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        // Shows a short toast with the throwable's message before forwarding, so
                        // every share failure is visible to the user whatever the callback does.
                        Toast.makeText(activity, "分享失败 = " + t.getMessage(), Toast.LENGTH_SHORT).show();
                        callback.onError(platform, t);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        callback.onCancel(platform);
                    }
                })
                .share();
    }

    /**
     * authorize with sina weibo
     */
    public static void authorizeSina(final Activity activity, final AuthCallback authCallback) {
        authorize(activity, SHARE_MEDIA.SINA, authCallback);
    }

    /**
     * authorize with weixin
     */
    public static void authorizeWeixin(final Activity activity, final AuthCallback authCallback) {
        authorize(activity, SHARE_MEDIA.WEIXIN, authCallback);
    }

    /**
     * authorize with qq
     */
    public static void authorizeQQ(final Activity activity, final AuthCallback authCallback) {
        authorize(activity, SHARE_MEDIA.QQ, authCallback);
    }

    /**
     * authorize and fetch the user info of the given platform
     */
    private static void authorize(final Activity activity, SHARE_MEDIA platform, final AuthCallback authCallback) {
        // The action code from each SDK event is passed through to AuthCallback unchanged; onStart
        // is not forwarded.
        shareApi.getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
                BaseInfo userinfo = new BaseInfo();
                // Keys are matched exactly, including lowercase iconurl and refreshtoken, and any
                // key missing from map leaves that BaseInfo field null.
                userinfo.accessToken = map.get("accessToken");
                userinfo.city = map.get("city");
                userinfo.expiration = map.get("expiration");
                userinfo.gender = map.get("gender");
                userinfo.iconUrl = map.get("iconurl");
                userinfo.name = map.get("name");
                userinfo.province = map.get("province");
                userinfo.refreshToken = map.get("refreshtoken");
                userinfo.uid = map.get("uid");
                authCallback.onSuccess(action, userinfo);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                authCallback.onError(action, throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                authCallback.onCancel(action);
            }
        });
    }

    /**
     * 获取设备信息
     */
    public static String getDeviceInfoJson(final Context context) {
        // Any exception is printed and makes the whole result null rather than a partial JSON
        // string.
        try {
            JSONObject object = new JSONObject();

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String tmpDevice;
            // Without READ_PHONE_STATE the telephony id is never read, so device_id falls back as
            // below.
            if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                tmpDevice = tm.getDeviceId();
            } else {
                tmpDevice = null;
            }

            final String tmDevice;
            String macAddress = getMac(context);
            // If getMac returns null, org.json's put removes the key, so the output lacks "mac";
            // an empty string keeps the key with an empty value.
            object.put("mac", macAddress);

            // device_id fallback order is telephony id, then MAC, then ANDROID_ID; for example,
            // with no phone permission and getMac returning "", device_id becomes the ANDROID_ID
            // value.
            if (!TextUtils.isEmpty(tmpDevice)) {
                tmDevice = tmpDevice;
            } else {
                tmDevice = macAddress;
            }

            if (TextUtils.isEmpty(tmDevice)) {
                object.put("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            } else {
                object.put("device_id", tmDevice);
            }

            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * get mac
     *
     * @return mac
     */
    public static String getMac(final Context context) {
        // A null context yields "" rather than null, matching getMacBySystemInterface.
        if (context == null) {
            return "";
        }

        // Below API 23 only the WifiManager route is used; from 23 the NetworkInterface scan runs
        // first, and WifiManager is the fallback when the scan returns null or empty.
        if (Build.VERSION.SDK_INT < 23) {
            return getMacBySystemInterface(context);
        }

        String macAddress = getMacByJavaAPI();
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = getMacBySystemInterface(context);
        }
        return macAddress;
    }

    @TargetApi(9)
    private static String getMacByJavaAPI() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface iF = interfaces.nextElement();

                // Only the first interface named wlan0 or eth0 is examined; if its hardware
                // address is null or empty, the method returns null without checking the other
                // name.
                if ("wlan0".equals(iF.getName()) || "eth0".equals(iF.getName())) {
                    byte[] addrBytes;
                    addrBytes = iF.getHardwareAddress();
                    if (addrBytes == null || addrBytes.length == 0) {
                        return null;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte b : addrBytes) {
                        // Each byte becomes two uppercase hex digits and a colon, and %X adds 256
                        // to a negative byte, so -1 gives FF; bytes {0x0A, -1} build "0A:FF:", the
                        // trailing colon is dropped, and lowercasing gives "0a:ff".
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    return buf.toString().toLowerCase(Locale.getDefault());
                }
            }
        } catch (Throwable e) {
        }
        // Reached when no interface matches or the scan throws; getMac treats this null like an
        // empty result.
        return null;
    }

    private static String getMacBySystemInterface(final Context context) {
        if (context == null) {
            return "";
        }
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Returns "" when ACCESS_WIFI_STATE is not granted or any call throws, as with a null
            // WifiInfo; otherwise the platform value is returned as is, which can be null.
            if (checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                WifiInfo info = wifi.getConnectionInfo();
                return info.getMacAddress();
            } else {
                return "";
            }
        } catch (Throwable e) {
            return "";
        }
    }


    /**
     * 判断是否有某项权限
     */
    public static boolean checkPermission(final Context c, String permission) {
        // A null context reports false rather than throwing.
        if (c == null) {
            return false;
        }

        // From API 23 checkSelfPermission is called through reflection on Context, and any lookup
        // or invoke failure counts as not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int rest = (Integer) method.invoke(c, permission);
                if (rest == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    return false;
                }
            } catch (Throwable e) {
                return false;
            }
        } else {
            // Below API 23 permissions are granted at install time, so
            // PackageManager.checkPermission for this package gives the answer.
            PackageManager pm = c.getPackageManager();
            if (pm.checkPermission(permission, c.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        }
    }
}
