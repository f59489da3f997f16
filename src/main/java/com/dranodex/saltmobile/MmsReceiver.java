/*
 * Picks a verification number out of a newly arrived MMS and hands it to the screen waiting for
 * it. onReceive keeps the context and intent in fields and schedules parseMMS five seconds later.
 * parseMMS takes the newest MMS id, then parseNumber and parseMessage read its sender and text
 * from the MMS content provider, and parseMessageWithPartId reads text kept outside the part row.
 * Only messages from one fixed sender that contain the word for verification number, arriving
 * while one of six listed screens is on top, reach RedirectActivity.
 */
package com.dranodex.saltmobile;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;

@Deprecated
public class MmsReceiver extends BroadcastReceiver {
    /**
     * Set on each broadcast and read later by the delayed parse, so a second broadcast within the
     * delay overwrites the first one's values.
     */
    private Context _context;
    private Intent _intent;

    @Override
    public void onReceive(Context context, Intent intent) {
        _context = context;
        _intent = intent;

        // MMS가 저장될 시간을 두고 파싱
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                parseMMS();
            }
        };
        // The handler posts to the looper of the thread running onReceive.
        Handler handler = new Handler();
        // Five seconds (5 * 1000 ms) are left for the message to be stored before it is looked up.
        handler.postDelayed(runnable, 5 * 1000);
    }

    private void parseMMS() {
        ContentResolver contentResolver = _context.getContentResolver();
        String[] projection = new String[]{"_id"};
        Uri mUri = Uri.parse("content://mms");
        // The sort clause "_id desc limit 1" returns only the row with the highest id, taken as
        // the newest message.
        Cursor cursor = contentResolver.query(mUri, projection, null, null, "_id desc limit 1");
        if (cursor.getCount() == 0) {
            cursor.close();
            return;
        }
        cursor.moveToFirst();
        String id = cursor.getString(cursor.getColumnIndex("_id"));
        cursor.close();

        String address = parseNumber(id);
        String body = parseMessage(id);

        // parseNumber may return null, which equals() treats as no match.
        if("16660000".equals(address)) {
            if (GateViewActivity.getTopActivity() == null) return;
            if( "com.dranodex.saltmobile.ui.join.STMO_1111B".equals(GateViewActivity.getTopActivity())
                    || "com.dranodex.saltmobile.ui.join.STMO_1114C".equals(GateViewActivity.getTopActivity())
                    || "com.dranodex.saltmobile.ui.lgn.JoinTempUser_11114_R2".equals(GateViewActivity.getTopActivity())
                    || "com.dranodex.saltmobile.ui.join.JoinUserSimple_11112_R2".equals(GateViewActivity.getTopActivity())
                    || "com.dranodex.saltmobile.ui.join.JoinUserSimple_11114_R2".equals(GateViewActivity.getTopActivity())
                    || "com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115B_startup_R2".equals(GateViewActivity.getTopActivity()) ) {
                if(body != null && body.contains("인증번호")) {
                    // Every run of non-digits is removed, so all digits join: "인증번호 482911" gives
                    // "482911", but any other digits in the text are joined in too.
                    String num = body.replaceAll("[^0-9]+", "");
                    // The broadcast intent is reused to carry AUTH_NO and TOP_ACTIVITY; NEW_TASK
                    // is needed to start an activity from a receiver's context.
                    _intent.putExtra("AUTH_NO", num);
                    _intent.putExtra("TOP_ACTIVITY", GateViewActivity.getTopActivity());
                    _intent.setClass(_context, RedirectActivity.class);
                    _intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    _context.startActivity(_intent);
                }
            }
        }
    }


    private String parseNumber(String id) {
        // Only address rows of type 137 for this message id are read; the first by _id is
        // returned, or null when there is none.
        String selection = "msg_id = ? and type = 137";
        String[] selectionArgs = new String[]{id};
        String[] projection = new String[]{"address"};
        Uri mUri = Uri.parse(MessageFormat.format("content://mms/{0}/addr", id));
        Cursor cursor = _context.getContentResolver().query(mUri, projection, selection, selectionArgs, "_id asc limit 1");

        if(cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        cursor.moveToFirst();
        String address = cursor.getString(cursor.getColumnIndex("address"));
        cursor.close();

        return address;
    }

    private String parseMessage(String id) {
        Uri mUri = Uri.parse("content://mms/part");
        // No selection is given, so every part of every MMS is read and filtered by mid in the
        // loop below.
        Cursor cursor = _context.getContentResolver().query(mUri, new String[]{"mid", "_id", "ct", "_data", "text"}, null, null, null);

        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        cursor.moveToFirst();
        String body = null;
        while(!cursor.isAfterLast()) {
            if(id.equals(cursor.getString(cursor.getColumnIndex("mid")))) {
                String partId = cursor.getString(cursor.getColumnIndex("_id"));

                // When several text/plain parts belong to the message, each overwrites body and
                // the last one read is returned.
                if("text/plain".equals(cursor.getString(cursor.getColumnIndex("ct")))) {
                    // An empty _data column means the text is in the text column; otherwise it is
                    // read from the part's stream.
                    if(TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("_data")))) {
                        body = cursor.getString(cursor.getColumnIndex("text"));
                    } else {
                        body = parseMessageWithPartId(partId);
                    }
                }
            }
            cursor.moveToNext();
        }

        cursor.close();

        return body;
    }

    private String parseMessageWithPartId(String id) {
        Uri partUri = Uri.parse("content://mms/part/" + id);

        InputStream is = null;
        StringBuilder sb = new StringBuilder();
        try {
            is = _context.getContentResolver().openInputStream(partUri);

            if (is != null) {
                InputStreamReader isr = new InputStreamReader(is, "UTF-8");
                BufferedReader reader = new BufferedReader(isr);
                String temp = reader.readLine();

                // Lines are joined without separators, and reading stops at the end of the stream
                // or at the first empty line.
                while (!TextUtils.isEmpty(temp)) {
                    sb.append(temp);
                    temp = reader.readLine();
                }
            }
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }

        // Returns an empty string, not null, when the stream cannot be opened or read.
        return sb.toString();
    }
}
