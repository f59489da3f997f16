package com.dranodex.saltmobile.tran.data;

import android.widget.ImageView;

/**
 * An image view and the URL of the image it shows (OrderFileDownloader).
 */
public class ImageData {
    private ImageView iv;
    private String url;

    public ImageView getIv() {
        return iv;
    }

    public void setIv(ImageView iv) {
        this.iv = iv;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
