/*
 * Lets the user write a new one-to-one inquiry or edit an existing one, with a subject, contents
 * and an optional JPEG picture, and sends it through ComTran. onCreate picks the mode from the
 * DETAIL_DATA extra. With the extra, the fields are prefilled and the button sends SALT_CUCN_004.
 * Without it, the user's name is shown and the button sends SALT_CUCN_001. Tapping the file row
 * offers gallery or camera, and onActivityResult stores the chosen file's path and name in
 * mPhotoPath and mPhotoName, turns the image by its EXIF orientation and shows the name. msgTrSend
 * then Base64-encodes that file into the request, and msgTrRecv reports completion through
 * BizDlgAlert.AlertAfterFinish.
 */
package com.dranodex.saltmobile.ui;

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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class MainContactUsAdd extends GateViewActivity implements View.OnClickListener, BizInterface {

    /**
     * Created in onCreate with this activity; both send paths in msgTrSend go through it.
     */
    private ComTran mComTran;
    /**
     * Set to the number of rows MediaStore reports for external images just before the camera is
     * started.
     */
    private int mImageCount = 0;
    /**
     * Target file for the camera shot. It is null until the camera option is chosen, and the
     * camera result branch reads its path and name.
     */
    private File mExtraImageFile = null;
    /**
     * An empty name means no attachment. msgTrSend and onActivityResult both test it, and a
     * rejected non-JPEG pick resets both this field and the path to empty.
     */
    private String mPhotoName = "";		//이미지 파일이름
    private String mPhotoPath = "";		//이미지 파일경로
    /**
     * True when DETAIL_DATA was passed. It selects the SALT_CUCN_004 send and the RESULT_OK path
     * in msgTrRecv.
     */
    private boolean mIsModify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.main_contactus_add);
            mComTran = new ComTran(MainContactUsAdd.this);

            Intent intent = getIntent();
            EditText et_Subject = (EditText) findViewById(R.id.et_Subject);
            TextView tv_Name = (TextView) findViewById(R.id.tv_Name);
            LinearLayout ll_QFile = (LinearLayout) findViewById(R.id.ll_QFile);
            TextView tv_File = (TextView) findViewById(R.id.tv_File);
            TextView tv_FileImage = (TextView) findViewById(R.id.tv_FileImage);
            EditText et_Contents = (EditText) findViewById(R.id.et_Contents);
            Button btn_Add = (Button) findViewById(R.id.btn_Add);

            // The presence of DETAIL_DATA is the only mode switch, and its text is parsed as JSON.
            // A parse error jumps to the catch, so the click listeners below are attached only
            // when this block completes.
            if(intent.hasExtra("DETAIL_DATA")) {
                mIsModify = true;
                btn_Add.setText("수정");

                //수정 시 넘어온 상세 데이터로 화면 설정
                JSONObject jsonObject = new JSONObject(intent.getStringExtra("DETAIL_DATA"));
                if(jsonObject.has("SUBJECT")) et_Subject.setText(jsonObject.getString("SUBJECT"));
                if(jsonObject.has("REGIST_NAME")) tv_Name.setText(jsonObject.getString("REGIST_NAME"));
                // FILE_EXT is read only when FILE_NAME is present and nonempty. The shown text
                // joins the two with a dot, for example "a" and "jpg" give "a.jpg".
                if(jsonObject.has("FILE_NAME") && !"".equals(jsonObject.getString("FILE_NAME"))) tv_File.setText(
                        jsonObject.getString("FILE_NAME")+"."+jsonObject.getString("FILE_EXT"));
                if(jsonObject.has("CONTENTS")) et_Contents.setText(jsonObject.getString("CONTENTS"));

            }else{
                // A new entry shows the name held in mMemoryPreference, which is also sent as
                // USER_NAME.
                tv_Name.setText(mMemoryPreference.getUserNm());
            }

            ll_QFile.setOnClickListener(this);
            btn_Add.setOnClickListener(this);

        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //백키 처리
    @Override
    public void onBackPressed() {

        Intent intent = getIntent();
        // When the ItemCount extra is "0", MainActivity_renew is started with CLEAR_TOP and
        // SINGLE_TOP instead of finishing, so an existing instance lower in the task is brought
        // forward and the activities above it are cleared. super.onBackPressed is not called on
        // either path.
        if("0".equals(intent.getStringExtra("ItemCount"))) {
            Intent intent_main = new Intent(this, MainActivity_renew.class);
            intent_main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent_main);
        }else{
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch(v.getId()) {

                case R.id.btn_Add:
                    // Validation and request building both happen in msgTrSend.
                    if(mIsModify) msgTrSend("SALT_CUCN_004");
                    else msgTrSend("SALT_CUCN_001");
                    break;
                case R.id.ll_QFile:
                    // The order of these labels fixes the indexes used below: 0 opens the gallery
                    // and 1 opens the camera.
                    final CharSequence[] items = {"갤러리에서 선택", "카메라"};

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("이미지 첨부");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            switch(item) {
                                case 0:
                                    try {
                                        Intent iPickerIntent = new Intent(Intent.ACTION_PICK);
                                        iPickerIntent.setType("vnd.android.cursor.dir/image");
                                        startActivityForResult(iPickerIntent, BizConst.reqCd.Link.REQCD_FILE_ALBUM);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;

                                case 1:
                                    try {
                                        // If SdCard.exist() returns false, an alert is shown and
                                        // the camera is not launched.
                                        if(!SdCard.exist())	{
                                            BizDlgAlert.Alert(MainContactUsAdd.this, "SD카드 장착유무를 확인해주세요");
                                            return;
                                        }

                                        String SDPath		= Environment.getExternalStorageDirectory()+"/DCIM/Camera/";
                                        // The pattern gives a 14-digit timestamp plus ".jpg" under
                                        // DCIM/Camera on external storage.
                                        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                                        Date date = Calendar.getInstance().getTime();
                                        String photoName = dateFormat.format(date) + ".jpg";
                                        String photoPath = SDPath + photoName;

                                        Uri mediaUri		= MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                        String orderBy		= "datetaken";
                                        // All external images are queried only to count them, and
                                        // the cursor is closed at once.
                                        Cursor imagecursor	= getContentResolver().query(mediaUri, null, null, null, orderBy);
                                        if(imagecursor != null) {
                                            mImageCount = imagecursor.getCount();
                                            imagecursor.close();
                                        }

                                        //촬영 이미지 저장용 파일
                                        mExtraImageFile		= new File(photoPath);

                                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // The camera writes the full image to this path. The 40004
                                        // result branch takes the attachment path from mExtraImageFile.
                                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mExtraImageFile));
                                        // The shot is handled in onActivityResult under
                                        // REQCD_FILE_CAMERA.
                                        startActivityForResult(cameraIntent, BizConst.reqCd.Link.REQCD_FILE_CAMERA);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    break;
                            }
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                    break;
                default:
                    break;
            }

        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks, then Base64-encodes it with NO_WRAP,
     * so the result is one line with no breaks. Every 3 bytes become 4 characters, for example
     * 3072 bytes become 4096 characters, and an empty file gives an empty string. Both streams are
     * closed in finally, and read errors propagate to the caller.
     */
    public static String fileToString(File file) throws IOException
    {
        FileInputStream fin = null;
        ByteArrayOutputStream bos = null;
        String encodedString = new String();
        try
        {

            fin = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while((len = fin.read(buffer))!= -1)
            {

                bos.write(buffer, 0,len);
            }

            byte[] arrayBytes = (bos.toByteArray());
            encodedString= Base64.encodeToString(arrayBytes, Base64.NO_WRAP);

        }
        finally
        {
            if(fin != null) fin.close();
            if(bos != null) bos.close();
        }
        return encodedString;
    }

    /**
     * The reverse of fileToString: it decodes Base64 text to raw bytes and returns them without
     * writing any file.
     */
    public static byte[] stringToFile(String field) throws Exception
    {
        byte[] encodedString = null;
        encodedString= Base64.decode(field.getBytes(), Base64.NO_WRAP);

        return encodedString;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // On cancel, mPhotoPath and mPhotoName keep whatever an earlier pick left in them.
            if(resultCode == RESULT_CANCELED) {
                setResult(RESULT_CANCELED);

            } else {
                Uri photoURI;

                switch(requestCode) {
                    case BizConst.reqCd.Link.REQCD_FILE_ALBUM:

                        photoURI = data.getData();
                        if(photoURI.toString().startsWith("file")) {
                            mPhotoPath = (data.getData()).toString().substring(7);
                            mPhotoPath = URLDecoder.decode(mPhotoPath);

                            // The check looks for ".JPG" or ".JPEG" anywhere in the upper-cased
                            // path, so "photo.jpeg" and "PHOTO.JPG" both pass.
                            if((mPhotoPath.toUpperCase().indexOf(".JPG") == -1) && (mPhotoPath.toUpperCase().indexOf(".JPEG") == -1)) {
                                BizDlgAlert.Alert(MainContactUsAdd.this, "jpg 또는 jpeg 이미지 파일만 가능합니다.");
                                mPhotoPath = "";
                                mPhotoName = "";
                                // The break skips rotateByExif, and because the name is now empty
                                // the label below is not updated.
                                break;
                            }
                            mPhotoName = mPhotoPath.substring(mPhotoPath.lastIndexOf("/") + 1);

                        } else {
                            // Content URIs are resolved to a file path through the DATA column.
                            // When the query returns null, the URI's own path is used instead.
                            Cursor c = getContentResolver().query(photoURI, null, null, null, null);

                            if(c == null) {
                                mPhotoPath = photoURI.getPath();

                            } else {
                                try {
                                    c.moveToFirst();
                                    mPhotoPath = c.getString(c.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                                } finally {
                                    c.close();
                                }
                            }

                            if((mPhotoPath.toUpperCase().indexOf(".JPG") == -1) && (mPhotoPath.toUpperCase().indexOf(".JPEG") == -1)) {
                                BizDlgAlert.Alert(MainContactUsAdd.this, "jpg 또는 jpeg 이미지 파일만 가능합니다.");
                                mPhotoPath = "";
                                mPhotoName = "";
                                break;
                            }

                            //파일명
                            int index = mPhotoPath.lastIndexOf("/");
                            // The name is the text after the last slash, for example
                            // "/DCIM/Camera/a.jpg" gives "a.jpg".
                            mPhotoName = mPhotoPath.substring(index+1);
                        }

                        //회전된 이미지 processing
                        rotateByExif();
                        break;

                    case BizConst.reqCd.Link.REQCD_FILE_CAMERA:
                        // Only the file named before launch is used. The returned intent's data is
                        // not read for camera shots.
                        mPhotoPath = mExtraImageFile.getPath();
                        mPhotoName = mExtraImageFile.getName();
                        //촬영 이미지도 EXIF 방향만큼 회전
                        rotateByExif();
                        break;

                    default:
                        break;
                }

                // A nonempty name replaces the label. A rejected pick leaves the earlier text in
                // place.
                if(!"".equals(mPhotoName)) {
                    TextView tv_File = (TextView) findViewById(R.id.tv_File);
                    tv_File.setText(mPhotoName);
                }
            }

        } catch(Exception e) {
            // Any exception here, such as null result data, a missing column or an EXIF read
            // failure, shows the general error alert.
            BizDlgAlert.Alert(MainContactUsAdd.this, "오류가 발생하였습니다.");
        }
    }

    /**
     * The rotated bitmap from ComUtil is saved as JPEG over mPhotoPath, replacing the original
     * file.
     */
    private void rotateImage(int angle) {
        ComUtil.getBitmapFromFile(mPhotoPath);
        Bitmap image = ComUtil.getBitmapRotated(mPhotoPath, angle);
        ComUtil.saveBitmaptoJpeg(image, mPhotoPath);
    }

    /**
     * Turns the file at mPhotoPath by its EXIF orientation. Only the 90, 180 and 270 orientation
     * values rewrite the file. Any other value leaves it as it is.
     */
    private void rotateByExif() throws IOException {
        ExifInterface exif = new ExifInterface(mPhotoPath);
        // When the tag is missing, the default ORIENTATION_UNDEFINED matches no case, so the file
        // is left as it is.
        int exifOrientation = exif.getAttributeInt( ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED );

        switch( exifOrientation ) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotateImage(90); break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotateImage(180); break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotateImage(270); break;
        }
    }


    @Override
    public  Boolean msgTrSend(String txType) {

        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Validation happens only for the new-entry request. The subject length is counted
            // untrimmed but the contents are trimmed, so a subject of "  a" passes while contents
            // of "  a" trim to 1 and fail. Each failure shows an alert and returns false without
            // sending.
            if("SALT_CUCN_001".equals(txType)) {

                EditText et_Subject = (EditText) findViewById(R.id.et_Subject);
                EditText et_Contents = (EditText) findViewById(R.id.et_Contents);

                if(et_Subject.getText().toString().length() < 3) {
                    AlertDialog.Builder builderAlert = new AlertDialog.Builder(this);
                    builderAlert.setMessage("제목을 최소 3자이상 등록해주세요");
                    builderAlert.setPositiveButton("확인", null);
                    builderAlert.create().show();
                    return false;

                }
                if(et_Contents.getText().toString().trim().length() < 3) {
                    AlertDialog.Builder builderAlert = new AlertDialog.Builder(this);
                    builderAlert.setMessage("내용을 최소 3자이상 등록해주세요");
                    builderAlert.setPositiveButton("확인", null);
                    builderAlert.create().show();
                    return false;
                }

                map.put("SUBJECT"	, et_Subject.getText().toString());
                map.put("CONTENTS"	, et_Contents.getText().toString());

                map.put("USER_ID"		, mMemoryPreference.getUserId_2());
                map.put("USER_NAME"		, mMemoryPreference.getUserNm());

                // The attachment is read fully and sent inline as Base64 in FILE_INFO, so it takes
                // about 4/3 of the file size in memory.
                if(!"".equals(mPhotoName)) {
                    File file = new File(mPhotoPath);
                    map.put("FILE_NAME"		, mPhotoName);
                    map.put("FILE_INFO"		, fileToString(file));
                }

                mComTran.msgTrSend(txType, map);

            }else if("SALT_CUCN_004".equals(txType)) {

                // DETAIL_DATA is parsed again to get SEQ_NO for the record being edited. A missing
                // key throws into the catch, which shows an alert and returns false.
                JSONObject detailJsonObject = new JSONObject(getIntent().getStringExtra("DETAIL_DATA"));

                EditText et_Subject = (EditText) findViewById(R.id.et_Subject);
                EditText et_Contents = (EditText) findViewById(R.id.et_Contents);

                map.put("SEQ_NO"		, detailJsonObject.getString("SEQ_NO"));
                map.put("USER_ID"		, mMemoryPreference.getUserId_2());

                map.put("SUBJECT"	, et_Subject.getText().toString());
                map.put("CONTENTS"	, et_Contents.getText().toString());
                // OLD_FILE_DEL is sent as an empty string in every edit. The old file's URL, name
                // and extension go along only when a new picture is attached.
                map.put("OLD_FILE_DEL"	, "");
                if(!"".equals(mPhotoName)) {
                    File file = new File(mPhotoPath);
                    map.put("FILE_INFO"		, fileToString(file));
                    map.put("FILE_NAME"		, mPhotoName);
                    map.put("OLD_FILE_URL"	, detailJsonObject.getString("FILE_URL"));
                    map.put("OLD_PFILE_NAME", detailJsonObject.getString("FILE_NAME"));
                    map.put("OLD_FILE_EXT"	, detailJsonObject.getString("FILE_EXT"));
                }

                mComTran.msgTrSend(txType, map);
            }

        }catch(Exception e1) {
            e1.printStackTrace();
            BizDlgAlert.Alert(MainContactUsAdd.this, "오류가 발생하였습니다.");
            return false;
        }
        return true;
    }


    @Override
    public void msgTrRecv(String txType, Object rData) {

        // In edit mode RESULT_OK is set before the alert so the calling screen receives it. A new
        // entry leaves the result unset.
        if(mIsModify) {
            setResult(RESULT_OK);
            BizDlgAlert.AlertAfterFinish(MainContactUsAdd.this, "수정을 완료하였습니다.");
        }else{
            BizDlgAlert.AlertAfterFinish(MainContactUsAdd.this, "등록을 완료하였습니다.");
        }
    }

    /**
     * Both handlers are empty, so an error or not-found reply changes nothing on this screen and
     * the button stays usable.
     */
    @Override
    public void msgTrError(String txType, Object rData) throws Exception {
    }


    @Override
    public void msgTrNotFound(String txType, Object rData) {

    }

}
