/*
 * A caller starts the camera with takePhoto and keeps the uri it returns, or opens the gallery
 * with openAlbum. On the result, it passes that uri to cropImage with createImagePath as the
 * target, then shows the crop with showImage. Both files have fixed names in one cache directory,
 * so each new photo or crop replaces the last one.
 */
package com.solrebex.video.action2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import java.io.File;

/**
 * Picture taking for the avatar through the system's camera, gallery and crop screens.
 */
public class TakePhotoUtils {

    /**
     * Where the cropped picture is written.
     */
    public static String createImagePath(Context context) {
        return new File(cacheDir(context), "avatar_crop.jpg").getPath();
    }

    /**
     * Opens the camera to write its photo to a cache file and returns that file's uri.
     */
    public static Uri takePhoto(Activity activity, int requestCode) {
        File file = new File(cacheDir(activity), "avatar_camera.jpg");
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera app needs write access to the content uri to store its photo there.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return uri;
    }

    public static void openAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Asks the system's crop screen for a square crop of uri, written to cropPath.
     */
    public static void cropImage(Uri uri, Activity activity, int requestCode, String cropPath) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // With return-data false, the crop screen writes the 300 by 300 result to EXTRA_OUTPUT
        // instead of putting a bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropPath)));
        activity.startActivityForResult(intent, requestCode);
    }

    public static void showImage(ImageView imageView, String path) {
        // A null path or a file that cannot be decoded gives no bitmap and leaves the view as it
        // was.
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    private static File cacheDir(Context context) {
        // The external cache is null when shared storage is unavailable, and then the internal
        // cache is used.
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
