package lib.app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import lib.app.config.UpdateConfig;

/**
 * 检查新版本、下载并安装 apk。
 * 版本文件 updateUrl + xmlName 的格式：
 * <update><versionCode>2</versionCode><versionName>1.1</versionName></update>
 * 下载中的文件在 DownloadProvider 里有一条记录，下载完成后删除，
 * 所以有记录的文件就是没下载完的。
 */
public class AppUpdater {
    private static final String TAG = "AppUpdater";
    private static final int TIMEOUT = 15000;
    private static final int RECORD_STEP = 64 * 1024;

    public static String apkName;
    public static String packageName;
    public static String xmlName;
    public static String updateUrl;

    private Activity activity;
    private String newVersionName;

    public AppUpdater(Activity activity) {
        this.activity = activity;
    }

    // 服务器上的版本是否比已安装的新；网络或解析出错时返回 false
    public boolean checkVersion() {
        final int[] remote = {-1};
        // 在工作线程里读网络，主线程上调用也可以
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                remote[0] = readRemoteVersion();
            }
        });
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        if (remote[0] < 0) {
            return false;
        }
        try {
            String pkg = packageName != null ? packageName : activity.getPackageName();
            PackageInfo info = activity.getPackageManager().getPackageInfo(pkg, 0);
            return remote[0] > getVersionCode(info);
        } catch (Exception e) {
            Log.w(TAG, "checkVersion", e);
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    private static long getVersionCode(PackageInfo info) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return info.getLongVersionCode();
        }
        return info.versionCode;
    }

    // 读取版本文件里的 versionCode，失败返回 -1
    private int readRemoteVersion() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(updateUrl + xmlName).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return -1;
            }
            InputStream in = conn.getInputStream();
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                int code = -1;
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG) {
                        if ("versionCode".equals(parser.getName())) {
                            code = Integer.parseInt(parser.nextText().trim());
                        } else if ("versionName".equals(parser.getName())) {
                            newVersionName = parser.nextText().trim();
                        }
                    }
                    event = parser.next();
                }
                return code;
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "readRemoteVersion", e);
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // apk 文件存在并且没有未完成的下载记录
    public boolean isApkDownloaded() {
        String path = getApkPath();
        return new File(path).exists() && !hasRecord(path);
    }

    // 提示更新，确定后在后台下载，下载完成后安装
    public void showUpdate() {
        String msg = "检测到新版本" + (newVersionName != null ? " " + newVersionName : "")
                + "，是否立即更新？";
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(msg)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startDownload();
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void startDownload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = download();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            install(getApkPath(), false);
                        } else {
                            Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    // 把 updateUrl + apkName 下载到 getApkPath()，在调用线程里执行，完成返回 true
    public boolean download() {
        String path = getApkPath();
        ContentResolver resolver = activity.getContentResolver();
        Uri uri = recordUri();
        String[] args = {path};
        HttpURLConnection conn = null;
        try {
            // 旧记录说明上次没下完，删掉后从头下载
            resolver.delete(uri, "path=?", args);
            ContentValues values = new ContentValues();
            values.put("path", path);
            values.put("threadid", Thread.currentThread().getId());
            values.put("downloadlength", 0);
            resolver.insert(uri, values);

            conn = (HttpURLConnection) new URL(updateUrl + apkName).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            long total = conn.getContentLength();
            long done = 0;
            long recorded = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(path);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    if (done - recorded >= RECORD_STEP) {
                        updateRecord(resolver, uri, args, done);
                        recorded = done;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            updateRecord(resolver, uri, args, done);
            if (total >= 0 && done != total) {
                return false;
            }
            // 下载完整，删除记录
            resolver.delete(uri, "path=?", args);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "download", e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void updateRecord(ContentResolver resolver, Uri uri, String[] args, long length) {
        ContentValues values = new ContentValues();
        values.put("downloadlength", length);
        resolver.update(uri, values, "path=?", args);
    }

    // 文件存在且已下载完整时启动安装，exit 为 true 时关闭当前 Activity
    public void install(String path, boolean exit) {
        File file = new File(path);
        if (!file.exists() || hasRecord(path)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, "install", e);
            return;
        }
        if (exit) {
            activity.finish();
        }
    }

    // apk 保存在应用自己的目录下
    public String getApkPath() {
        File dir = activity.getExternalFilesDir(null);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        return new File(dir, apkName).getAbsolutePath();
    }

    private static Uri recordUri() {
        return Uri.parse("content://" + UpdateConfig.appTag + "/" + UpdateConfig.appTag);
    }

    // 是否有这个文件未完成的下载记录
    private boolean hasRecord(String path) {
        Cursor c = activity.getContentResolver().query(recordUri(), new String[]{"_id"},
                "path=?", new String[]{path}, null);
        if (c == null) {
            return false;
        }
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }
}
