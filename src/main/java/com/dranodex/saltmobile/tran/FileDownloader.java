package com.dranodex.saltmobile.tran;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import com.dranodex.saltmobile.util.ComUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the image at url into the app's cache folder
 * (external storage /Android/data/&lt;package&gt;/files/&lt;file name of the url&gt;, where the
 * callers look first) and sets it as the view's background. A null or failing url leaves the view
 * as it is.
 */
public class FileDownloader extends AsyncTask<String, Void, Bitmap> {
    private Context mContext;
    private ImageView mImageView;

    public FileDownloader(Context context, ImageView imageView) {
        this.mContext = context;
        this.mImageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        return download(mContext, urls[0]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            mImageView.setBackground(new BitmapDrawable(mContext.getResources(), bitmap));
        }
    }

    /**
     * Saves the url's bytes in the cache folder and decodes them; null on failure.
     */
    static Bitmap download(Context context, String url) {
        try {
            String name = url.substring(url.lastIndexOf('/') + 1);
            File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/files/" + name);
            file.getParentFile().mkdirs();

            InputStream in = new URL(url).openStream();
            FileOutputStream out;
            try {
                out = new FileOutputStream(file);
            } catch (Exception e) {
                in.close();
                throw e;
            }
            try {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
            }
            return ComUtil.getBitmapFromFile(file.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
