/*
 * Start-up screen that refuses to run on a rooted device, then asks the server whether this app
 * version may go on before handing over to the main or login screen. onCreate resets the shared
 * STOP_LOGIN and UPDATE_TYPE flags and starts a thread whose run only posts msgTrSend back to the
 * UI thread. The reply is handled in msgTrRecv, while msgTrError and msgTrNotFound go straight to
 * MainActivity_renew. The paths through nextActivity and the forced-update dialog pass the
 * permission check first. mForcedUpdate carries the forced-update choice across a permission
 * request, so nextActivity can resume on the login path.
 */
package com.dranodex.saltmobile;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.MainActivity_renew;
import com.dranodex.saltmobile.ui.biz.BizDialogComm;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.lgn.Login_0101;
import com.stericson.roottools.RootTools;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Intro extends GateViewActivity implements Runnable, BizInterface {

    /**
     * Request code matched in onRequestPermissionsResult; results for any other code fall through
     * the switch and are ignored.
     */
    private static final int REQUEST_PERMISSIONS = 10;
    /**
     * All four must be granted before nextActivity moves on; the same array is both checked and
     * requested.
     */
    private static final String[] CHECK_PERMISSION = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA",
            "android.permission.CALL_PHONE",
            "android.permission.READ_PHONE_STATE"
    };

    /**
     * Created in onCreate; msgTrSend dereferences it, so it must exist before run posts the
     * request.
     */
    private ComTran mComTran;
    private Thread mThread = null;
    /**
     * Set only by the forced-update dialog's confirm button and read by nextActivity, which is
     * reached again after a permission grant.
     */
    private boolean mForcedUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);

        // On a rooted device the dialog says the app cannot be used and its only button exits the
        // process; the return skips the version check entirely.
        if ( RootTools.isRootAvailable() ) {
            new BizDialogComm(this)
                    .setTitle("알림")
                    .setMessage("루팅된 폰입니다.\n고객정보 보호를 위해서 루팅된 폰에서는 SALT 앱을 사용할 수 없습니다.\n앱을 종료합니다.")
                    .setNeutralText("확인").setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                @Override
                public void onClick(BizDialogComm dialog) {
                    dialog.dismiss();
                    System.exit(0);
                }
            }).show();
            return;
        }

        // 로그인 차단 flag 초기화
        MemoryPreferenceDelegator.getInstance().put("STOP_LOGIN", "N");
        // Reset to "0" here; msgTrRecv later overwrites it with the server's value, even an empty
        // one.
        MemoryPreferenceDelegator.getInstance().put("UPDATE_TYPE", "0");

        try {

            mComTran = new ComTran(this);

            // 로그인 전 앱 최신버전 확인
            mThread = new Thread(this);
            // The thread does no network work itself: run only queues msgTrSend on the UI thread
            // and then ends.
            mThread.start();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns false as soon as any listed permission is denied, and true only when none is.
     */
    private boolean saltCheckPermission() {
        for (String permission : CHECK_PERMISSION) {
            if ((ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED)
                    && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void nextActivity() {
        // Without every permission, request them and stop; onRequestPermissionsResult calls this
        // method again once all are granted.
        if ((!saltCheckPermission())) {
            ActivityCompat.requestPermissions(Intro.this, CHECK_PERMISSION, REQUEST_PERMISSIONS);
            return;
        }

        // With mForcedUpdate set, STOP_LOGIN becomes "Y" before the login screen opens, the same
        // value the forced-update dialog writes.
        if (mForcedUpdate) {
            MemoryPreferenceDelegator.getInstance().put("STOP_LOGIN", "Y");
            Intent intent = new Intent(Intro.this, Login_0101.class);
            startActivityForResult(intent, 1);
            // finish removes the intro from the back stack, so back does not return here.
            finish();
            return;
        }

        Intent intent = new Intent(Intro.this, MainActivity_renew.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array, which Android delivers when the request is interrupted, is
        // treated like a denial.
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                if (grantResults.length > 0) {
                    // One denied entry is enough: the alert is shown and nextActivity is not
                    // reached.
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            BizDlgAlert.Alert(Intro.this, "확인", "전체 권한 동의를 하셔야 앱이 실행됩니다. 다시 실행시켜 주세요.", "cancel");
                            return;
                        }
                    }
                    nextActivity();
                } else {
                    BizDlgAlert.Alert(Intro.this, "확인", "전체 권한 동의를 하셔야 앱이 실행됩니다. 다시 실행시켜 주세요.", "cancel");
                    return;
                }
        }
    }

    /**
     * Closes the intro without starting any other screen.
     */
    public void cancel() {
        finish();
    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    @Override
    public void run() {
        try {

            // Posts the send to the UI thread, so the request and any dialog from its reply start
            // there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    msgTrSend("SALT_COMM_015");

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public Boolean msgTrSend(String tranCode)
    {
        try {

            // 로그인 전 앱버전 체크 전문
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            // versionName as the package manager reports it, e.g. "4.5.12"; String.valueOf turns a
            // null name into the text "null".
            String packageName = String.valueOf(pi.versionName);

            HashMap<String, Object> tranParam = new HashMap<>();

            // Only SALT_COMM_015 is sent; any other code builds nothing and still returns true.
            if("SALT_COMM_015".equals(tranCode)) {
                tranParam.put("APP_OS", "A");
                tranParam.put("APP_VERSION", packageName);
                mComTran.msgTrSend(tranCode, tranParam, null, false, true, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // false only when the package lookup or the send throws.
            return false;
        }
        return true;
    }

    @Override
    public void msgTrRecv(String tranCode, Object object)
    {
        try {

            // Missing keys leave these empty, so an absent APP_VERSION_GBN counts as not "Y".
            String appVersionGbn = "";
            String updateType = "";
            String stopMsg = "";

            JSONObject obj;
            if ("SALT_COMM_015".equals(tranCode)) {
                obj = (JSONObject) object;

                if( obj.has("APP_VERSION_GBN") ) {
                    appVersionGbn = obj.getString("APP_VERSION_GBN");
                }

                if( obj.has("UPDATE_TYPE") ) {
                    updateType = obj.getString("UPDATE_TYPE");
                }

                if( obj.has("STOP_MSG") ) {
                    stopMsg = obj.getString("STOP_MSG");
                }

                // Both values are stored even when empty, replacing the "0" set in onCreate.
                MemoryPreferenceDelegator.getInstance().put("STOP_MSG", stopMsg);
                MemoryPreferenceDelegator.getInstance().put("UPDATE_TYPE", updateType);

                // "Y" lets the user continue; otherwise UPDATE_TYPE picks the dialog: "1" offers a
                // plain continue, "2" sends the user to login with STOP_LOGIN "Y", and any other
                // value shows nothing and leaves the user on this screen.
                if( "Y".equals(appVersionGbn) ) {
                    nextActivity();
                } else {
                    if( "1".equals(updateType) ) {
                        new BizDialogComm(this)
                                .setTitle("알림")
                                .setMessage(stopMsg)
                                .setCancelText("비즐 만나러 가요").setConfirmText("다음에 만날꺼요").setCancelClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                            @Override
                            public void onClick(BizDialogComm dialog) {
                                dialog.dismiss();

                                // Opens the download page; the dialog closes but the intro stays,
                                // so nothing moves forward from this button.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://download.example/jsp/appDownLoad2.jsp?chnlCode=190604011&mediaCode=bizzle"));
                                startActivity(intent);
                            }
                        }).setConfirmClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                            @Override
                            public void onClick(BizDialogComm dialog) {
                                dialog.dismiss();

                                // Declining here continues exactly as if the version were current.
                                nextActivity();
                            }
                        }).show();
                    } else if( "2".equals(updateType) ) {
                        new BizDialogComm(this)
                                .setTitle("알림")
                                .setMessage(stopMsg)
                                .setCancelText("비즐 다운받으러 가기").setConfirmText("취소").setCancelClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                            @Override
                            public void onClick(BizDialogComm dialog) {
                                dialog.dismiss();

                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://download.example/jsp/appDownLoad2.jsp?chnlCode=190604011&mediaCode=bizzle"));
                                startActivity(intent);
                            }
                        }).setConfirmClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                            @Override
                            public void onClick(BizDialogComm dialog) {
                                dialog.dismiss();

                                // Same permission gate as nextActivity. After a grant,
                                // onRequestPermissionsResult goes through nextActivity, which
                                // follows mForcedUpdate back to this login path.
                                mForcedUpdate = true;
                                if ((!saltCheckPermission())) {
                                    ActivityCompat.requestPermissions(Intro.this, CHECK_PERMISSION, REQUEST_PERMISSIONS);
                                    return;
                                }
                                // Reached only when all permissions are already granted; otherwise
                                // the same steps run later in nextActivity.
                                MemoryPreferenceDelegator.getInstance().put("STOP_LOGIN", "Y");
                                Intent intent = new Intent(Intro.this, Login_0101.class);
                                startActivityForResult(intent, 1);
                                finish();
                            }
                        }).show();
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void msgTrError(String tranCode, Object object) throws Exception
    {
        // A failed version check does not block start-up: the user goes to the main screen without
        // the permission check that nextActivity makes.
        Intent intent = new Intent(this, MainActivity_renew.class);
        startActivity(intent);
        finish();
        return;
    }

    @Override
    public void msgTrNotFound(String tranCode, Object object)
    {
        // Handled the same way as msgTrError.
        Intent intent = new Intent(this, MainActivity_renew.class);
        startActivity(intent);
        finish();
        return;
    }


    /**
     * Prefix match on the packages of launcher activities: with p_pkgname "com.a", a launcher app
     * in "com.ab" also returns true. Any exception in the loop is swallowed and gives false.
     */
    public boolean searchAppPackage(Context context, String p_pkgname) {

        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> packageInfos = pm.queryIntentActivities(intent, 0);
        try {
            for (int i = 0; i < packageInfos.size(); i++) {
                if (packageInfos.get(i).activityInfo.packageName.startsWith(p_pkgname)) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }

        return false;

    }

    public void executeLocalAppPackage(Context context, String p_pkgname) {

        // getLaunchIntentForPackage returns null when the package has no launcher entry.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(p_pkgname);
        // NEW_TASK lets the start succeed when context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    public void executeStoreAppPackage(Context context, String p_pkgname) {

        String APP_URL = "market://details?id=" + p_pkgname;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(APP_URL));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }
}
