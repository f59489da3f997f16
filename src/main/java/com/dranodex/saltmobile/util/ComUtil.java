package com.dranodex.saltmobile.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * 공통 유틸
 */
public class ComUtil {

    /**
     * Returns "" for a null object, a missing key or a JSON null; other values as text.
     */
    public static String getJsonStrValue(JSONObject jObj, String key) {
        if (jObj == null || !jObj.has(key) || jObj.isNull(key)) {
            return "";
        }
        return jObj.optString(key);
    }

    /**
     * The frame at index of a Thread.getStackTrace() trace, counted as on Android, where 1 is
     * Thread.getStackTrace itself; on a JVM, whose trace starts there, the index is shifted to match.
     */
    public static StackTraceElement getStackFrame(StackTraceElement[] trace, int index) {
        int at = 0;
        while (!("java.lang.Thread".equals(trace[at].getClassName()) && "getStackTrace".equals(trace[at].getMethodName()))) at++;
        return trace[index - 1 + at];
    }

    public static void printLog(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isOnlyNumbers(String str) {
        return str.matches("[0-9]+");
    }

    /**
     * True when date is a real date in pattern, e.g. ("770407", "yyMMdd").
     */
    public static boolean isThisDateValid(String date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setLenient(false);
        try {
            sdf.parse(date);
            return date.length() == pattern.length();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 법인등록번호 (13 digits) check digit: weights 1,2,1,2... over the first 12 digits, then
     * (10 - sum % 10) % 10 must equal the last digit.
     */
    public static boolean isCorpNumValid(String corpNo) {
        if (!corpNo.matches("[0-9]{13}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            sum += (corpNo.charAt(i) - '0') * (i % 2 == 0 ? 1 : 2);
        }
        return (10 - sum % 10) % 10 == corpNo.charAt(12) - '0';
    }

    /**
     * The device's line number, or "" when it is unknown or not allowed.
     */
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            return number == null ? "" : number;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 앱 종료
     */
    public static void applicationKill(Activity activity) {
        activity.moveTaskToBack(true);
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 전화 연결: ACTION_CALL places the call at once and needs the CALL_PHONE permission. Without
     * that permission startActivity throws SecurityException, and the dialer is opened with the
     * number instead.
     */
    public static void callOrDial(Context context, Uri tel) {
        try {
            context.startActivity(new Intent(Intent.ACTION_CALL, tel));
        } catch (SecurityException e) {
            context.startActivity(new Intent(Intent.ACTION_DIAL, tel));
        }
    }

    /**
     * First install time in ms, 0 when unknown.
     */
    public static long getAppFirstInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean isApplicationInstall_2(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The file's bytes as Base64 text without line breaks.
     */
    public static String fileToString(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = fis.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } finally {
            fis.close();
        }
    }

    /**
     * Downloads and decodes an image; null on failure.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(src).openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream input = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap getBitmapFromFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * The image at path turned clockwise by degrees.
     */
    public static Bitmap getBitmapRotated(String path, int degrees) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The image at path, subsampled by powers of two to no wider than the screen.
     */
    public static Bitmap getBitmapFitToScreen(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int sampleSize = 1;
        while (screenWidth > 0 && options.outWidth / sampleSize > screenWidth) {
            sampleSize *= 2;
        }

        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void saveBitmaptoJpeg(Bitmap bitmap, String path) {
        saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, 100);
    }

    /**
     * JPEG at quality 80, used before shrinking an upload.
     */
    public static void saveBitmaptoJpeg_2(Bitmap bitmap, String path) {
        saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, 80);
    }

    public static void saveBitmaptoJPG(Bitmap bitmap, String path) {
        saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, 100);
    }

    public static void saveBitmaptoPNG(Bitmap bitmap, String path) {
        saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG, 100);
    }

    public static void saveBitmapToFileCache(Bitmap bitmap, String path) {
        saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, 100);
    }

    /**
     * Halves the image at path (saved again as JPEG) until the file is no larger than maxBytes,
     * or stops getting smaller.
     */
    public static void saveBitmapResized(String path, int maxBytes) {
        File file = new File(path);
        long size = file.length();
        while (size > maxBytes) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            saveBitmap(BitmapFactory.decodeFile(path, options), path, Bitmap.CompressFormat.JPEG, 80);
            if (file.length() >= size) {
                return;
            }
            size = file.length();
        }
    }

    /**
     * Writes the bitmap, creating missing folders; a failure is only logged. A null bitmap (a
     * failed download or decode) writes nothing, so no empty file is left behind.
     */
    private static void saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return;
        }
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(format, quality, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
