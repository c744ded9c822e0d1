/*
 * The home screen that SplashActivity opens. It hosts HeadFragment, which drives the home
 * screen's views in this layout and gets this screen's permission results and new intents, and
 * the "mine" drawer: the account entry (the profile when logged in, else
 * the login screen) and the LeftRightIconMenu rows leading to the device, printer, help and
 * settings screens. It starts the printer layer (DeviceInformation.init) for the screens after it.
 */
package com.mideno.deliprint.mark;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caysn.autoreplyprint.caprint.CAPrinterConnector;
import com.mideno.deliprint.mark.account.AccountInfoActivity;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.base.LocalCache;
import com.mideno.deliprint.mark.device.DeviceDetailActivity;
import com.mideno.deliprint.mark.device.DeviceInformation;
import com.mideno.deliprint.mark.device.DeviceListActivity;
import com.mideno.deliprint.mark.home.LeftRightIconMenu;
import com.mideno.deliprint.mark.home.LeftRightIconMenuAdapter;
import com.mideno.deliprint.mark.home.fragment.HeadFragment;
import com.mideno.deliprint.mark.login.LoginActivity;
import com.mideno.deliprint.mark.sys.SystemSettingActivity;
import com.mideno.deliprint.mark.utils.Util;
import com.mideno.deliprint.mark.view.CloudDocumentsActivity;
import com.mideno.deliprint.mark.view.HtmlActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills InitActivity's hooks. getLayoutId supplies the layout, initView builds the drawer menu,
 * initData starts the printer layer and adds HeadFragment, and initListener wires clicks to
 * onClick. Each menu row's click passes its id to onMenu, which opens the matching screen. Some
 * rows check LocalCache.isLogin at click time and send a user who is not logged in to the login
 * screen. onResume rewrites the account line each time the screen comes back, so a login or logout
 * made elsewhere shows here.
 */
public class HeadActivity extends InitActivity {
    /** The vendor SDK's printer link, shared by every screen that prints through it. */
    public static CAPrinterConnector printerConnector = new CAPrinterConnector();

    private DrawerLayout mDrawerLayout;
    private TextView mTvAccount;
    private HeadFragment mHeadFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_head;
    }

    @Override
    public void initView() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mTvAccount = findViewById(R.id.tv_account);
        RecyclerView rvMenu = findViewById(R.id.rv_menu);
        rvMenu.setLayoutManager(new LinearLayoutManager(this));
        // The list order is the row order, and the click listener looks up ids by position in this
        // same list.
        List<LeftRightIconMenu> menus = new ArrayList<>();
        menus.add(new LeftRightIconMenu(LeftRightIconMenu.ID_MY_DEVICE, R.drawable.menu_device, R.string.my_device));
        menus.add(new LeftRightIconMenu(LeftRightIconMenu.ID_MY_FILES, R.drawable.menu_files, R.string.my_files));
        menus.add(new LeftRightIconMenu(LeftRightIconMenu.ID_MY_PRINTER, R.drawable.menu_printer, R.string.my_printer));
        menus.add(new LeftRightIconMenu(LeftRightIconMenu.ID_SYS_WX_KF, R.drawable.menu_wx, R.string.wx_kf));
        menus.add(new LeftRightIconMenu(LeftRightIconMenu.ID_SYS_TEL_KF, R.drawable.menu_tel, R.string.tel_kf));
        menus.add(new LeftRightIconMenu(LeftRightIconMenu.ID_SYS_HELPER, R.drawable.menu_help, R.string.user_help));
        menus.add(new LeftRightIconMenu(LeftRightIconMenu.ID_SYS_SETTING, R.drawable.menu_setting, R.string.system_setting));
        LeftRightIconMenuAdapter adapter = new LeftRightIconMenuAdapter();
        adapter.setNewData(menus);
        adapter.setOnItemClickListener((a, view, position) -> onMenu(menus.get(position).getId()));
        rvMenu.setAdapter(adapter);
    }

    @Override
    public void initData() {
        DeviceInformation.getInstance().init(this, null);
        mHeadFragment = new HeadFragment();
        // add with a tag and no container id attaches the fragment without a view slot of its own.
        // commitNow attaches it before initData returns, so later intents and permission results
        // find it.
        getSupportFragmentManager().beginTransaction().add(mHeadFragment, "head").commitNow();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // InitActivity hands the launch intent here too, before the fragment is made.
        if (mHeadFragment != null) {
            Bundle extras = intent.getExtras();
            // An intent with no extras is passed on as an empty Bundle, so the fragment never
            // receives null.
            mHeadFragment.onNewIntent(extras == null ? new Bundle() : extras);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The fragment's own requests come back to it through super under codes above 16 bits;
        // only those made with this activity (EasyPermissions with getActivity()) are handed on.
        if ((requestCode & 0xffff0000) == 0) {
            mHeadFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_mine).setOnClickListener(this);
        mTvAccount.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the account name when logged in and the login prompt otherwise.
        mTvAccount.setText(LocalCache.isLogin ? LocalCache.getAccountName("") : getString(R.string.login_now));
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.iv_mine) {
            mDrawerLayout.openDrawer(Gravity.START);
        } else if (id == R.id.tv_account) {
            startActivity(new Intent(this, LocalCache.isLogin ? AccountInfoActivity.class : LoginActivity.class));
        }
    }

    private void onMenu(int id) {
        // An id not listed here does nothing.
        switch (id) {
            case LeftRightIconMenu.ID_MY_DEVICE:
                startActivity(new Intent(this, DeviceDetailActivity.class));
                break;
            case LeftRightIconMenu.ID_MY_FILES:
                // Cloud files need an account, so a user who is not logged in is taken to the
                // login screen instead.
                startActivity(new Intent(this, LocalCache.isLogin ? CloudDocumentsActivity.class : LoginActivity.class));
                break;
            case LeftRightIconMenu.ID_MY_PRINTER:
                startActivity(new Intent(this, DeviceListActivity.class));
                break;
            case LeftRightIconMenu.ID_SYS_WX_KF:
                // The launch intent is null when that package is not installed, and a toast is
                // shown instead.
                Intent wx = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                if (wx != null) {
                    startActivity(wx);
                } else {
                    showToast(getString(R.string.not_supported));
                }
                break;
            case LeftRightIconMenu.ID_SYS_TEL_KF:
                // "tel:" with no number opens the dialer empty. The availability check skips
                // startActivity when no app handles the intent, which would otherwise throw
                // ActivityNotFoundException, and nothing is shown in that case.
                Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
                if (Util.isIntentAvailable(this, dial)) {
                    startActivity(dial);
                }
                break;
            case LeftRightIconMenu.ID_SYS_HELPER:
                // Opens the help page in HtmlActivity, with the page title and the URL that
                // LocalCache gives for this context.
                HtmlActivity.start(this, getString(R.string.user_help), LocalCache.getAppCourseUrl(this));
                break;
            case LeftRightIconMenu.ID_SYS_SETTING:
                startActivity(new Intent(this, SystemSettingActivity.class));
                break;
        }
    }
}
