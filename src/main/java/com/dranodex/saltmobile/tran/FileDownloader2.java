package com.dranodex.saltmobile.tran;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.dranodex.saltmobile.util.ComUtil;

/**
 * Downloads the image at url and shows it as the view's image (no cache file). A failing url
 * leaves the view as it is.
 */
public class FileDownloader2 extends AsyncTask<String, Void, Bitmap> {
    private Context mContext;
    private ImageView mImageView;

    public FileDownloader2(Context context, ImageView imageView) {
        this.mContext = context;
        this.mImageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        return ComUtil.getBitmapFromURL(urls[0]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            mImageView.setImageBitmap(bitmap);
        }
    }
}
