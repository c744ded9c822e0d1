/*
 * The home screen that SplashActivity opens. It hosts HeadFragment once the home screen's parts
 * are in; until then it shows the home screen's frame.
 */
package com.mideno.deliprint.mark;

import com.caysn.autoreplyprint.caprint.CAPrinterConnector;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.device.DeviceInformation;

public class HeadActivity extends InitActivity {
    /** The vendor SDK's printer link, shared by every screen that prints through it. */
    public static CAPrinterConnector printerConnector = new CAPrinterConnector();

    @Override
    public int getLayoutId() {
        return R.layout.activity_head;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        DeviceInformation.getInstance().init(this, null);
    }

    @Override
    public void initListener() {
    }
}
