/*
 * Shows one image downloaded from the URL extra, with the FILE_NAME extra as its title. onCreate
 * starts an ImageDownloader task, which shows a progress dialog, then fetches and decodes the
 * bitmap off the main thread. When the task ends it hides the dialog and puts the result in
 * mIvFile. Any failure yields a null bitmap, which leaves the view without an image.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.spos.Common;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Link_0805 extends GateViewActivity {
    private ImageView mIvFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.link_0805);

            Intent intent = getIntent();

            ((TextView)findViewById(R.id.tv_Title)).setText(intent.getStringExtra("FILE_NAME"));
            mIvFile = (ImageView)findViewById(R.id.iv_File);
            // onPostExecute writes into mIvFile, so the view must be looked up before the task is
            // started.
            new ImageDownloader().execute(new String[] { intent.getStringExtra("URL") });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /* 이미지 다운로더 */
    private class ImageDownloader extends AsyncTask<String, Integer, Bitmap> {
        protected void onPreExecute() {
            Common.showProgressDialog(Link_0805.this, "이미지를 다운로드중 입니다.");
        }

        /**
         * Runs on a background thread; only the first URL passed to execute is used.
         */
        protected Bitmap doInBackground(String... uri) {
            return downloadBitmap(uri[0]);
        }

        /**
         * Runs on the main thread, so it is the place where the dialog is hidden and the view
         * updated.
         */
        protected void onPostExecute(Bitmap bitmap) {
            Common.hideProgressDialog();

            mIvFile.setScaleType(ImageView.ScaleType.FIT_START);
            mIvFile.setImageBitmap(bitmap);
        }

        /**
         * Returns the decoded image for a 200 response that has a body. Any other status, a
         * missing body or an exception returns null, and so does content that BitmapFactory cannot
         * decode. The connection manager is shut down in every case, so each call uses a fresh
         * client.
         */
        private Bitmap downloadBitmap(String url) {
            final DefaultHttpClient client = new DefaultHttpClient();
            HttpGet getRequest = null;

            try {
                getRequest = new HttpGet(url);
                HttpResponse response = client.execute(getRequest);
                final int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode != HttpStatus.SC_OK) {
                    Log.w("ImageDownloader", "Error " + statusCode
                            + " while retrieving bitmap from " + url);
                    return null;
                }

                final HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream inputStream = null;
                    try {
                        inputStream = entity.getContent();

                        return BitmapFactory.decodeStream(inputStream);
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        // The body is consumed and the stream closed even when decoding fails,
                        // releasing the connection before shutdown.
                        entity.consumeContent();
                    }
                }
            } catch (Exception e) {
                if (getRequest != null) {
                    getRequest.abort();
                }
            } finally {
                client.getConnectionManager().shutdown();
            }
            return null;
        }
    }

}
