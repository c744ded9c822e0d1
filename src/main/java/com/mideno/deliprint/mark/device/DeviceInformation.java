package com.mideno.deliprint.mark.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import b.c.a.a_2;

import cn.com.heaton.blelibrary.ble.Ble;

import com.alibaba.fastjson.JSON;
import com.caysn.autoreplyprint.caprint.CAPrintCommon;
import com.caysn.autoreplyprint.caprint.CAPrinterConnector;
import com.caysn.autoreplyprint.caprint.CAPrinterDevice;
import com.mideno.deliprint.mark.HeadActivity;
import com.mideno.deliprint.mark.base.LocalCache;
import com.mideno.deliprint.mark.bluetooth.BleRssiDevice;
import com.mideno.deliprint.mark.device.bluetooth.InitDeviceListener;
import com.mideno.deliprint.mark.device.bluetooth.LPrinter;
import com.mideno.deliprint.mark.eventbus.EventBusEntity;
import com.mideno.deliprint.mark.utils.SPUtil;
import com.mideno.deliprint.mark.utils.ThreadManager;
import com.qr.print.PrintPP_CPCL;
import com.talnovik.sdk.OnPrinterListener;
import com.talnovik.sdk.PrinterCommandS8;
import com.talnovik.sdk.PrinterPort;
import com.talnovik.sdk.PrinterPortWithSpp;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceInformation{
    private static final String TAG = "DeviceManager";
    @SuppressLint("StaticFieldLeak")
    private static DeviceInformation instance;
    // 媒体读取权限
    public static String[] LOCATION_LAN_ACCESS_ALBUM = new String[]{
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO
    };
    // 存储与网络状态权限
    public static String[] LOCATION_ACCESS_ALBUM = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE
    };

    private DeviceHandler deviceHandler;
    private LocalDevice mLocalDevice;
    private Context mContext;
    private String mDeviceAddress;
    private String mDeviceName;
    private PrinterPort printerPort;
    private PrinterPortWithSpp printerPortspp;
    private PrintPP_CPCL printerPort_p80;
    private LPrinter bluetoothPort;
    private final List<LocalDevice> devices = new ArrayList<>();

    private String DEVICE_ADDRESS = "DeviceAddress";
    private boolean isConnected = false;
    private boolean isConnecting = false;
    private int indexNum = 0;
    private boolean isInit = false;
    private boolean sendResult = true;
    private Ble<BleRssiDevice> ble = Ble.getInstance();
    private String mDefaultDeviceType = "";

    private CAPrinterDevice mCAPrinterDevice;

    private DeviceInformation() {
    }

    public static byte[] addBytes(byte[] data1, byte[] data2) {
        byte[] data3 = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, data3, 0, data1.length);
        System.arraycopy(data2, 0, data3, data1.length, data2.length);
        return data3;
    }

    public static DeviceInformation getInstance() {
        if (instance == null) {
            synchronized (DeviceInformation.class) {
                if (instance == null) {
                    instance = new DeviceInformation();
                }
            }
        }
        return instance;
    }

    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    private boolean p50Print(Bitmap bitmap, int density,int i,int PrintCount,int paperType) {
        if (printerPort != null && printerPort.isConnected()) {
            Log.d("print,",""+paperType);
            byte[] bytes = new byte[0];
            printerPort.printerWake();
            bytes = addBytes(bytes, printerPort.startPrintjob());
            if(i == 0) {
                bytes = addBytes(bytes, printerPort.adjustPositionAuto(81));
            }
            bytes = addBytes(bytes, printerPort.printBitmap(bitmap));
            if(paperType!=1 ){
                Log.d("device,", "p50Print,density == 10:");
                bytes = addBytes(bytes, printerPort.printerLocation(32, 0));
            }
            bytes = addBytes(bytes, printerPort.stopPrintjob());
            if(i == PrintCount-1) {
                bytes = addBytes(bytes,printerPort.adjustPositionAuto(80));
            }
            printerPort.portSendCmd(bytes);
            Log.d("print,","");
            boolean result = printerPort.getSendResult(50 * 1000);
            if (result) {
                return true;
            }
        }
        return false;
    }

    private boolean p50PrintType(Bitmap bitmap, int density,int i,int PrintCount,int paperType) {
        if (printerPort.isConnected()) {
            a_2.o().a("");
            byte[] bytes = new byte[0];
            bytes = addBytes(bytes, getInstance().getPrinterP850().startPrintjob());
            if(i == 0) {
                bytes = addBytes(bytes, printerPort.adjustPositionAuto(81));
            }
            bytes = addBytes(bytes, getInstance().getPrinterP850().printBitmap(bitmap));
            if(paperType!=1 ){
                bytes = addBytes(bytes, printerPort.printerLocation(32, 0));
            }
            bytes = addBytes(bytes, getInstance().getPrinterP850().stopPrintjob());
            if(i == PrintCount-1) {
                bytes = addBytes(bytes,printerPort.adjustPositionAuto(80));
            }
            printerPort.portSendCmd(bytes);
            a_2.o().a("");
            boolean result = printerPort.getSendResult(50 * 1000);
            if (result) {
                return true;
            }
        }
        return false;
    }

    private boolean p80Print(Bitmap bitmap, int density,int i,int PrintCount,int Width, int Height,int paperType) {
        if (isConnected()) {
            if(i == 0){
                if(paperType ==1) {
                    printerPort_p80.setPaperType(1, 16);
                }else if(paperType ==2) {
                    printerPort_p80.setPaperType(1, 32);
                }else{
                    printerPort_p80.setPaperType(1, 48);
                }
            }
            printerPort_p80.pageSetup(bitmap.getWidth(), bitmap.getHeight());
            printerPort_p80.drawGraphicWithP80(0, 0, bitmap);
            printerPort_p80.print(0,1);
            a_2.o().a("");
            return true;
        }
        return false;
    }

    private boolean p80PrintType(Bitmap bitmap, int density,int i,int PrintCount,int Width, int Height,int paperType) {
        if (isConnected()) {
            if(i == 0){
                if(paperType == 1) {
                    printerPort_p80.setPaperType(1, 16);
                }else if(paperType == 2){
                    printerPort_p80.setPaperType(1, 32);
                }else if(paperType == 3){
                    printerPort_p80.setPaperType(1, 48);
                }else {
                    printerPort_p80.setPaperType(1, 64);
                }
            }
            a_2.o().a("");
            int k = bitmap.getHeight();
            printerPort_p80.pageSetup(bitmap.getWidth(), bitmap.getHeight());
            if(getInstance().getDeviceName().equals("")) {
                printerPort_p80.drawGraphicWithP80S(0, 0, bitmap);
            }else {
                printerPort_p80.drawGraphicWithP80(0, 0, bitmap);
            }
            printerPort_p80.print(0,0);
            printerPort.stopPrintjob();
            a_2.o().a("");
            return true;
        }
        return false;
    }

    private boolean printS8(Bitmap bitmap, int i,int PrintCount, int density, int paperType) {
        if (printerPortspp.isConnected()) {
            PrinterCommandS8 printerCommand = new PrinterCommandS8(printerPortspp);
            printerCommand.setThicknessS8(density);
            byte[] bytes = new byte[0];
            if(getInstance().getDeviceName().contains("")){
                if(i == 0) {
                    bytes = addBytes(bytes, printerCommand.adjustPositionAuto(81));
                }
            }
            if(!getInstance().getDeviceName().contains("") && paperType == 1){
                printerCommand.setPaperTypeS8(1, 16);
            }else if(!getInstance().getDeviceName().contains("") && paperType == 2){
                printerCommand.setPaperTypeS8(1, 48);
            }
            bytes = addBytes(bytes, printerCommand.printerWakeupS8());
            bytes = addBytes(bytes, printerCommand.enablePrinterS8());
            bytes = addBytes(bytes, printerCommand.printBitmapS8(bitmap));
            if(getInstance().getDeviceName().contains("")) {
                bytes = addBytes(bytes, printerCommand.printerPositionS8());
            }else{
                bytes = addBytes(bytes, printerCommand.printLinedotsS8(30*5));
            }
            bytes = addBytes(bytes, printerCommand.stopPrintJobS8());
            if(getInstance().getDeviceName().contains("")) {
                if(i == PrintCount-1) {
                    bytes = addBytes(bytes, printerCommand.adjustPositionAuto(80));
                }
            }
            printerPortspp.portSendCmd(bytes);
            return true;
        } else {
            return false;
        }
    }

    public boolean firmwareUpdate(byte[] bytes) {
        if (printerPort.isConnected()) {
            byte[] bytes1 = new byte[0];
            byte[] firmwareSending = printerPort.firmwareSending(bytes);
            bytes1 = addBytes(bytes1, firmwareSending);
            byte[] firmwareSubcontractingSending = printerPort.firmwareSubcontractingSending(bytes, 0);
            bytes1 = addBytes(bytes1, firmwareSubcontractingSending);
            byte[] sendComplete = printerPort.sendComplete();
            bytes1 = addBytes(bytes1, sendComplete);
            printerPort.firmwareUpdateSendCmd(bytes1);
            boolean result = printerPort.getSendResult(50 * 1000);
            if (result) {
                return true;
            }
        }
        return false;
    }

    public boolean P50SFirmwareUpdate(byte[] bytes) {
        if (printerPort.isConnected()) {
            byte[] bytes1 = new byte[0];
            byte[] sendComplete = printerPort.p50SFirmwareSendig(bytes);
            bytes1 = addBytes(bytes1, sendComplete);
            printerPort.firmwareUpdateSendCmd(bytes1);
        }

        boolean result = printerPort.getSendResult(50 * 1000);
        if (result) {
            return true;
        }
        return false;
    }

    public void addCallback(Callback callback) {
        if (deviceHandler != null) {
            deviceHandler.addCallback(callback);
        }
    }

    public boolean addLocalDevice(LocalDevice device) {
        if (device != null && !devices.contains(device)) {
            devices.add(device);
            saveDevices();
            return true;
        }
        return false;
    }

    public String  bytesToHexString(byte[] data){
        if(data == null){
            return "";
        }
        StringBuilder builder = new StringBuilder(data.length);
        for (byte b : data){
            String str = Integer.toHexString(b&0xFF);
            if(str.length()<2){
                builder.append(0);
            }
            builder.append(str.toUpperCase());
        }
        return builder.toString();
    }

    public boolean canConnect() {
        return !isConnected && !isConnecting;
    }

    public void connect(final LocalDevice device) {
        if (bluetoothPort != null) {
            Log.d("bluetooth,","Decice,registerReceiver");
            bluetoothPort.registerReceiver();
            Log.d(TAG, "connect:" + device.getName());
            if ( TextUtils.isEmpty(device.getAddress()) || TextUtils.isEmpty(device.getName())) {
                return;
            }
            ThreadManager.getSinglePool("connect").execute(() -> {
                isConnecting = true;
                isConnected = false;
                if(!(device.getName().contains("")
                        || device.getName().contains("")
                        || device.getName().contains("")
                        || device.getName().contains("")
                        || device.getName().contains("")
                        || device.getName().contains("")
                        || device.getName().contains(""))) {
                    if(device.getName().contains("")
                            || device.getName().contains("")
                            || device.getName().contains("")
                            || device.getName().contains("LuckP_D1")
                            || device.getName().contains("")
                            || device.getName().contains("")) {
                        if (printerPort == null) {
                            return;
                        }
                        Log.d("print,","Device1,connectP580,nam:"+device.getName()+",address:"+device.getAddress());
                        isConnected = connectP580(device.getName(), device.getAddress());
                        Log.d("print,","Device1,connectP580,isConnected:"+isConnected);
                    }else if(device.getName().contains("")
                            || device.getName().contains("")){
                        isConnected = HeadActivity.printerConnector.connectPrinterSync(getmCAPrinterDevice());
                    } else if(device.getName().contains("")
                            || device.getName().contains("")
                            || device.getName().contains("")){
                        isConnected = connectS8(device.getName(), device.getAddress());
                        mDeviceName = device.getName();
                        Log.d("print,","connectS8,mDeviceName:"+mDeviceName);
                    }else {
                        Log.d("print,","Device2,connect,nam:"+device.getName()+",address:"+device.getAddress());
                        isConnected = bluetoothPort.connect(device.getName(),device.getAddress());
                    }
                }
                isConnecting = false;
                if (isConnected) {
                    Log.d(TAG, "Device,connect");
                    EventBus.getDefault().post(new EventBusEntity("DEVICE_STATUS", ""));
                    LocalCache.setDeviceName(mContext, mDeviceName);
                    isConnected = true;
                    device.setStatus(1);
                    mDeviceAddress = device.getAddress();
                    mDeviceName = device.getName();
                    Log.d("print,","mDeviceName1111:"+mDeviceName);
                    mLocalDevice = device;
                    if (!devices.contains(device)) {
                        devices.add(0, device);
                        saveDevices();
                    } else {
                        devices.remove(device);
                        devices.add(0, device);
                    }
                    Message message = deviceHandler.obtainMessage(DeviceHandler.CONNECTED);
                    message.obj = device;
                    deviceHandler.sendMessage(message);
                } else {
                    mLocalDevice = null;
                    deviceHandler.sendEmptyMessage(DeviceHandler.CONNECT_ERROR);
                }
            });
        }
    }

    public boolean connectP580(String name, String address) {
        boolean connected = false;
        if (printerPort != null) {
            Log.d("print,","address_new:"+address);
            connected = printerPortspp.connect(name, address);
        }
        return connected;
    }

    public boolean connectS2(String name, String address) {
        boolean connected = false;
        Log.d("print,","connectS2 address原:"+address);
        if (printerPortspp != null) {
            Log.d("print,","address_new:"+address);
            connected = printerPortspp.connect(name, address);
            Log.d("print,","address_new:"+address);
        }
        return connected;
    }

    public boolean connectS8(String name, String address) {
        boolean connected = false;
        if (printerPortspp != null) {
            connected = printerPortspp.connect(name, address);
        }
        return connected;
    }

    public void disconnect() {
        isConnected = false;
        printerPort.disconnect();
        bluetoothPort.disconnect();
        printerPortspp.disconnect();
        HeadActivity.printerConnector.disconnectPrinter();
        for (LocalDevice local : devices) {
            if (local.getStatus() == 1) {
                local.setStatus(-1);
                break;
            }
        }
    }

    public String getDefaultDeviceType() {
        return mDefaultDeviceType;
    }

    public int getDensityRange(String type,int density) {
        if (TextUtils.equals(type,"")) {
            if (density == 1) {
                return 1;
            } else if (density == 3) {
                return 7;
            } else {
                return 4;
            }
        } else if(TextUtils.equals(type, "") || TextUtils.equals(type, "")) {
            if (density == 1) {
                return 0;
            } else if (density == 3) {
                return 2;
            } else {
                return 1;
            }
        } else if(TextUtils.equals(type, "") || TextUtils.equals(type, "LuckP_D1")) {
            if (density == 1) {
                return 1;
            } else if (density == 3) {
                return 14;
            } else {
                return 10;
            }
        }
        return density;
    }

    public String getDeviceAddress() {
        return mDeviceAddress == null ? "" : mDeviceAddress;
    }

    public String getDeviceName() {
        return mDeviceName == null ? "" : mDeviceName;
    }

    public String getDeviceType() {
        return getDeviceType(mDeviceName);
    }

    public List<LocalDevice> getDevices() {
        return devices;
    }

    public LocalDevice getLocalDevice() {
        return mLocalDevice;
    }

    public PrintPP_CPCL getPrinterP80() {
        return printerPort_p80;
    }

    public PrinterPort getPrinterP850() {
        return printerPort;
    }

    public PrinterPortWithSpp getPrinterS8() {
        return printerPortspp;
    }

    public CAPrinterDevice getmCAPrinterDevice() {
        return mCAPrinterDevice;
    }

    public String getmDeviceAddress() {
        return (String) SPUtil.get(mContext, DEVICE_ADDRESS, "");
    }

    public boolean hasDevice(LocalDevice device) {
        if (device != null && !devices.isEmpty()) {
            int index = devices.indexOf(device);
            if (index >= 0) {
                devices.get(index).setName(device.getName());
                devices.get(index).setStatus(0);
                return true;
            }
        }
        return false;
    }

    public void init(Context context, InitDeviceListener listener) {
        if (!isInit) {
            Log.e("TAG","");
            isInit = true;
            mContext = context.getApplicationContext();
            deviceHandler = new DeviceHandler(Looper.getMainLooper());
            bluetoothPort = new LPrinter(context);
            bluetoothPort.setCallback(mCallback);
            printerPort = PrinterPort.getInstance(mContext);
            printerPortspp = PrinterPortWithSpp.getInstance(mContext);
            printerPort_p80  =new PrintPP_CPCL(printerPortspp);
            printerPort.setPrinterListener(printerListener);
            printerPortspp.setPrinterListener(printerListener);
            ThreadManager.getSinglePool("device").execute(() -> {
                Object object = SPUtil.get(mContext, "device", "");
                if (object != null && !TextUtils.isEmpty(object.toString())) {
                    List<LocalDevice> devs = JSON.parseArray(object.toString(), LocalDevice.class);
                    if (devs != null && !devs.isEmpty()) {
                        for (LocalDevice dev : devs) {
                            devices.add(dev.clone());
                        }
                    }
                }
                deviceHandler.post(() -> {
                    if (listener != null) {
                        listener.onResult(devices);
                    }
                });
            });
        } else {
            Log.e(TAG, "devices:");
            deviceHandler.post(() -> {
                if (listener != null) {
                    listener.onResult(devices);
                }
            });
        }
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void onAbortConnect() {
        Log.e(TAG, "onAbortConnect:");
        isConnected = false;
        mDeviceAddress = null;
        mDeviceName = null;
        mLocalDevice = null;
        deviceHandler.sendEmptyMessage(DeviceHandler.DISCONNECTED);
        disconnect();
    }

    public boolean p112Print(Bitmap bitmap, int density,int paperType) {
        if (printerPort.isConnected()) {
            byte[] bytes = new byte[0];
            bytes = addBytes(bytes, printerPort.printerWakeupL11());
            bytes = addBytes(bytes, printerPort.enablePrinterL11());
            bytes = addBytes(bytes, printerPort.printBitmapL11(bitmap,0));
            if(paperType == 1){
                bytes = addBytes(bytes, printerPort.printLinedotsL11(100));
            }else if(paperType == 2){
                bytes = addBytes(bytes, printerPort.printerPositionL11());
            }
            bytes = addBytes(bytes, printerPort.stopPrintJobL11());
            printerPort.portSendCmd(bytes);
            boolean result = printerPort.getSendResult(15 * 1000);
            if (result) {
                return true;
            }
        }
        return false;
    }

    public boolean p112PrintType(Bitmap bitmap, int density,int PrintCount,int paperType) {
        if (printerPort.isConnected()) {
            byte[] bytes = new byte[0];
            bytes = addBytes(bytes, printerPort.printerWakeupL11());
            bytes = addBytes(bytes, printerPort.enablePrinterL11());
            bytes = addBytes(bytes, printerPort.printBitmap(bitmap,0));
            if(paperType == 1){
                bytes = addBytes(bytes, printerPort.printLinedotsL11(100));
            }else if(paperType == 2){
                bytes = addBytes(bytes, printerPort.printerPositionL11());
            }
            bytes = addBytes(bytes, printerPort.stopPrintJobL11());
            printerPort.portSendCmd(bytes);
            boolean result = printerPort.getSendResult(15 * 1000);
            if (result) {
                return true;
            }
        }
        return false;
    }

    public boolean print(Bitmap bitmap, int density,int Width, int Height,int i,int PrintCount,int paperType) {
        String deviceType = DeviceInformation.getInstance().getDeviceType();
        if(TextUtils.equals(deviceType, "") ||
                TextUtils.equals(deviceType, "") ||
                TextUtils.equals(deviceType,  "") ||
                TextUtils.equals(deviceType, "") ||
                TextUtils.equals(deviceType, "") ||
                TextUtils.equals(deviceType,  "") ||
                TextUtils.equals(deviceType, "") ||
                TextUtils.equals(deviceType,  "")){
            if (paperType == 1 || paperType ==3) {
                return p112Print(bitmap, getDensityRange(deviceType, density),paperType);
            } else {
                return p112PrintType(bitmap, getDensityRange(deviceType,density),PrintCount,paperType);
            }
        }else if(TextUtils.equals(deviceType, "") ||
                TextUtils.equals(deviceType, "")){
            if (paperType == 1 || paperType ==3) {
                return p50Print(bitmap, getDensityRange(deviceType,density),i,PrintCount,paperType);
            } else {
                return p50PrintType(bitmap, getDensityRange(deviceType,density),i,PrintCount,paperType);
            }
        }else if(TextUtils.equals(deviceType, "") ||
                TextUtils.equals(deviceType, "")){
            if (paperType == 1 || paperType ==3) {
                return p80Print(bitmap,getDensityRange(deviceType,density),i,PrintCount,Width,Height,paperType);
            } else {
                return p80PrintType(bitmap,getDensityRange(deviceType,density),i,PrintCount,Width,Height,paperType);
            }
        }else if(TextUtils.equals(deviceType, "") ||
                TextUtils.equals(deviceType, "")){
            return print(Width, Height, PrintCount, bitmap);
        }else if(TextUtils.equals(deviceType, "") ||
        TextUtils.equals(deviceType, "")){
            int printDensity = 1;
            if(density == 1){
                printDensity = 1;
            }else if(density == 2){
                printDensity = 7;
            }else if(density == 3){
                printDensity = 15;
            }
            if(PrintCount > 0) {
                if ((PrintCount - 1) > 0) {
                    if(paperType == 3){
                        CAPrinterConnector printerConnector = HeadActivity.printerConnector;
                        CAPrintCommon.writeBuffer(printerConnector, new byte[]{});
                        return CAPrintCommon.printBitmap(printerConnector, bitmap, 1, 2, 3, 1, 150, printDensity, false, 0.0, 0, 0);
                    }
                    return CAPrintCommon.printBitmap(HeadActivity.printerConnector, bitmap, 1, 2, 2, 1, 150, printDensity, false, 0.0, 0, 0);
                }
                if(paperType == 3){
                    CAPrinterConnector printerConnector = HeadActivity.printerConnector;
                    CAPrintCommon.writeBuffer(printerConnector, new byte[]{});
                    Log.d("device,","paperType2222 == 3");
                    return CAPrintCommon.printBitmap(printerConnector, bitmap, 1, 2, 3, 1, 150, printDensity, false, 0.0, 0, 0);
                }
                return CAPrintCommon.printBitmap(HeadActivity.printerConnector, bitmap, 1, 2, 2, 1, 150, printDensity, false, 0.0, 0, 0);
            }
        }else if(TextUtils.equals(deviceType, "") ||
                TextUtils.equals(deviceType, "") ||
                TextUtils.equals(deviceType, "")){
            return printS8(bitmap,i,PrintCount,getDensityRange(deviceType,density),paperType);
        }else if(TextUtils.equals(deviceType, "LuckP_D1")){
            return printLuckPD1(bitmap,getDensityRange(deviceType,density),i,PrintCount);
        }else if(TextUtils.equals(deviceType, "")){
            return printS2(bitmap, getDensityRange(deviceType,density),i,PrintCount,paperType);
        }
        return false;
    }

    public boolean print(int width,int height,int copies,Bitmap bitmap){
        return print(width,height,8,0,copies,bitmap);
    }

    public boolean print(int width,int height,int dir,int left,int copies,Bitmap bitmap){
        return bluetoothPort.printBitmap(width,height,dir,left,copies,bitmap);
    }
    public boolean printS2(Bitmap bitmap, int density,int i,int PrintCount,int paperType) {
        Log.d("print,","printS2");
        if (printerPort.isConnected()) {
            byte[] bytes = new byte[0];
            bytes = addBytes(bytes, getInstance().getPrinterP850().startPrintjob());
            if(i == 0) {
                bytes = addBytes(bytes, printerPort.adjustPositionAuto(81));
            }
            bytes = addBytes(bytes, getInstance().getPrinterP850().printBitmap(bitmap));
            if(paperType!=1 ){
                bytes = addBytes(bytes, printerPort.printerLocation(32, 0));
            }
            bytes = addBytes(bytes, getInstance().getPrinterP850().stopPrintjob());
            if(i == PrintCount-1) {
                bytes = addBytes(bytes,printerPort.adjustPositionAuto(80));
            }
            printerPort.portSendCmd(bytes);
            boolean result = printerPort.getSendResult(50 * 1000);
            if (result) {
                return true;
            }
        }
        return false;
    }
    public boolean printLuckPD1(Bitmap bitmap, int density,int i,int PrintCount) {
        if (printerPort.isConnected()) {
            byte[] bytes = new byte[0];
            printerPort.printerWake();
            bytes = addBytes(bytes, getInstance().getPrinterP850().startPrintjob());
            if(i == 0) {
                bytes = addBytes(bytes, printerPort.adjustPositionAuto(81));
            }
            bytes = addBytes(bytes, getInstance().getPrinterP850().printBitmapL11(bitmap,0));
            bytes = addBytes(bytes, getInstance().getPrinterP850().feed(40));
            bytes = addBytes(bytes, getInstance().getPrinterP850().stopPrintjob());
            if(i == PrintCount-1) {
                bytes = addBytes(bytes,printerPort.adjustPositionAuto(80));
            }
            printerPort.portSendCmd(bytes);

            boolean result = printerPort.getSendResult(50 * 1000);
            if (result) {
                return true;
            }
        }
        return false;
    }

    public void queryBOOTVersion() {
        if (printerPort.isConnected()) {
            printerPort.queryBOOTVersion();
        }
    }

    public void Calibration() {
        printerPort.portSendCmd(printerPort.adjustPositionAuto(80));
    }

    public void removeAllCallback() {
        deviceHandler.removeAllCallback();
    }

    public void removeCallback(Callback callback) {
        if (deviceHandler != null) {
            deviceHandler.removeCallback(callback);
        }
    }

    public void removeLocalDevice(LocalDevice device) {
        if (device != null && devices.contains(device)) {
            devices.remove(device);
            saveDevices();
        }
    }

    public void saveDevices() {
        ThreadManager.getSinglePool("device").execute(() -> {
            SPUtil.put(mContext, "device", JSON.toJSONString(devices));
        });
    }

    public void setDefaultDeviceType(String type) {
        if (type != null && !TextUtils.equals(type, mDefaultDeviceType)) {
            mDefaultDeviceType = type;
        }
    }

    public void setmCAPrinterDevice(CAPrinterDevice mCAPrinterDevice) {
        this.mCAPrinterDevice = mCAPrinterDevice;
    }

    public void setmDeviceAddress(String address) {
        SPUtil.put(mContext, DEVICE_ADDRESS, address);
        mDeviceAddress = address;
    }

    public void setmDeviceName(String name){
        mDeviceName = name;
    }

    public interface Callback {
        void onConnect(LocalDevice device);

        void onConnectError();

        void onDisConnect();
    }

    public String getDeviceType(String mDeviceName) {
            if (!TextUtils.isEmpty(mDeviceName)) {
                if (mDeviceName.contains("")) {
                    return "";
                } else if (mDeviceName.contains("")) {
                    return "";
                } else if (mDeviceName.contains("")) {
                    return "";
                } else if (mDeviceName.contains("")) {
                    return "";
                } else if (mDeviceName.contains("")) {
                    return "";
                } else if (mDeviceName.contains("")) {
                    return "";
                } else if (mDeviceName.contains("")) {
                    return "";
                } else if (mDeviceName.contains("")) {
                    return "";
                } else if (mDeviceName.contains("")) {
                    return "";
                } else if (mDeviceName.contains("")) {
                    return "";
                } else if (mDeviceName.contains("")) {
                    return "";
                } else if (mDeviceName.contains("")) {
                    return "";
                } else if (mDeviceName.contains("LuckP_D1")) {
                    return "LuckP_D1";
                } else if (mDeviceName.contains("")) {
                    return "";
                } else if (mDeviceName.contains("")) {
                    return "";
                } else if (mDeviceName.contains("")) {
                    return "";
                } else if (mDeviceName.contains("")) {
                    return "";
                } else if (mDeviceName.contains("")) {
                    return "";
                } else if (mDeviceName.contains("")) {
                    return "";
                } else if (mDeviceName.contains("")) {
                    return "";
                }
            }
            return mDefaultDeviceType;
        }


    public OnPrinterListener printerListener=new OnPrinterListener() {

        @Override
        public void onAbnormaldisconnection() {
            Log.e(TAG, "Device,onAbnormaldisconnection");
        }

        @Override
        public void onConnected() {
            Log.d(TAG, "Device,onConnected");
            EventBus.getDefault().post(new EventBusEntity("DEVICE_STATUS", ""));
            LocalCache.setDeviceName(mContext, mDeviceName);
            mLocalDevice = new LocalDevice(mDeviceName,mDeviceAddress);
            Message message = deviceHandler.obtainMessage(DeviceHandler.CONNECTED);
            message.obj = mLocalDevice;
            deviceHandler.sendMessage(message);
        }

        @Override
        public void onConnectedFail() {
            Log.d(TAG, "Device,onConnectedFail");
            deviceHandler.sendEmptyMessage(DeviceHandler.CONNECT_ERROR);
        }

        @Override
        public void ondisConnected() {
            mDeviceName = "";
            mDeviceAddress = "";
            Log.e(TAG, "Device,ondisConnected");
            DeviceInformation.this.disconnect();
            EventBus.getDefault().post(new EventBusEntity("DEVICE_STATUS", ""));
            deviceHandler.sendEmptyMessage(DeviceHandler.DISCONNECTED);
        }

        @Override
        public void onsateOFF() {
            mDeviceName = "";
            mDeviceAddress = "";
            Log.d(TAG, "Devive,onsateOFF");
            EventBus.getDefault().post(new EventBusEntity("DEVICE_STATUS", ""));
            deviceHandler.sendEmptyMessage(DeviceHandler.DISCONNECTED);
        }

        @Override
        public void onsateOn() {
            Log.d(TAG, "Device,onsateOn");
            mDeviceName = "";
            EventBus.getDefault().post(new EventBusEntity("DEVICE_STATUS", ""));
        }

        @Override
        public void onReceived(byte[] bs) {
            Intent intent = new Intent();
            intent.putExtra("message", bs);
            if(mDeviceName.contains("")){
                intent.setAction("com.home.fragment.HomeFragment");
            }else{
                intent.setAction("com.renvefen.device.DeviceDetailActivity");
            }
            mContext.sendBroadcast(intent); //转发接收到的数据

        }
    };

    private String programAnaly(byte[] bs) {
        byte[] data = new byte[bs.length];
        System.arraycopy(bs, 0, data, 0, bs.length);
        return new String(data);
    }


    public class DeviceHandler extends Handler {

        public final static int CONNECTED = 1;//连接成功

        public final static int CONNECT_ERROR = 2;//连接失败

        public final static int DISCONNECTED = 0;//断开连接

        private final List<DeviceInformation.Callback> callbacks = new ArrayList<>();

        public DeviceHandler(@NonNull Looper looper) {
            super(looper);
        }

        public void addCallback(DeviceInformation.Callback callback) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }


        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case CONNECTED:
                    LocalDevice device = (LocalDevice) msg.obj;
                    setResult(device, DeviceHandler.CONNECTED);
                    break;
                case CONNECT_ERROR:
                    setResult(null, DeviceHandler.CONNECT_ERROR);
                    break;
                case DISCONNECTED:
                    setResult(null, DeviceHandler.DISCONNECTED);
                    break;
                default:
                    break;
            }
        }

        public void removeAllCallback(){
            callbacks.clear();
        }

        public void removeCallback(DeviceInformation.Callback callback){
            callbacks.remove(callback);
        }


        public void setResult(LocalDevice device, int state) {
            for (DeviceInformation.Callback callback : callbacks) {
                if (callback != null) {
                    if (state == CONNECTED) {
                        callback.onConnect(device);
                    } else if (state == CONNECT_ERROR) {
                        DeviceInformation.this.disconnect();
                        callback.onConnectError();
                    } else if (state == DISCONNECTED) {
                        DeviceInformation.this.disconnect();
                        callback.onDisConnect();
                    }
                }
            }
        }
    }


    public com.mideno.deliprint.mark.device.bluetooth.Callback mCallback = new com.mideno.deliprint.mark.device.bluetooth.Callback() {
        @Override
        public void onConnect(String Name, String address, boolean connect) {

        }

        @Override
        public void onDisConnect(String Name, String address) {
            onAbortConnect();
        }
    };

}
