/*
 * Runs a firmware upgrade screen for a connected printer. It first learns the printer's boot
 * version, firmware version, battery voltage and serial number, then lets the user push a firmware
 * image that is either picked locally or downloaded from a server. Opening the screen sends one
 * query. Each reply arrives as a broadcast and is stored by the receiver; after a 500 ms delay the
 * Handler sends the next query and sets type so the next reply is decoded correctly. Both buttons
 * check the stored boot version and voltage first. Each upload path reads the file into bytes on a
 * worker thread and hands it to the DeviceInformation singleton, choosing P50SFirmwareUpdate or
 * firmwareUpdate from the device name and serial number.
 */
package com.mideno.deliprint.mark.sys;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.asynchttp.AsyncHelper;
import com.mideno.deliprint.mark.asynchttp.ObjectResponseHandler;
import com.mideno.deliprint.mark.base.Contants;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.base.IntentCallBackInterface;
import com.mideno.deliprint.mark.device.DeviceInformation;
import com.mideno.deliprint.mark.editor.view.FileImportDialog;
import com.mideno.deliprint.mark.editor.view.ImportFileDialog;
import com.mideno.deliprint.mark.language.LanguageUtil;
import com.mideno.deliprint.mark.model.HardVersion;
import com.mideno.deliprint.mark.utils.FileUtil;
import com.mideno.deliprint.mark.utils.ToastUtil;
import com.mideno.deliprint.mark.utils.Util;
import com.mideno.deliprint.mark.widget.MyCircleProgress;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.File;

/*
*
* 固件升级页面
* */
public class FirmwareUpdateActivity extends InitActivity {

    private ImageView ivBack;
    private Button butUpload;
    private Button butOnlineUpgrade;
    private TextView tvPrompt;
    private RelativeLayout rlUpgrade;
    private MyCircleProgress myCircleProgress;
    private TextView tvUpgradeTips;
    /**
     * Read once in initView. Every device-family branch below tests substrings of it, so a name
     * matching none of the listed substrings gets no query for that step.
     */
    private String deviceName;
    /**
     * Starts empty, so the serial checks fail and firmwareUpdate is chosen until the serial-number
     * reply is stored. It is written on the main thread and read from the upload worker threads.
     */
    private String deviceSerialNumber = "";

    /**
     * These four keys are the possible values of type and name which reply the receiver is waiting
     * for. type starts at BOOT_VSEION because initData sends the boot query first.
     */
    public static final String FIEMWARE_VSEION = "FIEMWARE_VSEION";
    public static final String BOOT_VSEION = "BOOT_VSEION";
    public static final String ELECTRICAL_VOLTAGE = "ELECTRICAL_VOLTAGE";
    public static final String DEVICE_SERIAL_NUMBER = "DEVICE_SERIAL_NUMBER";

    // 当前等待设备返回的数据类型
    private String type = BOOT_VSEION;

    @Override
    public int getLayoutId() {
        return R.layout.activity_firmware_update;
    }

    @Override
    public void initData() {
        // Starts the query chain. The reply lands in StandardReceiver while type is still
        // BOOT_VSEION, which leads to message 1100 and the rest of the sequence.
        DeviceInformation.getInstance().getPrinterP850().queryBOOTVersion();//获取boot的版本
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        butUpload.setOnClickListener(this);
        butOnlineUpgrade.setOnClickListener(this);
    }

    @Override
    public void initView() {
        ivBack = findViewById(R.id.iv_back);
        butUpload = findViewById(R.id.but_upload);
        butOnlineUpgrade = findViewById(R.id.but_online_upgrade);
        tvPrompt = findViewById(R.id.tv_prompt);
        rlUpgrade = findViewById(R.id.rl_upgrade);
        myCircleProgress = findViewById(R.id.my_circle_progress);
        tvUpgradeTips = findViewById(R.id.tv_upgrade_tips);
        deviceName = DeviceInformation.getInstance().getDeviceName();
        // Stays hidden until the first download progress callback in fileDownLoad makes it
        // visible.
        rlUpgrade.setVisibility(View.GONE);

        // Registered here and unregistered in onDestroy. It is registered without a scheduler
        // Handler, so onReceive runs on the main thread, the same thread as handler below. A reply
        // is therefore never handled while handleMessage is part way through changing type.
        receiver = new StandardReceiver();
        IntentFilter filter = new IntentFilter();
    /** 接收广播类型：com.renvefen.device.DeviceDetailActivity*/
        filter.addAction(StandardReceiver.UPDATE_ACTION);
        registerReceiver(receiver, filter);

    }

    @Override
    public void onClick(View v) {
        // Both upgrade buttons share one gate: a non-empty boot version string that contains ".1Y"
        // and a voltage above 20. Anything else shows not_supported.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.but_upload://点击本地上传
                if (!updateSvesion.isEmpty()) {//固件版本非空
                    // Example: a voltage reply whose second byte is 25 leaves electricalVoltage at
                    // 25, which passes. The default of 0 fails, so a click made before the query
                    // chain reaches the voltage step is refused.
                    if (updateSvesion.contains(".1Y")&&electricalVoltage>20) {
                        // Language ids 0 and 1 get the five-choice dialog from
                        // showFileImportDialog; every other id gets overseasImport.
                        if (LanguageUtil.getLanguageNoDefault(mContext).getId()==0||LanguageUtil.getLanguageNoDefault(mContext).getId()==1) {
                            Log.d("documents,","中文");
                            showFileImportDialog();
                        }else{
                            Log.d("documents,","海外");
                            overseasImport();
                        }
                    }else{
                        ToastUtil.showShort(this,R.string.not_supported);
                    }
                } else {
                    ToastUtil.showShort(this, R.string.not_supported);
                }
                break;
            case R.id.but_online_upgrade://点击在线升级
                if (!updateSvesion.isEmpty()) {//固件版本非空
                    if (updateSvesion.contains(".1Y")&&electricalVoltage>20) {
                        if (!deviceName.isEmpty()){
                            Log.d("firm,","deviceName:"+deviceName);
                            // Takes the first three characters as the model sent to the server,
                            // e.g. "P50ABC" gives "P50". The name needs at least three characters
                            // here, or substring throws StringIndexOutOfBoundsException. An empty
                            // name skips the whole branch with no message.
                            String deviceModel = deviceName.substring(0, 3);
                            Log.d("firm,","deviceModel:"+deviceModel);
                            String supplierName;
                            // Uses the same P50 and serial test as the upload paths, here to pick
                            // which of two fixed supplier names the server lookup receives.
                            if (DeviceInformation.getInstance().getDeviceName().contains("P50")
                                    && (deviceSerialNumber.contains("P5050")||deviceSerialNumber.contains("*"))) {
                                supplierName = "印小签";
                            }else {
                                supplierName = "凝优";
                            }
                            getHadVseion(deviceModel,supplierName);
                        }

                    }else{
                        ToastUtil.showShort(this,R.string.not_supported);
                    }
                } else {
                    ToastUtil.showShort(this, R.string.not_supported);
                }
                break;
        }
    }

    private FileImportDialog fileImportDialog;
    /**
     * The dialog and its callback are built on the first click only and reused afterwards, so the
     * callback's behaviour is fixed for the activity's lifetime.
     */
    private void showFileImportDialog() {
        if (fileImportDialog == null) {
            fileImportDialog = new FileImportDialog(mContext);
            // Choices 0, 1, 3 and 4 only open another installed app at a fixed launcher activity
            // as a new task and do nothing more. Choice 2 is the only one here that loads
            // firmware.
            fileImportDialog.setCallback(i -> {
                if (i == 0) {
                    Intent intent = new Intent();

                    ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");

                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setType("*/*");
                    intent.setComponent(comp);

                    // When the target app is not installed, the intent is reported unavailable and
                    // the tap has no visible effect.
                    if (Util.isIntentAvailable(mContext, intent)) {
                        mContext.startActivity(intent);//启动微信
                    }
                } else if (i == 1) {
                    Intent intent = new Intent();

                    ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");

                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setType("*/*");
                    intent.setComponent(comp);

                    if (Util.isIntentAvailable(mContext, intent)) {
                        mContext.startActivity(intent);//启动
                    }
                } else if (i == 2) {

                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    // Uses the base class's callback form of startActivityForResult, so the picked
                    // file is handled right here.
                    startActivityForResult(intent, new IntentCallBackInterface() {
                        @Override
                        public void onResultOK(Intent data) {
                            if (data == null || data.getData() == null) {
                                ToastUtil.showShort(FirmwareUpdateActivity.this,"请选择固件文件");
                                return;
                            }
                            // The picked content URI is first copied into the firmware folder, so
                            // later reads use a plain file path. Only a copy whose path ends in
                            // ".bin" is sent to the device; other files are dropped with no
                            // message.
                            String filePath = FileUtil.copyFileFromUri(getContentResolver(), data.getData(), Contants.PATH_FIRMWARE_UPDATE_BIN);
                            if (filePath.endsWith(".bin")){
                                // Reading the file and sending it to the device happen off the
                                // main thread, so the UI is not blocked during the transfer.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d("firmware,","path:"+filePath);
                                        byte[] firmwareFile = FileUtil.getFirmwareFile(filePath);
                                        Log.d("firmware,","firmwareFile2222："+firmwareFile);
                                        DeviceInformation instance = DeviceInformation.getInstance();
                                        // A P50 whose serial contains "P5050" or "*" gets
                                        // P50SFirmwareUpdate; every other P50 and every other
                                        // device gets firmwareUpdate. Until the serial reply
                                        // arrives, deviceSerialNumber is empty and the
                                        // firmwareUpdate branch is taken.
                                        if (DeviceInformation.getInstance().getDeviceName().contains("P50")){
                                            if (deviceSerialNumber.contains("P5050")||deviceSerialNumber.contains("*")) {
                                                instance.P50SFirmwareUpdate(firmwareFile);
                                                Log.d("firmware,","firmwareFile组装设备");
                                            }else {
                                                instance.firmwareUpdate(firmwareFile);
                                                Log.d("firmware,","firmwareFile非组装设备");
                                            }
                                        }else {
                                            instance.firmwareUpdate(firmwareFile);
                                            Log.d("firmware,","firmwareFile非组装设备");
                                        }

                                    }
                                }).start();
                            }
                        }

                        @Override
                        public void onResultCanceled(Intent data) {
                        }
                    });
                } else if (i == 3) {
                    Intent intent = new Intent();

                    ComponentName comp = new ComponentName("com.facebook.katana", "com.facebook.katana.ProfileTabHostActivity");

                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setType("*/*");
                    intent.setComponent(comp);

                    if (Util.isIntentAvailable(mContext, intent)) {
                        mContext.startActivity(intent);//启动
                    }
                } else if (i == 4) {
                    Intent intent = new Intent();

                    ComponentName comp = new ComponentName("com.google.android.youtube", "com.google.android.youtube.HomeActivity");

                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setType("*/*");
                    intent.setComponent(comp);

                    if (Util.isIntentAvailable(mContext, intent)) {
                        mContext.startActivity(intent);//启动
                    }
                }
            });
        }
        // Called on every click, so the cached dialog is shown again after it was dismissed.
        fileImportDialog.show();
    }

    /**
     * 海外版本的固件导入方式
     *
     */
    private void overseasImport() {
        // Unlike showFileImportDialog, this builds a new dialog on every click.
        ImportFileDialog dialog = new ImportFileDialog(mContext);
        dialog.setContext(mContext);
        // Choices 0 to 3 only send an ACTION_SEND intent with a fixed text extra to one package.
        // Choice 4 opens the document picker and uploads firmware, using the same copy step,
        // ".bin" check and device choice as the picker in showFileImportDialog.
        dialog.setCallback(i -> {
            if (i == 0) {//WhatsApp
                Intent intent = new Intent();

                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
                intent.setType("*/*");
                intent.setPackage("com.whatsapp");

                if (Util.isIntentAvailable(mContext, intent)) {
                    mContext.startActivity(intent);//
                }
            } else if (i == 1) {//Line
                Intent intent = new Intent();

                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
                intent.setType("*/*");
                intent.setPackage("jp.naver.line.android");

                if (Util.isIntentAvailable(mContext, intent)) {
                    mContext.startActivity(intent);//
                }
            } else if (i == 2) {//KaKao Talk
                Intent intent = new Intent();

                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
                intent.setType("*/*");
                intent.setPackage("com.kakao.talk");

                if (Util.isIntentAvailable(mContext, intent)) {
                    mContext.startActivity(intent);//
                }
            } else if (i == 3) {//Gmail
                Intent intent = new Intent();

                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
                intent.setType("*/*");
                intent.setPackage("com.google.android.gm");

                if (Util.isIntentAvailable(mContext, intent)) {
                    mContext.startActivity(intent);//
                }
            } else if (i == 4) {//Gallery
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(intent, new IntentCallBackInterface() {
                    @Override
                    public void onResultOK(Intent data) {
                        if (data == null || data.getData() == null) {
                            ToastUtil.showShort(FirmwareUpdateActivity.this,"请选择固件文件");
                            return;
                        }
                        String filePath = FileUtil.copyFileFromUri(getContentResolver(), data.getData(), Contants.PATH_FIRMWARE_UPDATE_BIN);

                        if (filePath.endsWith(".bin")){
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("firmware,","path:"+filePath);
                                    //切换耗时处理
                                    byte[] firmwareFile = FileUtil.getFirmwareFile(filePath);
                                    Log.d("firmware,","firmwareFile333："+firmwareFile);
                                    DeviceInformation instance = DeviceInformation.getInstance();
                                    if (DeviceInformation.getInstance().getDeviceName().contains("P50")){
                                        if (deviceSerialNumber.contains("P5050")||deviceSerialNumber.contains("*")) {
                                            instance.P50SFirmwareUpdate(firmwareFile);
                                            Log.d("firmware,","firmwareFile组装设备");
                                        }else {
                                            instance.firmwareUpdate(firmwareFile);
                                            Log.d("firmware,","firmwareFile非组装设备");
                                        }
                                    }else {
                                        instance.firmwareUpdate(firmwareFile);
                                        Log.d("firmware,","firmwareFile非组装设备");
                                    }
                                }
                            }).start();
                        }
                    }

                    @Override
                    public void onResultCanceled(Intent data) {

                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Decodes each device reply according to the current type. For every step except the serial
     * number, it then schedules the next query through handler.
     */
    private class StandardReceiver extends BroadcastReceiver {
        /** 接收广播的类型：设备详情页面UI交互进行广播 */
        public static final String UPDATE_ACTION = "com.renvefen.device.DeviceDetailActivity";

        @Override public void onReceive(Context context, Intent intent) {
            Log.d("firmware,","onReceive:");
            // The filter registered in initView holds only this action, so this check always
            // matches for registered deliveries. intent.getAction() is dereferenced without a null
            // check.
            if (intent != null && intent.getAction().equals(UPDATE_ACTION)) {
               // Stored in a field that the posted Runnables read. Because onReceive already runs
               // on the main thread, runOnUiThread executes them at once, before another broadcast
               // can replace the array.
               bytesArray = intent.getByteArrayExtra("message");
                Log.d("firmware,","bytesArray:"+programAnaly(bytesArray));
                switch (type){
                    case BOOT_VSEION://boot 版本
                        Log.d("firmware,","bytes_p50:"+programAnaly(bytesArray));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateSvesion = programAnaly(bytesArray);
                                // Waits 500 ms before message 1100, which asks for the firmware
                                // version.
                                handler.sendEmptyMessageDelayed(1100,500);
                            }
                        });
                        break;
                    case FIEMWARE_VSEION://固件版本
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String firmwareVersion = programAnaly(bytesArray);
                                // The firmware version is only displayed, not stored. The upgrade
                                // gate in onClick uses the boot version saved in the step before.
                                tvPrompt.setText(getString(R.string.current_version) + firmwareVersion);
                                handler.sendEmptyMessageDelayed(1200,500);
                            }
                        });
                        break;
                    case DEVICE_SERIAL_NUMBER://设备序列号
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The serial step ends the chain; no further message is sent.
                                deviceSerialNumber = programAnaly(bytesArray);
                                Log.d("firmware,","deviceSerialNumber:"+deviceSerialNumber);
                            }
                        });
                        break;
                    case ELECTRICAL_VOLTAGE://电压
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the second byte is used, as a signed Java byte in decimal.
                                // Byte 0x19 gives "25" and so 25, while any byte above 0x7F reads
                                // as negative and fails the check for more than 20. String.valueOf
                                // of a byte is never empty, so the parse always runs. An array
                                // shorter than two bytes throws here.
                                String hex = String.valueOf(bytesArray[1]);
                                if (!hex.isEmpty()){
                                    electricalVoltage = Integer.parseInt(hex);
                                }

                                Log.d("firmware,","electricalVoltage:"+electricalVoltage);

                                handler.sendEmptyMessageDelayed(1300,500);
                            }
                        });
                        break;
                }
            }
        }
    }

    public StandardReceiver receiver;
    /**
     * Boot version text from the first reply. It stays empty until then, which makes both buttons
     * show not_supported.
     */
    private String updateSvesion = "";
    private byte[] bytesArray;
    /**
     * Battery voltage taken from the second byte of the voltage reply; it stays 0 until that reply
     * arrives.
     */
    private int electricalVoltage;


    /**
     * Each message comes from the receiver after a reply. The handler sends the next query to the
     * printer and then moves type on, so the next broadcast is decoded as the matching kind. The
     * order is boot version, firmware version (1100), voltage (1200), then serial number (1300).
     */
    @SuppressLint("HandlerLeak")
    public Handler handler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case 1100://boot 版本
                    // Names containing one of these substrings use the L11 queries of the P850
                    // printer object, and "P50" names use getPrinterInfor with code 4. A name
                    // matching neither sends no query, although type still advances.
                    if (deviceName.contains("P11") || deviceName.contains("P12")|| deviceName.contains("P15")|| deviceName.contains("M1")|| deviceName.contains("LP15")|| deviceName.contains("P1S")){
                        DeviceInformation.getInstance().getPrinterP850().printerVersionL11();//获取固件版本
                    }else if (deviceName.contains("P50")){
                        DeviceInformation.getInstance().getPrinterP850().getPrinterInfor(4);//获取组装版的固件版本
                    }
                    type = FIEMWARE_VSEION;
                    break;
                case 1200:
                    if (deviceName.contains("P11") || deviceName.contains("P12")|| deviceName.contains("P15")|| deviceName.contains("M1")|| deviceName.contains("LP15")|| deviceName.contains("P1S")){
                        DeviceInformation.getInstance().getPrinterP850().printerBatteryVolL11();//获取电量
                    }else if (deviceName.contains("P50")){
                        // For P50 this step calls getPrinterBatteryVol instead of getPrinterInfor.
                        DeviceInformation.getInstance().getPrinterP850().getPrinterBatteryVol();//获取电压
                    }
                    type = ELECTRICAL_VOLTAGE;
                    break;
                case 1300://电压
                        // This is the only step that also covers "P80" and "T3" names, through the
                        // separate P80 printer object.
                        if (deviceName.contains("P11") || deviceName.contains("P12")|| deviceName.contains("P15")|| deviceName.contains("M1")|| deviceName.contains("LP15")|| deviceName.contains("P1S")){
                            DeviceInformation.getInstance().getPrinterP850().PrinterSNL11();
                        }else if (deviceName.contains("P50")){
                            DeviceInformation.getInstance().getPrinterP850().getPrinterInfor(6);//获取序列号信息
                        }
                         else if (deviceName.contains("P80")||deviceName.contains("T3")){
                            DeviceInformation.getInstance().getPrinterP80().printerSN();//获取设备序列号
                        }
                        type = DEVICE_SERIAL_NUMBER;
                    break;
            }
        }
    };

    /*
     * 字节数组转为字符串
     * */
    private String programAnaly(byte[] buf) {
        // Copies the reply and decodes it with the platform default charset, which is UTF-8 on
        // Android. A null array throws NullPointerException.
        byte[] bt = new byte[buf.length];
        System.arraycopy(buf, 0, bt, 0, buf.length);
        String def = new String(bt);
        return def;
    }

    /*
     * 下载线上固件并升级
     * */
    public void fileDownLoad(String filePath, String url) {
        // Callers pass a path inside the firmware folder, so onSuccess can rebuild the same path
        // from the folder constant and the file name.
        File file = new File(filePath);
        ((GetRequest) OkGo.get(url)
                .tag(url))
                .execute(new FileCallback(file.getParent(), file.getName()) {

                    @Override
                    public void downloadProgress(Progress progress) {
                        rlUpgrade.setVisibility(View.VISIBLE);
                        // fraction runs from 0 to 1 and is scaled to a percentage, e.g. 0.42 shows
                        // 42.
                        myCircleProgress.SetCurrent((int) (progress.fraction*100));//当前进度
                        tvUpgradeTips.setText("正在下载");
                    }



                    @Override
                    public void onError(Response<File> response) {
                        // Only the library's default handling runs. The progress panel stays
                        // visible and nothing is sent to the device.
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        // Reads back the downloaded image and sends it on a worker thread, using
                        // the same P50 and serial test as the picker paths.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // PATH_FIRMWARE_UPDATE_BIN plus "/" plus the file name equals the
                                // filePath that getHadVseion built.
                                byte[] firmwareFile = FileUtil.getFirmwareFile(Contants.PATH_FIRMWARE_UPDATE_BIN+"/"+file.getName());
                                Log.d("firmware,","firmwareFile333："+firmwareFile);
                                DeviceInformation instance = DeviceInformation.getInstance();
                                if (DeviceInformation.getInstance().getDeviceName().contains("P50")){
                                    if (deviceSerialNumber.contains("P5050")||deviceSerialNumber.contains("*")) {
                                        instance.P50SFirmwareUpdate(firmwareFile);
                                        Log.d("firmware,","firmwareFile组装设备");
                                    }else {
                                        instance.firmwareUpdate(firmwareFile);
                                        Log.d("firmware,","firmwareFile非组装设备");
                                    }
                                }else {
                                    instance.firmwareUpdate(firmwareFile);
                                    Log.d("firmware,","firmwareFile非组装设备");
                                }

                            }
                        }).start();
                    }
                });
    }

    /*
     * 获取线上固件信息，有下载地址时下载
     * */
    public void getHadVseion(String volume,String brand) {
        // volume is the three-character model and brand is the supplier name chosen in onClick.
        AsyncHelper.getInstance().getHardVersion(volume,brand, new ObjectResponseHandler<HardVersion>() {

            @Override
            public void onSuccess(HardVersion object) {
                Log.d("firm,","data:"+object.toString());
                String url = object.getUrl();
                // An empty url means no download. A failed request is also ignored, so in both
                // cases the user sees nothing.
                if (!url.isEmpty()) {
                    // The local name is the URL's last path segment, e.g. a url ending in
                    // "/files/fw.bin" is saved as "fw.bin" inside the firmware folder.
                    fileDownLoad(Contants.PATH_FIRMWARE_UPDATE_BIN + "/" + Uri.parse(url).getLastPathSegment(), url);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in initView.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles a data URI delivered to this already-running activity. The copy is accepted when
        // its path ends in "bin", with no dot required. For P50 devices, the serial test here
        // looks for "YXQ5050" or "*".
        if (intent != null && intent.getData() != null) {
            Uri data = intent.getData();
            String filePath = FileUtil.copyFileFromUri(getContentResolver(), data, Contants.PATH_FIRMWARE_UPDATE_BIN);
            if (filePath.endsWith("bin")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("firmware,","path:"+filePath);
                        byte[] firmwareFile = FileUtil.getFirmwareFile(filePath);
                        Log.d("firmware,","firmwareFile1111："+firmwareFile);
                        DeviceInformation instance = DeviceInformation.getInstance();
                        if (DeviceInformation.getInstance().getDeviceName().contains("P50")
                                && (deviceSerialNumber.contains("YXQ5050")||deviceSerialNumber.contains("*"))) {
                            Log.d("firmware,","firmwareFile组装设备");
                            instance.P50SFirmwareUpdate(firmwareFile);
                        }else {
                            Log.d("firmware,","firmwareFile非组装设备");
                            instance.firmwareUpdate(firmwareFile);
                        }
                    }
                }).start();
            }
        }
    }

}
