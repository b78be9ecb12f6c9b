/*
 * Singleton, created on first use, that opens the system send screen with text and an optional
 * image, and opens URLs. initialize() must run first, since every public method uses the stored
 * activity. Sharing needs both storage read and write permissions. The image is copied into the
 * app cache directory as screenshot.jpeg and handed out through a FileProvider content URI. If
 * reading or copying the image fails, a text-only share is sent instead.
 */
package com.dradaza.extensions;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ShareManager {

    private boolean isLoaded = false;

    private Activity _appActivity;
    private String _shareMessage;
    private String _shareImagePath;

    private static ShareManager Instance = null;

    /**
     * Creates the instance on the first call; later calls return the same object, still holding
     * the activity from the last initialize().
     */
    public static ShareManager GetInstance() {
        if (Instance == null) {
            Instance = new ShareManager();
        }
        return Instance;
    }

    public void initialize(Activity activity) {
        isLoaded = true;
        _appActivity = activity;
    }

    /**
     * 打开分享界面（带图片）
     */
    public void openShareDialog(final String message, final String imagePath) {
        _appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stored in fields on the UI thread before the permission check.
                _shareMessage = message;
                _shareImagePath = imagePath;

                int write = ContextCompat.checkSelfPermission(_appActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int read = ContextCompat.checkSelfPermission(_appActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
                // Both permissions must be granted; otherwise only a toast is shown, and no
                // permission request is made.
                if (write == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED) {
                    viewShareIntent(_shareMessage, _shareImagePath);
                } else {
                    Toast.makeText(_appActivity, "APP权限不足，无法取外部存储权限", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void viewShareIntent(String shareText, String imagePath) {
        // A null URI means the image could not be read or copied, which leads to the plain-text
        // branch.
        Uri shareUrl = getSharePictureUri(imagePath);
        if (shareUrl != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUrl);
            // Lets the receiving app read the content URI without its own storage access.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            _appActivity.startActivity(shareIntent);
        } else {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            _appActivity.startActivity(shareIntent);
        }
    }

    /**
     * 将截图读进内存，在应用的缓存目录下写入screenshot.jpeg，经FileProvider分享
     *
     * @param path 截图路径(包含名字全路径)
     */
    private Uri getSharePictureUri(String path) {
        byte[] b = null;

        try {
            b = readFileToByte(path);
        } catch (Exception e1) {
            Log.e("Error:", e1.getMessage());
            return null;
        }

        // 应用缓存目录
        File cacheDir = _appActivity.getCacheDir();
        // Fixed file name, so each share overwrites the previous copy.
        File f = new File(cacheDir, "screenshot.jpeg");
        // mkdir() creates only the last directory level, and its result is not checked.
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }

        try {
            FileOutputStream fop = new FileOutputStream(f);
            fop.write(b);
            fop.close();
        } catch (Exception e) {
            Log.e("Debug", e.getMessage());
            return null;
        }

        // The authority is the package name plus ".fileprovider" and must match a provider
        // declared in the manifest; otherwise getUriForFile throws.
        return FileProvider.getUriForFile(_appActivity, _appActivity.getPackageName() + ".fileprovider", f);
    }

    /**
     * 由路径读Byte
     */
    private static byte[] readFileToByte(String path) throws Exception {
        byte[] temp = new byte[1];
        FileInputStream fis = new FileInputStream(path);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Reads one byte per call until read returns -1 at end of file; an empty file yields an
        // empty array.
        while (fis.read(temp) > 0) {
            bos.write(temp);
        }
        bos.close();
        fis.close();
        return bos.toByteArray();
    }


    /**
     * 打开URL
     *
     * @param commentURL 要打开的URL
     */
    public void OpenUrl(String commentURL) {
        // Uri.parse does not validate its input; startActivity throws if no app handles the URI.
        Uri uri = Uri.parse(commentURL);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        _appActivity.startActivity(intent);
    }
}
