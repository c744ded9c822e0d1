/*
 * Drives a label printer over a Bluetooth RFCOMM socket. connect opens the socket and keeps its
 * streams, write and read move raw bytes, and printBitmap chains text commands and packed pixel
 * data through write. Every I/O method checks isConnected first and returns false or null instead
 * of throwing when the link is down. A BluetoothReceiver on the application context turns
 * adapter-off and ACL disconnect broadcasts into disconnect() plus a Callback.onDisConnect notice.
 */
package com.mideno.deliprint.mark.device.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.UUID;

public class LPrinter implements PrinterImpl {
    private final BluetoothReceiver bluetoothReceiver;
    /**
     * The well-known Serial Port Profile service UUID, used to open the RFCOMM socket.
     */
    private final String DEFAULT_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    private final IntentFilter intentFilter;
    private final Context mContext;
    /**
     * The socket and both streams are set together on a successful connect and cleared together on
     * failure or disconnect; isConnected depends on all three.
     */
    private BluetoothSocket mBluetoothSocket;
    private Callback mCallback;
    private String mDeviceAddress;
    private String mDeviceName;
    private InputStream mInputStream;
    private OutputStream mOutputStream;
    /**
     * Milliseconds read() keeps polling while no bytes are available; changed by setReadTimeOut.
     */
    private long readTimeOut = 3000;
    /**
     * Makes registration happen at most once and unregistration only after registration.
     */
    private boolean isReceiver = false;

    public LPrinter(Context context) {
        mContext = context.getApplicationContext();

        intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intentFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
        }

        BluetoothListener bluetoothListener = new BluetoothListener() {
            @Override
            public void onBluetoothStateChange(int state) {
                Log.d("bluetooth,", "onBluetoothStateChange");
                // Only STATE_OFF acts, closing the socket and telling the callback; the other
                // states do nothing beyond the log.
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        String offName = mDeviceName;
                        String offAddress = mDeviceAddress;
                        disconnect();
                        if (mCallback != null) {
                            mCallback.onDisConnect(offName, offAddress);
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                    default:
                }
            }

            @Override
            public void onBondStateChange(String name, String address, int state) {
                Log.d("bluetooth,", "onBondStateChange");
            }

            @Override
            public void connected(String name, String address) {
                Log.d("bluetooth,", "connected");
            }

            @Override
            public void disconnected(String name, String address) {
                Log.d("bluetooth,", "disconnected");
                // An ACL disconnect of any device tears down the current socket; the name and
                // address given are not compared with the connected device.
                String lastName = mDeviceName;
                String lastAddress = mDeviceAddress;
                boolean wasConnected = isConnected();
                disconnect();
                if (!wasConnected && mCallback != null) {
                    mCallback.onDisConnect(lastName, lastAddress);
                }
            }
        };
        bluetoothReceiver = new BluetoothReceiver(bluetoothListener);
    }

    /**
     * 清除缓存
     */
    public boolean claer() {
        // Sends the CLS command, which printBitmap issues first; false when not connected or the
        // write fails.
        byte[] bytes = "CLS\n".getBytes();
        return write(bytes);
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean connect(String deviceName, String deviceAddress) {
        Log.d("bluetooth,", "LPrinter,registerReceiver");
        // Registration happens on every call before any check, so broadcasts are watched even when
        // this attempt fails.
        registerReceiver();
        // An empty address, an existing connection, Bluetooth being off or any IOException all
        // fall through to the failure callback and return false.
        if (!TextUtils.isEmpty(deviceAddress) && !isConnected()) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.cancelDiscovery();
                BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(deviceAddress);
                if (bluetoothDevice != null) {
                    try {
                        mBluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString(DEFAULT_UUID));
                        BluetoothSocket bluetoothSocket = mBluetoothSocket;
                        if (bluetoothSocket != null) {
                            try {
                                // BluetoothSocket.connect blocks until the link is up or fails, so
                                // this method must not run on the main thread.
                                bluetoothSocket.connect();
                                // Name and address are stored only after the socket connects, so
                                // disconnect notices name the device actually reached.
                                mDeviceName = deviceName;
                                mDeviceAddress = deviceAddress;
                                mInputStream = mBluetoothSocket.getInputStream();
                                mOutputStream = mBluetoothSocket.getOutputStream();
                                if (mCallback != null) {
                                    Log.d("bluetooth,", "name1:" + deviceName);
                                    Log.d("bluetooth,", "address1:" + deviceAddress);
                                    mCallback.onConnect(deviceName, deviceAddress, true);
                                }
                                return true;
                            } catch (IOException e) {
                                // A failed connect closes and drops the half-open socket so
                                // isConnected stays false and the next call can retry.
                                if (mBluetoothSocket != null) {
                                    try {
                                        mBluetoothSocket.close();
                                    } catch (IOException e2) {
                                        e2.printStackTrace();
                                    }
                                    mBluetoothSocket = null;
                                }
                                mInputStream = null;
                                mOutputStream = null;
                            }
                        }
                    } catch (IOException e) {
                        mInputStream = null;
                        mOutputStream = null;
                        mBluetoothSocket = null;
                    }
                }
            }
        }
        if (mCallback != null) {
            Log.d("bluetooth,", "name2:" + deviceName);
            Log.d("bluetooth,", "address2:" + deviceAddress);
            mCallback.onConnect(deviceName, deviceAddress, false);
        }
        return false;
    }

    /**
     * 图片二值化，黑白化效果
     */
    public byte[] convert(Bitmap bit) {
        // Null or recycled bitmaps give null; printBitmap checks this before calling.
        if (bit == null || bit.isRecycled()) {
            return null;
        }
        int w = bit.getWidth();
        int h = bit.getHeight();
        // Each output byte packs 8 horizontal pixels, leftmost in the top bit, and pixels past the
        // last full group of 8 in a row are not read; a 384x240 bitmap gives w2 = 48 and 11520
        // bytes.
        int w2 = w / 8;
        byte[] data = new byte[w2 * h];
        int[] pixArr = new int[8];

        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w2; i++) {
                for (int k = 0; k < 8; k++) {
                    int pixel = bit.getPixel(i * 8 + k, j);
                    int red = (pixel & 0x00ff0000) >> 16; // 红色分量
                    int green = (pixel & 0x0000ff00) >> 8; // 绿色分量
                    int blue = pixel & 0x000000ff; // 蓝色分量

                    // 平均值大于 0 时按亮度阈值 128 取 0 或 1
                    int gray = (red + green + blue) / 3;
                    if (gray > 0) {
                        // A white pixel (255,255,255) weighs 255 > 128, so its bit is 1; a grey
                        // (100,100,100) weighs 100, so its bit is 0.
                        gray = (int) (red * 0.299 + green * 0.587 + blue * 0.114) <= 128 ? 0 : 1;
                    }
                    pixArr[k] = gray;
                }
                // Bits 1,0,0,0,0,0,0,1 give 128 + 1 = 129, stored as the byte -127 after the cast.
                int sum = pixArr[0] * 128 + pixArr[1] * 64 + pixArr[2] * 32 + pixArr[3] * 16 + pixArr[4] * 8 + pixArr[5] * 4 + pixArr[6] * 2 + pixArr[7];
                data[j * w2 + i] = (byte) sum;
            }
        }
        return data;
    }

    @Override
    public void disconnect() {
        // onDisConnect fires only when a live link was closed; the fields below are cleared every
        // time, so a second call sends no notice.
        boolean wasConnected = isConnected();
        if (mBluetoothSocket != null) {
            try {
                mBluetoothSocket.close();
            } catch (IOException ignored) {
            } finally {
                if (wasConnected && mCallback != null) {
                    mCallback.onDisConnect(mDeviceName, mDeviceAddress);
                }
            }
        }
        mBluetoothSocket = null;
        mOutputStream = null;
        mInputStream = null;

        mDeviceAddress = null;
        mDeviceName = null;
    }

    public boolean isConnected() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            return mBluetoothSocket != null && mBluetoothSocket.isConnected() && mInputStream != null && mOutputStream != null;
        }

        return false;
    }

    public boolean moveLine() {
        // 换行
        byte[] buffer = new byte[]{(byte) '\r', (byte) '\n'};
        return write(buffer);
    }

    /**
     * 打印一图片
     *
     * @param width  标签宽度, 单位mm
     * @param height 标签高度, 单位mm
     * @param x
     * @param y
     * @param number 打印份数
     * @param bitmap
     * @return
     */
    public boolean printBitmap(int width, int height, int x, int y, int number, Bitmap bitmap) {
        // Each step runs only if the previous one succeeded, so the first failed write stops the
        // sequence and false is returned; a null or recycled bitmap returns false with nothing
        // sent.
        boolean isOk = false;
        if (bitmap != null && !bitmap.isRecycled()) {
            isOk = claer();
            if (isOk)
                isOk = setPaperType(width, height);

            // The header gives x, y, row width in bytes and height in dots; a 384-dot-wide bitmap
            // is announced as 48 bytes per row, matching convert's packing.
            if (isOk)
                isOk = write(MessageFormat.format("BITMAP {0,number,#},{1,number,#},{2,number,#},{3,number,#},1,",
                        x, y,
                        bitmap.getWidth() / 8,
                        bitmap.getHeight()).getBytes());

            if (isOk)
                isOk = write(convert(bitmap));

            if (isOk)
                isOk = moveLine();

            // For number 2 this sends PRINT 1,2 followed by CR LF.
            if (isOk)
                isOk = write(MessageFormat.format("PRINT 1,{0,number,#}\r\n", number).getBytes());
        }
        return isOk;
    }


    @Override
    public byte[] read() {
        byte[] datas = null;
        if (isConnected()) {
            try {
                // Polls every 100 ms, and the timeout is checked only while nothing is available,
                // so with the default 3000 ms about 30 empty polls end in null.
                long startTime = System.currentTimeMillis();
                while (true) {
                    int bytesAvailable = mInputStream.available();
                    if (bytesAvailable > 0) {
                        datas = new byte[bytesAvailable];
                        int read = 0;
                        int count;
                        while (read < bytesAvailable && (count = mInputStream.read(datas, read, bytesAvailable - read)) > 0) {
                            read += count;
                        }
                        // Reads repeat until every available byte is in datas.
                        if (read == bytesAvailable) {
                            break;
                        }
                    } else if ((System.currentTimeMillis() - startTime) > readTimeOut) {
                        datas = null;
                        break;
                    }
                    // pause and wait for rest of data
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                datas = null;
            }

        }
        return datas;
    }

    public void registerReceiver() {
        if (!isReceiver) {
            Log.d("bluetooth,", "LPrinter,registerReceiver");
            mContext.registerReceiver(bluetoothReceiver, intentFilter);
            isReceiver = true;
        }
    }

    /**
     * 连接回调
     */
    public void setCallback(Callback callback) {
        // Used for connect results and for disconnects from disconnect() and the receiver; may be
        // null.
        mCallback = callback;
    }

    /**
     * 设置标签纸的尺寸
     *
     * @param width  单位mm
     * @param height 单位mm
     * @return
     */
    public boolean setPaperType(int width, int height) {
        // For a 40 x 30 mm label this sends SIZE 40 mm,30 mm followed by CR LF.
        return write(MessageFormat.format("SIZE {0} mm,{1} mm\r\n", width, height).getBytes());
    }

    /**
     * 设置读取超时, 单位毫秒
     */
    public void setReadTimeOut(long timeOut) {
        readTimeOut = timeOut;
    }

    /**
     * 反注册蓝牙监听器
     */
    public void unregisterReceiver() {
        if (isReceiver) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which the flag prevents.
            mContext.unregisterReceiver(bluetoothReceiver);
            isReceiver = false;
        }
    }

    /**
     * @param data
     * @return true: 写入成功，false: 写入失败
     */
    @Override
    public boolean write(byte[] data) {
        OutputStream outputStream = mOutputStream;
        if (isConnected() && outputStream != null) {
            try {
                // flush pushes the bytes to the socket at once; an IOException is swallowed and
                // reported as false.
                outputStream.write(data);
                outputStream.flush();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }
}
