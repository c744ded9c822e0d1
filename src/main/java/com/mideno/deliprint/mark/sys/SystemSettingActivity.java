/*
 * Shows the settings screen as a list of LeftRightTextMenu rows and handles taps on those rows and
 * on the back and logout views. The adapter and tvLoginOut created in initView must exist before
 * initData and initListener run, since both use them. initData loads the saved unit, builds the
 * menu, then asks the server for the newest app version. On success the info is stored in
 * UpdateManager, an upgrade dialog may show, and the menu is rebuilt. Taps are dispatched by menu
 * id, not by position, because rows can be absent.
 */
package com.mideno.deliprint.mark.sys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.asynchttp.AsyncHelper;
import com.mideno.deliprint.mark.asynchttp.ObjectResponseHandler;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.base.LocalCache;
import com.mideno.deliprint.mark.editor.view.UnitPxDialog;
import com.mideno.deliprint.mark.language.LanguageActivity;
import com.mideno.deliprint.mark.language.LanguageUtil;
import com.mideno.deliprint.mark.login.CancelAccountDialog;
import com.mideno.deliprint.mark.logcat.LogcatListActivity;
import com.mideno.deliprint.mark.utils.AppVersionUtil;
import com.mideno.deliprint.mark.utils.DownloadAppUtils;
import com.mideno.deliprint.mark.utils.SPUtil;
import com.mideno.deliprint.mark.utils.ToastUtil;
import com.mideno.deliprint.mark.utils.UpdateManager;
import com.mideno.deliprint.mark.view.RuleActivity;
import com.mideno.deliprint.mark.widget.HLineItemDecoration;
import com.mideno.deliprint.mark.widget.StyleTextView;
import com.mideno.deliprint.mark.widget.UpgradVersionDialog;
import com.talnovik.sdk.PrinterPort;

public class SystemSettingActivity extends InitActivity implements BaseQuickAdapter.OnItemClickListener {

    private LeftRightTextMenuAdapter myAdapter;
    private StyleTextView tvLoginOut;

    /** Taps on the title; from DEBUG_TIMES on, the log files row shows. */
    private int times = 0;
    private static final int DEBUG_TIMES = 5;
    private UpgradVersionDialog upgradVersionDialog;

    private CancelAccountDialog cancelAccountDialog;
    /**
     * Preference key for the chosen unit text; unitText stays "mm" until a saved value or a dialog
     * choice replaces it.
     */
    private static String IN_UNIT_TEXT = "unitText";
    private String unitText = "mm";


    /**
     * Rebuilds the whole list: setNewData(null) first drops the old rows, so the repeat calls
     * after the version fetch and after a unit change do not duplicate rows. The order of addData
     * calls is the order on screen.
     */
    private void addSysMenu() {
        myAdapter.setNewData(null);
        String languageText = LanguageUtil.getLanguage(mContext).getName();
        // An empty language name falls back to the default-language string.
        if (TextUtils.isEmpty(languageText)) {
            languageText = getString(R.string.lang_default);
        }
        myAdapter.addData(new LeftRightTextMenu(LeftRightTextMenu.ID_SYS_LANGUAGE, getString(R.string.select_lang), languageText, ""));
        // The right text is the installed version name. The remark is the new version name only
        // when one exists, else "", which the adapter hides.
        myAdapter.addData(new LeftRightTextMenu(LeftRightTextMenu.ID_SYS_VERSION, getString(R.string.version_updata), UpdateManager.getInstance().getAppVersionName(), UpdateManager.getInstance().hasNewVersion() ? UpdateManager.getInstance().getNewVersionName() : ""));
        myAdapter.addData(new LeftRightTextMenu(LeftRightTextMenu.ID_SYS_FIRMWARE_VERSION, getString(R.string.firmware_version_updata), "", ""));
        myAdapter.addData(new LeftRightTextMenu(LeftRightTextMenu.ID_SYS_UNIT_CONVERSION, getString(R.string.unit_conversion), unitText, ""));
        myAdapter.addData(new LeftRightTextMenu(LeftRightTextMenu.ID_SYS_PRIVACY_POLICY, getString(R.string.privacy), "", ""));
        myAdapter.addData(new LeftRightTextMenu(LeftRightTextMenu.ID_SYS_USER_AGREEMENT, getString(R.string.registration_agreement), "", ""));
        // The logoff row exists only when logged in, so the positions of the rows after it shift;
        // this is why clicks use ids.
        if (LocalCache.isLogin) {
            myAdapter.addData(new LeftRightTextMenu(LeftRightTextMenu.ID_SYS_LOGOFF, getString(R.string.logoff), "", ""));
        }
        myAdapter.addData(new LeftRightTextMenu(LeftRightTextMenu.ID_SYS_ABOUT, getString(R.string.about_us), "", ""));
        if (times >= DEBUG_TIMES) {
            myAdapter.addData(new LeftRightTextMenu(LeftRightTextMenu.ID_SYS_LOGCAT, getString(R.string.logcat_files), "", ""));
        }
    }


    private void getNewVersion() {
        // Sends the current language's dict value. On failure nothing changes, so the menu keeps
        // what the first addSysMenu call built.
        AsyncHelper.getInstance().getNewVersion(LanguageUtil.getLanguageNoDefault(mContext).getDictValue(), new ObjectResponseHandler<AppVersionInfo>() {

            @Override
            public void onSuccess(AppVersionInfo data) {
                // Must come first: hasNewVersion and the rebuilt version row both read from
                // UpdateManager.
                UpdateManager.getInstance().setVersionInfo(data);
                if (UpdateManager.getInstance().hasNewVersion()) {
                    showPopView(data);
                }
                addSysMenu();
            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });
    }

    /**
     * Cancels the account on the server; only a successful reply sends the user to the login
     * screen.
     */
    private void logoff() {
        AsyncHelper.getInstance().cancelAccount(new ObjectResponseHandler<String>() {
            @Override
            public void onSuccess(String data) {
                LocalCache.toLoginActivity(mActivity);
            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });
    }

    private void showLogOffDialog() {
        // Repeats the menu's login check, so a tap when not logged in does nothing.
        if (!LocalCache.isLogin) {
            return;
        }
        // Created once and reused; its callback calls logoff only when the user confirms.
        if (cancelAccountDialog == null) {
            cancelAccountDialog = new CancelAccountDialog(this);
            cancelAccountDialog.setCallback(confirm -> {
                if (confirm) {
                    logoff();
                }
            });
        }
        cancelAccountDialog.show();
    }

    private void showPopView(final AppVersionInfo info) {
        // The version callback can arrive after the screen is gone, so a destroyed activity shows
        // no dialog.
        if (mContext == null || isDestroyed()) {
            return;
        }
        if (upgradVersionDialog == null) {
            upgradVersionDialog = new UpgradVersionDialog(mContext, new UpgradVersionDialog.Callback() {
                @Override
                public void onCancel(AppVersionInfo data) {
                    // When the data marks the upgrade as required ("1"), cancelling also closes
                    // this screen.
                    if ("1".equals(data.getIsRequiredUpgrade())) {
                        finish();
                    }
                }

                @Override
                public void onConfirm(AppVersionInfo data) {
                    DownloadAppUtils.downloadForAutoInstall(mContext, UpdateManager.getInstance().getApkUrl(), getString(R.string.updata_bao), (getString(R.string.new_version) + UpdateManager.getInstance().getNewVersionName()));
                }
            });
        }
        // The dialog is shown only when setData returns true.
        if (upgradVersionDialog.setData(info)) {
            upgradVersionDialog.show();
        }
    }

    @Override
    public void initData() {
        // The saved unit must be known before the menu is built
        String utn = (String) SPUtil.readObject(IN_UNIT_TEXT);
        if (!TextUtils.isEmpty(utn)) {
            unitText = utn;
        }
        addSysMenu();
        getNewVersion();
        // The logout button appears only when logged in, matching the logoff row.
        tvLoginOut.setVisibility(LocalCache.isLogin ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initListener() {
        this.findViewById(R.id.iv_back).setOnClickListener(this);
        this.findViewById(R.id.tv_title).setOnClickListener(this);
        tvLoginOut.setOnClickListener(this);
        myAdapter.setOnItemClickListener(this);
    }

    @Override
    public void initView() {

        myAdapter = new LeftRightTextMenuAdapter();
        RecyclerView recyclerView = this.findViewById(R.id.recycle_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(myAdapter);
        HLineItemDecoration decoration = new HLineItemDecoration(1, getResources().getColor(R.color.color_ededed), HLineItemDecoration.LineType.Center);
        recyclerView.addItemDecoration(decoration);

        // Looked up here because initData and initListener both use it.
        tvLoginOut = this.findViewById(R.id.tv_login_out);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(int id) {
        switch (id) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_title:
                if (++times == DEBUG_TIMES) {
                    addSysMenu();
                }
                break;
            case R.id.tv_login_out:
                // Goes straight to login with no server call, unlike the logoff row, which cancels
                // the account first.
                LocalCache.toLoginActivity(mActivity);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LeftRightTextMenu item = myAdapter.getItem(position);
        // Guards against a position that has no item.
        if (item == null) {
            return;
        }
        switch (item.getId()) {
            case LeftRightTextMenu.ID_SYS_LANGUAGE:
                startActivity(new Intent(mContext, LanguageActivity.class));
                break;
            case LeftRightTextMenu.ID_SYS_VERSION:
                // Uses the info cached by getNewVersion; if that fetch failed or found nothing
                // newer, only the latest-version toast appears.
                if (UpdateManager.getInstance().hasNewVersion()) {
                    showPopView(UpdateManager.getInstance().getAppVersionInfo());
                } else {
                    showToast(getString(R.string.latest_version));
                }
                break;
            case LeftRightTextMenu.ID_SYS_PRIVACY_POLICY:
                Intent intent = new Intent(mContext, RuleActivity.class);
                // Both rule rows open RuleActivity and differ only in the "type" extra.
                intent.putExtra("type", "4");
                startActivity(intent);
                break;
            case LeftRightTextMenu.ID_SYS_USER_AGREEMENT:
                intent = new Intent(mContext, RuleActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case LeftRightTextMenu.ID_SYS_ABOUT:
                String version = AppVersionUtil.getAppVersionName(this);
                intent = new Intent(mContext, AboutUsActivity.class);
                intent.putExtra("version", version);
                startActivity(intent);
                break;
            case LeftRightTextMenu.ID_SYS_LOGOFF:
                showLogOffDialog();
                break;
            case LeftRightTextMenu.ID_SYS_LOGCAT:
                LogcatListActivity.start(this);
                break;
            case LeftRightTextMenu.ID_SYS_FIRMWARE_VERSION:
                // The firmware screen opens only when the printer port reports a connection;
                // otherwise a short toast is shown.
                if (PrinterPort.getInstance(this).isConnected()) {
                    startActivity(new Intent(this, FirmwareUpdateActivity.class));
                } else {
                    ToastUtil.showShort(this, R.string.please_link_print);
                }
                break;
            case LeftRightTextMenu.ID_SYS_UNIT_CONVERSION:
                // A new dialog is made on each tap. Its input is saved under IN_UNIT_TEXT and the
                // menu is rebuilt, so the unit row shows the choice at once. After a restart,
                // initData reads the saved value, so the row shows it instead of "mm".
                UnitPxDialog dialog = new UnitPxDialog(this);
                dialog.setCallback(new UnitPxDialog.Callback() {
                    @Override
                    public void onInput(String desc) {
                        unitText = desc;
                        SPUtil.saveObject(IN_UNIT_TEXT, unitText);
                        addSysMenu();
                    }
                });
                dialog.show();

                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_system_setting;
    }
}
