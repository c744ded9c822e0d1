/*
 * Shows details of the connected printer and lets the user set its auto-off time, clock and
 * countdown. Device replies arrive as byte arrays in a broadcast, and the field type records which
 * request was sent last, so the receiver knows how to read the next reply. On opening, a battery
 * request starts a chain. Each reply branch updates its view and posts a delayed message, and the
 * handler for that message sends the next query (version, serial number, auto-off time) and moves
 * type on. Most commands go to DeviceInformation's shared P850 port, chosen per model by
 * substrings of the device name; P80 queries return their bytes directly instead.
 */
package com.mideno.deliprint.mark.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import cn.com.heaton.blelibrary.ble.Ble;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.bluetooth.BleRssiDevice;
import com.mideno.deliprint.mark.language.LanguageUtil;
import com.mideno.deliprint.mark.template.view.DropDownListView;
import com.mideno.deliprint.mark.utils.TimeUtils;
import com.mideno.deliprint.mark.utils.ToastUtil;
import com.talnovik.sdk.PrinterPort;

import java.util.ArrayList;
import java.util.Objects;

/**
 * initData uses the views found in initView, so initView must run first. The receiver registered
 * in initView is unregistered in onDestroy.
 */
public class DeviceDetailActivity extends InitActivity {
    private ImageView iv_device;
    private TextView tv_device_name;
    private TextView tv_batry;
    private TextView tv_version;
    private TextView tv_sn;
    private DropDownListView tv_shut;
    /**
     * Set from DeviceInformation in initData. Every model branch matches substrings of it, so
     * "P15" also matches names containing "LP15" or "P15s".
     */
    private String deviceName = "";
    private TextView tvButn;
    private ImageView img_back;
    private PrinterPort printerPort;

    /**
     * Payload of the latest reply broadcast, read by the receiver branches and the runnables they
     * start.
     */
    private byte[] bytes_p50;
    /**
     * Names the request whose reply is expected next. It starts at "btry" because the first
     * request in initData is the battery query. The handler, the dropdown, the calibration row and
     * the countdown field reassign it.
     */
    private String type = "btry";

    private static final String TAG = "DeviceDetailActivity";
    private EditText etv_cout_time;
    /**
     * Auto-off choices shown in tv_shut. Each entry starts with its minute count, which the
     * dropdown callback parses back out.
     */
    private ArrayList<String> dataList = new ArrayList<>();

    private ImageView tv_time;
    /**
     * Becomes "down" when a countdown time is sent and goes back to "loosen" on the first reply,
     * so only one reply per entry is acted on.
     */
    private String clickStatus = "loosen";
    private Ble<BleRssiDevice> ble = Ble.getInstance();
    /**
     * Reset to "calibrStart" on each calibration tap. The first reply flips it to "calibrOK", so
     * the reply to the following setCurrentTime call is not handled again.
     */
    private String calibrationStats = "calibrStart";//校准时间状态
    private RelativeLayout rlTime;

    private StandardReceiver standardReceiver;
    private LinearLayout ll_p15;

    /**
     * Created on the main thread, so messages run there, in sequence with the receiver's
     * callbacks. Messages 100, 200 and 300 send the version, serial and auto-off queries, each 500
     * ms after the previous reply was shown. Setting type after sending the request is enough: the
     * receiver also runs on the main thread and cannot see the reply before this method returns.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 100:
                    //版本号
                    if (deviceName.contains("P11") || deviceName.contains("P12") || deviceName.contains("P15") ||deviceName.contains("M1") || deviceName.contains("LP15") || deviceName.contains("P1S")) {
                        DeviceInformation.getInstance().getPrinterP850().printerVersionL11();

                    } else if (deviceName.contains("P50")) {
                        DeviceInformation.getInstance().getPrinterP850().getPrinterInfor(4);

                    } else if (deviceName.contains("P80")) {

                    } else if (deviceName.contains("T3")) {
                    }
                    // type changes even for P80 and T3, which send nothing in this branch, so the
                    // next broadcast is read as a version reply.
                    type = "version";
                    break;
                case 200:
                    //序列号
                    if (deviceName.contains("P11") || deviceName.contains("P12") || deviceName.contains("P15")||deviceName.contains("M1") || deviceName.contains("LP15") || deviceName.contains("P1S")) {
                        DeviceInformation.getInstance().getPrinterP850().PrinterSNL11();

                    } else if (deviceName.contains("P50")) {
                        DeviceInformation.getInstance().getPrinterP850().getPrinterInfor(6);

                    } else if (deviceName.contains("P80") || deviceName.contains("T3")) {
                        // The bytes returned here are not used. tv_sn is only set from a broadcast
                        // handled under type "sn".
                        DeviceInformation.getInstance().getPrinterP80().printerSN();

                    }
                    type = "sn";
                    break;
                case 300:
                    //关机时间、
                    if (deviceName.contains("P11") || deviceName.contains("P12") || deviceName.contains("P15") ||deviceName.contains("M1") || deviceName.contains("LP15") || deviceName.contains("P1S")) {
                        DeviceInformation.getInstance().getPrinterP850().getShutTimeL11();

                    } else if (deviceName.contains("P50")) {
                        DeviceInformation.getInstance().getPrinterP850().getShutTime();

                    } else if (deviceName.contains("P80")) {

                    } else if (deviceName.contains("T3")) {

                    }
                    type = "shut";
                    break;
            }
        }
    };

    /**
     * @param b 需要解析的byte
     * @return 一个转好后的字符串（OK、Error）
     */
    private String programAnaly(byte[] b) {
        // Copies the bytes and decodes the copy with the platform default charset; a reply of the
        // bytes for O and K gives "OK", which the setting branches compare against. Nothing is
        // trimmed, so any extra byte makes that comparison fail.
        byte[] bs = new byte[b.length];
        System.arraycopy(b, 0, bs, 0, b.length);
        String result = new String(bs);
        return result;
    }

    /**
     * 设置hint字体大小
     *
     * @param editText
     */
    private void setHintSize(EditText editText) {
        // Wraps the whole hint string in a 12 sp span, so only the hint is drawn at that size and
        // the typed text keeps the field's size.
        SpannableString ss = new SpannableString(getResources().getString(R.string.text_enter_time));//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);//设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(ss);
    }

    @Override
    public void onClick(int id) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_detail;
    }

    @Override
    public void initData() {
        //设备图标
        switch (DeviceInformation.getInstance().getDeviceType()) {
            // Picks the icon by the stored device type. A type not listed keeps whatever image the
            // layout gives iv_device. Some types share a drawable: P1S, LP15 and T3 all use the
            // LP15 image.
            case "LuckP_D1":
                iv_device.setImageResource(R.drawable.d1_device_connected);
                break;
            case "D50":
                iv_device.setImageResource(R.drawable.d50_device_connected);
                break;
            case "P1S":
                iv_device.setImageResource(R.drawable.lp15_device_connected);
                break;
            case "P15":
                iv_device.setImageResource(R.drawable.p15_link_new);
                break;
            case "P50":
                iv_device.setImageResource(R.drawable.p50_link_new);
                break;
            case "P80":
                // P80 has two icons, chosen by whether the name contains "P80S".
                if(DeviceInformation.getInstance().getDeviceName().contains("P80S"))
                    iv_device.setImageResource(R.drawable.p80s_device_connected);
                else
                    iv_device.setImageResource(R.drawable.p80_link);
                break;
            case "D100":
                iv_device.setImageResource(R.drawable.d100_normal);
                break;
            case "D200":
                iv_device.setImageResource(R.drawable.d200_device_connected);
                break;
            case "D210":
                iv_device.setImageResource(R.drawable.d210_device_connected);
                break;
            case "S2":
                iv_device.setImageResource(R.drawable.s2_device_connected);
                break;
            case "S8":
                iv_device.setImageResource(R.drawable.s8_device_connected);
                break;
            case "M1":
                iv_device.setImageResource(R.drawable.m1_device_connected);
                break;
            case "LP15":
                iv_device.setImageResource(R.drawable.lp15_device_connected);
                break;
            case "LP90":
                iv_device.setImageResource(R.drawable.p12_link);
                break;
            case "L50":
                iv_device.setImageResource(R.drawable.l50_link);
                break;
            case "L80":
                iv_device.setImageResource(R.drawable.l80_link);
                break;
            case "P12":
                iv_device.setImageResource(R.drawable.p12_link);
                break;
            case "T3":
                iv_device.setImageResource(R.drawable.lp15_device_connected);
                break;
            case "P11":
                iv_device.setImageResource(R.drawable.p11_link);
                break;
        }

        deviceName = DeviceInformation.getInstance().getDeviceName();
        // The extra section is shown only for names containing "P15s" with a lowercase s, and it
        // is never hidden again here.
        if(deviceName.contains("P15s"))
            ll_p15.setVisibility(View.VISIBLE);
        tv_device_name.setText(deviceName);
        // All models listed here use the L11 command set on the P850 port. The battery reply
        // arrives with type still "btry", which starts the version, serial and auto-off chain. The
        // loading dialog stays up until the auto-off reply is shown.
        if (deviceName.contains("P11") || deviceName.contains("P12") || deviceName.contains("P15")||deviceName.contains("M1") || deviceName.contains("LP15")||deviceName.contains("P1S")||deviceName.contains("P1S")) {
            DeviceInformation.getInstance().getPrinterP850().printerBatteryVolL11();
            showLoadingDialog();
        } else if (deviceName.contains("P50")) {
            // P50 uses the P850 port's generic battery command and then follows the same broadcast
            // chain.
            showLoadingDialog();
            DeviceInformation.getInstance().getPrinterP850().getPrinterBatteryVol();
        } else if (deviceName.contains("P80")) {
            showLoadingDialog();
            // P80 queries return their bytes directly and skip the broadcast chain. The battery
            // and auto-off rows are hidden because no branch fills them for this model.
            tv_shut.setVisibility(View.GONE);
            tv_batry.setVisibility(View.GONE);
            Log.e("TAG", "7777777777777777777");
            // Each result is decoded as text with programAnaly before it is shown.
            final byte[] bytes_vs = DeviceInformation.getInstance().getPrinterP80().printerVersion();
            if (bytes_vs != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_version.setText(programAnaly(bytes_vs));
                    }
                });
            }
            // The loading dialog is dismissed only inside the serial-number runnable, which runs
            // only when printerSN returns non-null bytes.
            final byte[] bytes_sn = DeviceInformation.getInstance().getPrinterP80().printerSN();
            if (bytes_sn != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_sn.setText(programAnaly(bytes_sn));
                        dismissLoadingDialog();
                    }
                });
            }
        } else if (deviceName.contains("T3")) {
        } else if (deviceName.contains("D100")) {

        }
    }

    @Override
    public void initView() {

        iv_device = (ImageView) findViewById(R.id.iv_device);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_batry = (TextView) findViewById(R.id.tv_batry);

        rlTime = findViewById(R.id.rl_time);
        tv_time = (ImageView) findViewById(R.id.tv_time);
        etv_cout_time = (EditText) findViewById(R.id.etv_cout_time);
        ll_p15 = findViewById(R.id.ll_p15);

        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_sn = (TextView) findViewById(R.id.tv_sn);
        tv_shut = (DropDownListView) findViewById(R.id.tv_shut);
        tvButn = (TextView) findViewById(R.id.tv_butn);
        // Shrinks the countdown field's hint before any listeners are attached.
        setHintSize(etv_cout_time);
        tvButn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.showShort(DeviceDetailActivity.this, R.string.text_start_countdown);
                // Starting the countdown does not change type, so its reply is read under
                // whichever type was set last.
                DeviceInformation.getInstance().getPrinterP850().startCountdown();
            }
        });
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        printerPort = DeviceInformation.getInstance().getPrinterP850();
        // Both language branches build the same five entries: 0, 15, 20, 30 and 60, each followed
        // by the prompt_time text.
        if (LanguageUtil.getLanguageNoDefault(mContext).getId() == 0) {
            dataList.add("0" + getString(R.string.prompt_time));
            dataList.add("15" + getString(R.string.prompt_time));
            dataList.add("20" + getString(R.string.prompt_time));
            dataList.add("30" + getString(R.string.prompt_time));
            dataList.add("60" + getString(R.string.prompt_time));
        } else {
            dataList.add("0" + getString(R.string.prompt_time));
            dataList.add("15" + getString(R.string.prompt_time));
            dataList.add("20" + getString(R.string.prompt_time));
            dataList.add("30" + getString(R.string.prompt_time));
            dataList.add("60" + getString(R.string.prompt_time));
        }
        tv_shut.setItemsData(dataList);
        tv_shut.setCallback(new DropDownListView.Callback() {
            @Override
            public void onResult(String result) {
                // Turns the chosen entry back into minutes. For example, "15分钟" gives substring
                // "15" and so 15. The zero entry is matched as a whole string because its first
                // two characters, such as "0分", are not a number.
                int shutTime = 0;
                if (result.equals("0分钟") || result.equals("0minutes")) {
                    shutTime = 0;
                } else {
                    shutTime = Integer.parseInt(result.substring(0, 2));
                }
                // Setting type to "default" makes the reply show a success or failure toast. P80
                // and T3 send nothing here and leave type unchanged.
                if (deviceName.contains("P11") || deviceName.contains("P12") || deviceName.contains("P15") ||deviceName.contains("M1") || deviceName.contains("LP15") || deviceName.contains("P1S")||deviceName.contains("P1S")) {
                    DeviceInformation.getInstance().getPrinterP850().setShutTimeL11(shutTime);
                    type = "default";

                } else if (deviceName.contains("P50")) {
                    DeviceInformation.getInstance().getPrinterP850().setShutTime(shutTime);
                    type = "default";

                } else if (deviceName.contains("P80")) {

                } else if (deviceName.contains("T3")) {

                }
            }
        });

        //注册广播接收器
        standardReceiver = new StandardReceiver();
        // Receives the device replies under STANDARD_ACTION. It is registered here and
        // unregistered in onDestroy, so it lives as long as the screen.
        IntentFilter dynamic_filter = new IntentFilter(StandardReceiver.STANDARD_ACTION);
        registerReceiver(standardReceiver, dynamic_filter);

        // Tapping the time row sends intoShowtime and arms calibration. When the device answers
        // OK, the receiver sends the phone's current hour and minute.
        rlTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceInformation.getInstance().getPrinterP850().intoShowtime();
                type = "calibration";
                calibrationStats = "calibrStart";
            }
        });

        etv_cout_time.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Accepts either the IME Done action or a hardware Enter key-down, so the key-up
                // of the same Enter press does not send the value a second time.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                                && KeyEvent.ACTION_DOWN == event.getAction())) {
                    //输入完成后设置倒计时时间
                    Log.d(TAG, "onEditorAction倒计时，时间为:" + etv_cout_time.getText().toString());
                    String text = Objects.requireNonNull(etv_cout_time.getText()).toString().trim();
                    Log.d(TAG, "onEditorAction,text:" + text);
                    // parseInt needs the trimmed text to be a plain integer; for example, "5"
                    // sends 5 to setCountdownTime.
                    DeviceInformation.getInstance().getPrinterP850().setCountdownTime(Integer.parseInt(text));
                    // Arms the receiver, so the reply to this call triggers intoCountdown when it
                    // is OK.
                    type = "nowtime";
                    clickStatus = "down";
                    // Returning false leaves the action unconsumed, so the system's default editor
                    // handling still runs.
                    return false;
                }
                return false;
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in initView; leaving it out would keep the receiver
        // registered after the screen is gone.
        unregisterReceiver(standardReceiver);
        super.onDestroy();
    }

    /**
     * Reads each reply according to type. Query branches update a view and schedule the next
     * query. Setting branches compare the decoded reply with "OK".
     */
    private class StandardReceiver extends BroadcastReceiver {
        public final static String STANDARD_ACTION = "com.renvefen.device.DeviceDetailActivity";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(STANDARD_ACTION)) {
                // Kept in the field for the runnables below. onReceive already runs on the main
                // thread, so runOnUiThread executes them at once.
                bytes_p50 = intent.getByteArrayExtra("message");
                Log.d(TAG, "type:" + type + ",bytes_p50:" + bytes_p50);
                switch (type) {
                    case "btry":
                        Log.d(TAG, "btry,bytes_p50:" + programAnaly(bytes_p50));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The battery level is byte 1 of the reply, printed as a signed
                                // decimal, so a byte of 80 shows "80%". Message 100 then asks for
                                // the version 500 ms later.
                                tv_batry.setText(String.valueOf(bytes_p50[1]) + "%");
                                handler.sendEmptyMessageDelayed(100, 500);
                            }
                        });
                        break;
                    case "version":
                        Log.d(TAG, "version,bytes_p50:" + programAnaly(bytes_p50));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The version is shown as decoded text, and message 200 then asks
                                // for the serial number.
                                tv_version.setText(programAnaly(bytes_p50));
                                handler.sendEmptyMessageDelayed(200, 500);
                            }
                        });
                        break;
                    case "sn":
                        Log.d(TAG, "sn,bytes_p50:" + programAnaly(bytes_p50));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_sn.setText(programAnaly(bytes_p50));
                                handler.sendEmptyMessageDelayed(300, 500);
                            }
                        });
                        // For P80 and T3 the loading dialog closes here. Message 300 is still
                        // posted, but for these models it sends nothing and only sets type to
                        // "shut".
                        if (deviceName.contains("P80") || deviceName.contains("T3")) {
                            dismissLoadingDialog();
                        }
                        break;
                    case "shut":
                        Log.d(TAG, "shut");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Names matched here, including "P50S", read the minutes from byte
                                // 0; other "P50" names fall to the next branch and read byte 1. A
                                // value of 30 shows 30 followed by prompt_time, in the same format
                                // as the dropdown entries.
                                if (deviceName.contains("P11") || deviceName.contains("P12") ||deviceName.contains("P15")|| deviceName.contains("P50S")|| deviceName.contains("M1") || deviceName.contains("LP15") ||deviceName.contains("P1S") ||deviceName.contains("P1S")) {
                                    if (LanguageUtil.getLanguageNoDefault(mContext).getId() == 0) {
                                        tv_shut.setDefaultText(String.valueOf(bytes_p50[0]) + getString(R.string.prompt_time));
                                    } else {
                                        tv_shut.setDefaultText(String.valueOf(bytes_p50[0]) + getString(R.string.prompt_time));
                                    }
                                } else if (deviceName.contains("P50")) {
                                    if (LanguageUtil.getLanguageNoDefault(mContext).getId() == 0) {
                                        tv_shut.setDefaultText(String.valueOf(bytes_p50[1]) + getString(R.string.prompt_time));
                                    } else {
                                        tv_shut.setDefaultText(String.valueOf(bytes_p50[1]) + getString(R.string.prompt_time));
                                    }
                                } else if (deviceName.contains("P80")) {

                                } else if (deviceName.contains("T3")) {
                                }
                                // Closes the loading dialog opened in initData and ends the query
                                // chain.
                                dismissLoadingDialog();
                            }
                        });
                        break;
                    case "calibration":
                        Log.d(TAG, "calibration");
                        // Only the first reply after a calibration tap is handled, and it flips
                        // the state, so the device's answer to setCurrentTime is skipped.
                        if (calibrationStats.equals("calibrStart")) {
                            calibrationStats = "calibrOK";
                            if (programAnaly(bytes_p50).equals("OK")) {
                                Log.d(TAG, "default,OK");
                                //把当前时间传给它
                                String nowLongDate = TimeUtils.getNowLongDate();
                                String formatOnlyTime = TimeUtils.formatOnlyTime(nowLongDate);
                                // Splits the formatted time on colons. A time beginning "14:05"
                                // gives hour 14 and minute 5.
                                String[] split1 = formatOnlyTime.split(":");
                                Log.d(TAG, "now_time:" + split1[0] + ":" + split1[1]);
                                // Seconds are always sent as 0.
                                DeviceInformation.getInstance().getPrinterP850().setCurrentTime(Integer.parseInt(split1[0]), Integer.parseInt(split1[1]), 0);
                                Toast.makeText(DeviceDetailActivity.this, getString(R.string.save_sucess), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(DeviceDetailActivity.this, "设置失败!", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case "default":
                        Log.d(TAG, "default");
                        // Reply to an auto-off change. Only the exact text "OK" counts as success;
                        // anything else shows the failure toast.
                        if (programAnaly(bytes_p50).equals("OK")) {
                            Log.d(TAG, "default,OK");
                            Toast.makeText(DeviceDetailActivity.this, getString(R.string.save_sucess), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DeviceDetailActivity.this, "设置失败!", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "nowtime":
                        Log.d(TAG, "nowtime");

                        // Only the first reply after an entry is handled. On OK the countdown is
                        // entered with intoCountdown, and its own reply arrives with clickStatus
                        // already "loosen", so that reply is not handled again.
                        if (clickStatus.equals("down")) {
                            clickStatus = "loosen";
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (programAnaly(bytes_p50).equals("OK")) {
                                        Log.d(TAG, "nowtime,OK");
                                        DeviceInformation.getInstance().getPrinterP850().intoCountdown();
                                        Toast.makeText(DeviceDetailActivity.this, getString(R.string.set_up_sucess), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(DeviceDetailActivity.this, "设置失败!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                        break;
                }
            }
        }
    }
}
