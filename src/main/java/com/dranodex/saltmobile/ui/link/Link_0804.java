/*
 * Lets the user write a post with a subject, contents and one optional JPEG image, either as a new
 * post or as an edit of one passed as JSON in the DETAIL_DATA extra. The image comes from the
 * gallery or the camera through onActivityResult. That method stores the image's path and name in
 * mPhotoPath and mPhotoName and turns the file upright from its EXIF orientation. The add button
 * hands msgTrSend either SALT_CUCN_001 to register or SALT_CUCN_004 to modify. msgTrSend builds a
 * parameter map, embeds the image as Base64 and passes it to ComTran. When the reply reaches
 * msgTrRecv, a completion alert is shown through AlertAfterFinish, and only the modify path also
 * sets RESULT_OK.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.SdCard;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class Link_0804 extends GateViewActivity implements View.OnClickListener,
        BizInterface {
    private ComTran mComTran;// 공통 통신모듈
    private int mImageCount = 0;

    /**
     * Empty means no new attachment; msgTrSend and onActivityResult test it against "" rather than
     * null, so it must be reset to "" and never to null.
     */
    private String mPhotoName = "";
    /**
     * Local file path of the chosen image, read by rotateImage and fileToString; it only matters
     * while mPhotoName is non-empty.
     */
    private String mPhotoPath = "";

    /**
     * Target file handed to the camera app; the camera result branch reads its path and name back
     * from here, so it must still be set when onActivityResult runs.
     */
    private File mExtraImageFile = null;
    /**
     * True when DETAIL_DATA was passed; it picks the transaction code and the button label, and
     * decides whether RESULT_OK is set on success.
     */
    private boolean mIsModify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.link_0804);

            mComTran = new ComTran(this);
            Intent intent = getIntent();

            EditText etSubject = (EditText) findViewById(R.id.et_Subject);
            TextView tvName = (TextView) findViewById(R.id.tv_Name);
            LinearLayout llQFile = (LinearLayout) findViewById(R.id.ll_QFile);
            TextView tvFile = (TextView) findViewById(R.id.tv_File);
            TextView tvFileImage = (TextView) findViewById(R.id.tv_FileImage);
            EditText etContents = (EditText) findViewById(R.id.et_Contents);

            Button btnAdd = (Button) findViewById(R.id.btn_Add);

            // A DETAIL_DATA extra means an existing post is being edited; its fields fill the form
            // here and are parsed again by msgTrSend for SEQ_NO and the old file details.
            if(intent.hasExtra("DETAIL_DATA"))
            {
                mIsModify = true;
                btnAdd.setText("수정");
                JSONObject objDetail = new JSONObject(intent.getStringExtra("DETAIL_DATA"));
                if(objDetail.has("SUBJECT"))
                    etSubject.setText(objDetail.getString("SUBJECT"));
                if(objDetail.has("REGIST_NAME"))
                    tvName.setText(objDetail.getString("REGIST_NAME"));
                // The existing attachment is shown as name plus extension, e.g. FILE_NAME "report"
                // and FILE_EXT "pdf" give "report.pdf", and an empty FILE_NAME leaves the label as
                // it is. This is display only: mPhotoName stays empty, so a modify without a new
                // pick sends no file.
                if(objDetail.has("FILE_NAME") && !"".equals(objDetail.getString("FILE_NAME")))
                    tvFile.setText(objDetail.getString("FILE_NAME")+"."+objDetail.getString("FILE_EXT"));
                if(objDetail.has("CONTENTS"))
                    etContents.setText(objDetail.getString("CONTENTS"));
            }
            else
                tvName.setText(mMemoryPreference.getUserNm());

            llQFile.setOnClickListener(this);
            btnAdd.setOnClickListener(this);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onClick(View view) {
        try {
            switch (view.getId())
            {
                case R.id.ll_QFile:
                    // Index 0 is the gallery and index 1 is the camera; the switch in the listener
                    // below depends on this order.
                    final CharSequence[] items = {"갤러리에서 선택", "카메라"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("이미지 첨부");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            try {
                                switch (item) {
                                    case 0:
                                        Intent i = new Intent(Intent.ACTION_PICK);
                                        i.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
                                        // The picked image comes back in onActivityResult under
                                        // REQCD_FILE_ALBUM.
                                        startActivityForResult(i, BizConst.reqCd.Link.REQCD_FILE_ALBUM);
                                        break;
                                    case 1:
                                        try {
                                            // Without external storage the camera has nowhere to
                                            // write, so the flow stops after the alert.
                                            if (!SdCard.exist()) {
                                                BizDlgAlert.Alert(Link_0804.this, "SD카드 장착유무를 확인해주세요");
                                                return;
                                            }

                                            String SAVE_PATH = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";

                                            // The file name is the current time to the second as a
                                            // 14-digit stamp, followed by ".jpg".
                                            SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHHmmss");
                                            String photoName = date.format(Calendar.getInstance().getTime()) + ".jpg";
                                            // The attachment fields are set only when the camera
                                            // returns a shot (40004 in onActivityResult), so a
                                            // cancelled capture keeps any earlier attachment.

                                            Uri mImageCaptureUri;
                                            mImageCaptureUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                                            Cursor cursor = getContentResolver().query(mImageCaptureUri, null, null, null, android.provider.MediaStore.Images.Media.DATE_TAKEN);

                                            if (cursor != null) {
                                                mImageCount = cursor.getCount();
                                                cursor.close();
                                            }

                                            mExtraImageFile = new File(SAVE_PATH + photoName);

                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                            // EXTRA_OUTPUT asks the camera app to write the full
                                            // image to mExtraImageFile instead of returning a
                                            // thumbnail in the result Intent.
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mExtraImageFile));
                                            startActivityForResult(intent, BizConst.reqCd.Link.REQCD_FILE_CAMERA);
                                        } catch (Exception e) {
                                            ThrowableExtension.printStackTrace(e);
                                        }
                                        break;
                                }
                            }catch(Exception e){
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    break;
                case R.id.btn_Add:
                    // One button, two transactions: edits send SALT_CUCN_004 with SEQ_NO, and new
                    // posts send SALT_CUCN_001 after the length checks.
                    if(mIsModify)
                        msgTrSend("SALT_CUCN_004");
                    else
                        msgTrSend("SALT_CUCN_001");
                    break;
            }
        }catch(Exception e){
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks and returns it as one Base64 string
     * without line breaks, which msgTrSend sends as FILE_INFO. For a 2500-byte file the loop reads
     * 1024, 1024 and 452 bytes, and the result is 4 × ceil(2500/3) = 3336 characters. Both streams
     * are closed in finally, and an IOException from opening or reading reaches the caller.
     */
    public static String fileToString(File fileToRead) throws IOException
    {
        String data = new String();
        FileInputStream fis = null;
        ByteArrayOutputStream byteout = null;
        try {
            fis = new FileInputStream(fileToRead);
            byteout = new ByteArrayOutputStream();

            int readcount = 0;
            byte[] buffer = new byte[1024];
            while ((readcount = fis.read(buffer)) != -1)
            {
                byteout.write(buffer, 0, readcount);
            }
            byte[] buff = byteout.toByteArray();

            data = new String(Base64.encodeToString(buff, Base64.NO_WRAP));
            return data;
        } finally {
            if (fis != null)
                fis.close();
            if (byteout != null)
                byteout.close();
        }
    }

    /**
     * Decodes a Base64 string back to raw bytes and returns them without writing any file.
     */
    public static byte[] stringToFile(String b64Encoded) throws Exception
    {
        byte[] buffer = Base64.decode(b64Encoded.getBytes(), Base64.NO_WRAP);
        return buffer;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A cancelled pick or capture only sets result code 0, which is RESULT_CANCELED, and
            // leaves mPhotoPath and mPhotoName as they were.
            if (resultCode == RESULT_CANCELED) {
                setResult(0);
            } else {
                switch (requestCode) {
                    case BizConst.reqCd.Link.REQCD_FILE_ALBUM:
                        Uri selectedImage = data.getData();
                        if (selectedImage.toString().startsWith("file")) {
                            mPhotoPath = data.getData().toString().substring(7);
                            mPhotoPath = URLDecoder.decode(mPhotoPath);

                            // The check ignores case and matches ".JPG" or ".JPEG" anywhere in the
                            // path; on a miss both fields are cleared and the break skips the EXIF
                            // step.
                            int idx = mPhotoPath.toUpperCase().indexOf(".JPG");
                            int idx1 = mPhotoPath.toUpperCase().indexOf(".JPEG");
                            if(idx==-1 && idx1==-1)
                            {
                                BizDlgAlert.Alert(this, "jpg 또는 jpeg 이미지 파일만 가능합니다.");
                                mPhotoPath = "";
                                mPhotoName = "";
                                break;
                            }
                            // The name is the text after the last slash, so "/sdcard/My Pic.jpg"
                            // gives "My Pic.jpg"; this is what the label shows and what is sent as
                            // FILE_NAME.
                            mPhotoName = mPhotoPath.substring(mPhotoPath.lastIndexOf("/") + 1);
                        } else {
                            String[] filePathColumns = {MediaStore.Images.Media.DATA};
                            // A content URI is resolved to a file path through the MediaStore DATA
                            // column of the first row; if the provider returns no cursor, the
                            // URI's own path is used instead.
                            Cursor imageCursor = getContentResolver().query(selectedImage, null, null, null, null);
                            if (imageCursor == null) {
                                mPhotoPath = selectedImage.getPath();
                            } else {
                                imageCursor.moveToFirst();
                                int columnIndex = imageCursor.getColumnIndex(filePathColumns[0]);
                                mPhotoPath = imageCursor.getString(columnIndex);
                                imageCursor.close();
                            }
                            // Same extension rule as the file: branch, applied to the resolved
                            // path.
                            int idx = mPhotoPath.toUpperCase().indexOf(".JPG");
                            int idx1 = mPhotoPath.toUpperCase().indexOf(".JPEG");
                            if(idx==-1 && idx1==-1)
                            {
                                BizDlgAlert.Alert(this, "jpg 또는 jpeg 이미지 파일만 가능합니다.");
                                mPhotoPath = "";
                                mPhotoName = "";
                                break;
                            }

                            mPhotoName = mPhotoPath.substring(mPhotoPath.lastIndexOf("/") + 1);
                        }

                        // Only orientations 90, 180 and 270 are rotated; all other values leave
                        // the file as it is. Rotation overwrites the file at
                        // mPhotoPath.
                        ExifInterface exif = new ExifInterface(mPhotoPath);
                        int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                        int exifDegree = 0;

                        switch(exifOrientation){
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                exifDegree = 90;
                                rotateImage(exifDegree);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                exifDegree = 180;
                                rotateImage(exifDegree);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                exifDegree = 270;
                                rotateImage(exifDegree);
                                break;
                        }

                        break;
                    case BizConst.reqCd.Link.REQCD_FILE_CAMERA:
                        // The path comes from the file chosen before the camera was launched, not
                        // from the result Intent, which may carry no data when EXTRA_OUTPUT is
                        // set.
                        mPhotoPath = mExtraImageFile.getPath();
                        mPhotoName = mExtraImageFile.getName();
                        // Camera shots are turned according to their EXIF orientation.
                        ExifInterface camExif = new ExifInterface(mPhotoPath);
                        int camOrientation = camExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                        if (camOrientation == ExifInterface.ORIENTATION_ROTATE_90)
                            rotateImage(90);
                        else if (camOrientation == ExifInterface.ORIENTATION_ROTATE_180)
                            rotateImage(180);
                        else if (camOrientation == ExifInterface.ORIENTATION_ROTATE_270)
                            rotateImage(270);
                        break;
                }

                // The label changes only when a name is set; a rejected image clears mPhotoName,
                // so the label keeps its earlier text.
                if (!"".equals(mPhotoName)) {
                    TextView tvFile = (TextView) findViewById(R.id.tv_File);
                    tvFile.setText(mPhotoName);
                }
            }
        } catch (Exception e) {
            // Any exception in the branches above, such as a missing result Intent or unreadable
            // EXIF data, ends in this generic alert.
            BizDlgAlert.Alert(this, "오류가 발생하였습니다.");
        }
    }

    /**
     * Decodes the image at mPhotoPath turned by exifDegree and writes it back over the same path
     * as a JPEG, so fileToString later uploads the turned image.
     */
    private void rotateImage(int exifDegree)
    {
        ComUtil.getBitmapFromFile(mPhotoPath);
        Bitmap bitmap = ComUtil.getBitmapRotated(mPhotoPath, exifDegree);
        ComUtil.saveBitmaptoJpeg(bitmap, mPhotoPath);
    }

    @Override
    public Boolean msgTrSend(String trCode) {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();

            if("SALT_CUCN_001".equals(trCode))
            {
                EditText etSubject = (EditText) findViewById(R.id.et_Subject);
                EditText etContents = (EditText) findViewById(R.id.et_Contents);

                // Subject and contents each need at least three characters: "ab" is refused and
                // "abc" accepted, and the alert returns false before anything is sent.
                if(etSubject.getText().toString().length() < 3)
                {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setMessage("제목을 최소 3자이상 등록해주세요");
                    alert.setPositiveButton("확인", null);
                    alert.create().show();
                    return false;
                }

                if(etContents.getText().toString().length() < 3)
                {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setMessage("내용을 최소 3자이상 등록해주세요");
                    alert.setPositiveButton("확인", null);
                    alert.create().show();
                    return false;
                }
                params.put("SUBJECT", etSubject.getText().toString());
                params.put("CONTENTS", etContents.getText().toString());
                params.put("USER_ID", mMemoryPreference.getUserId_2());
                params.put("USER_NAME", mMemoryPreference.getUserNm());

                // The image is sent inline, with FILE_INFO holding the whole file as Base64; a
                // read error falls to the catch, and then nothing is sent.
                if(!"".equals(mPhotoName))
                {
                    File file = new File(mPhotoPath);
                    params.put("FILE_NAME", mPhotoName);
                    params.put("FILE_INFO", fileToString(file));
                }
                mComTran.msgTrSend(trCode, params);

            }else if("SALT_CUCN_004".equals(trCode))
            {
                Intent intent = getIntent();
                // DETAIL_DATA is parsed again from the intent; getString throws if SEQ_NO is
                // absent, which lands in the catch and its alert.
                JSONObject objDetail = new JSONObject(intent.getStringExtra("DETAIL_DATA"));

                EditText etSubject = (EditText) findViewById(R.id.et_Subject);
                EditText etContents = (EditText) findViewById(R.id.et_Contents);
                params.put("SEQ_NO", objDetail.getString("SEQ_NO"));
                params.put("USER_ID", mMemoryPreference.getUserId_2());
                params.put("SUBJECT", etSubject.getText().toString());
                params.put("CONTENTS", etContents.getText().toString());
                // OLD_FILE_DEL is always sent as an empty string.
                params.put("OLD_FILE_DEL", "");

                // The old file's URL, name and extension are sent only when a new image is
                // attached, and getString requires each of them in DETAIL_DATA.
                if(!"".equals(mPhotoName))
                {
                    File file = new File(mPhotoPath);
                    params.put("FILE_INFO", fileToString(file));
                    params.put("FILE_NAME",mPhotoName);
                    params.put("OLD_FILE_URL", objDetail.getString("FILE_URL"));
                    params.put("OLD_PFILE_NAME", objDetail.getString("FILE_NAME"));
                    params.put("OLD_FILE_EXT", objDetail.getString("FILE_EXT"));
                }

                mComTran.msgTrSend(trCode, params);
            }
            // True means the request was handed to ComTran; the server's reply arrives later in
            // msgTrRecv.
            return true;
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
            BizDlgAlert.Alert(this, "오류가 발생하였습니다.");
            return false;
        }
    }

    @Override
    public void msgTrRecv(String trCode, Object output) {
        // Only the modify path sets RESULT_OK before the alert; registering leaves the result code
        // unset.
        if(mIsModify) {
            setResult(RESULT_OK);
            BizDlgAlert.AlertAfterFinish(this, "수정을 완료하였습니다.");
        }
        else
            BizDlgAlert.AlertAfterFinish(this, "등록을 완료하였습니다.");
    }

    @Override
    public void msgTrError(String trCode, Object output) throws Exception {

    }

    @Override
    public void msgTrNotFound(String trCode, Object output) {

    }
}
