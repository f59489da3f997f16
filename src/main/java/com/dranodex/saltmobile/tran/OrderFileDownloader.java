/*
 * Downloads a list of images in index order on the background thread and applies each one on the
 * UI thread. Each bitmap goes into an array indexed like the list. The background loop fills slot
 * i before publishing i, and onProgressUpdate reads only that slot.
 */
package com.dranodex.saltmobile.tran;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.dranodex.saltmobile.tran.data.ImageData;

import java.util.ArrayList;

/**
 * Downloads the images one after another, from index start on, each as FileDownloader does, and
 * sets each as its view's background as soon as it arrives.
 */
public class OrderFileDownloader extends AsyncTask<Void, Integer, Void> {
    private Context mContext;
    private ArrayList<ImageData> mImageDatas;
    private int mStart;
    private Bitmap[] mBitmaps;

    public OrderFileDownloader(Context context, ArrayList<ImageData> imageDatas, int start) {
        this.mContext = context;
        this.mImageDatas = imageDatas;
        this.mStart = start;
        // The array is sized to the whole list so its indices match the list. Slots before mStart
        // are never filled and stay null.
        this.mBitmaps = new Bitmap[imageDatas.size()];
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (int i = mStart; i < mImageDatas.size(); i++) {
            mBitmaps[i] = FileDownloader.download(mContext, mImageDatas.get(i).getUrl());
            publishProgress(i);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... index) {
        Bitmap bitmap = mBitmaps[index[0]];
        if (bitmap != null) {
            mImageDatas.get(index[0]).getIv().setBackground(new BitmapDrawable(mContext.getResources(), bitmap));
        }
    }
}
