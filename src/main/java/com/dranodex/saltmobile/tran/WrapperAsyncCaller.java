package com.dranodex.saltmobile.tran;

import android.os.AsyncTask;

/**
 * Runs a no-argument method off the UI thread. ComTran passes its private sendData, which posts
 * its own UI work with runOnUiThread, so nothing is done in onPostExecute.
 */
public class WrapperAsyncCaller extends AsyncTask<WrapperAsyncParam, Void, Void> {

    @Override
    protected Void doInBackground(WrapperAsyncParam... params) {
        for (WrapperAsyncParam param : params) {
            try {
                // sendData is private
                param.mMethod.setAccessible(true);
                param.mMethod.invoke(param.mTarget);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
