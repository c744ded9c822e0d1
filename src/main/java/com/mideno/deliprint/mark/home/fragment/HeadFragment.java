/*
 * Drives the home screen: it builds a feature grid whose items depend on the selected device type
 * and language, routes each tapped item to an editor, picker or list screen, and leads a connect
 * tap through Bluetooth permission, adapter enablement and location permission before showing the
 * scan-and-connect dialog. onResume picks the remote device model, from the local cache or from
 * the server. setRemoteDevice writes that model into DeviceInformation as the default type and
 * rebuilds the menu, so most later branching reads that shared state. For device names with one
 * marker, a timer started in onStart posts a message every five seconds that calls
 * inductionPrint(). Bytes arriving in a STANDARD_ACTION broadcast then trigger a cloud template
 * lookup whose result fills a banner. The timer is cancelled in onPause and onDestroy, and the
 * receiver registered in initData is unregistered in onDestroy.
 */
package com.mideno.deliprint.mark.home.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.base.android.util.display.DisplayUtils;

import cn.com.heaton.blelibrary.ble.Ble;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.asynchttp.AsyncHelper;
import com.mideno.deliprint.mark.asynchttp.ObjectResponseHandler;
import com.mideno.deliprint.mark.base.InitFragment;
import com.mideno.deliprint.mark.base.IntentCallBackInterface;
import com.mideno.deliprint.mark.base.LocalCache;
import com.mideno.deliprint.mark.bluetooth.BleRssiDevice;
import com.mideno.deliprint.mark.device.DeviceDetailActivity;
import com.mideno.deliprint.mark.device.DeviceInformation;
import com.mideno.deliprint.mark.device.LocalDevice;
import com.mideno.deliprint.mark.device.RemoteDevice;
import com.mideno.deliprint.mark.device.RemoteDeviceListActivity;
import com.mideno.deliprint.mark.dialog.PaperTypeTipsDialog;
import com.mideno.deliprint.mark.dialog.TemplatePromptDialog;
import com.mideno.deliprint.mark.editor.ExcelListActivity;
import com.mideno.deliprint.mark.editor.LabelPaperActivity;
import com.mideno.deliprint.mark.editor.view.SwitchWidthDialog;
import com.mideno.deliprint.mark.eventbus.EventBusEntity;
import com.mideno.deliprint.mark.file.KreaVersionSaveActivity;
import com.mideno.deliprint.mark.file.ScanPrintingActivity;
import com.mideno.deliprint.mark.file.WebPrintingActivity;
import com.mideno.deliprint.mark.framework.util.ActivityManagerUtil;
import com.mideno.deliprint.mark.gallery.editimage.EditImageActivity;
import com.mideno.deliprint.mark.home.HeadGridMenuAdapter;
import com.mideno.deliprint.mark.home.HeadMenu;
import com.mideno.deliprint.mark.home.HomeMenuAdapter;
import com.mideno.deliprint.mark.home.LocalRecordAdapter;
import com.mideno.deliprint.mark.language.LanguageUtil;
import com.mideno.deliprint.mark.login.LoginActivity;
import com.mideno.deliprint.mark.model.DraftSticker;
import com.mideno.deliprint.mark.model.LabelDraft;
import com.mideno.deliprint.mark.template.CloudTemplateActivity;
import com.mideno.deliprint.mark.template.CloudTemplateDetailActivity;
import com.mideno.deliprint.mark.template.bean.Template;
import com.mideno.deliprint.mark.utils.FastClickUtil;
import com.mideno.deliprint.mark.utils.FilesUtils;
import com.mideno.deliprint.mark.utils.PictureSelectorUtil;
import com.mideno.deliprint.mark.utils.SPUtil;
import com.mideno.deliprint.mark.utils.ThreadManager;
import com.mideno.deliprint.mark.view.AddLableAllActivity;
import com.mideno.deliprint.mark.view.CloudDocumentsActivity;
import com.mideno.deliprint.mark.view.ConnectingBluetoothDialog;
import com.mideno.deliprint.mark.view.HContinuousPaperActivity;
import com.mideno.deliprint.mark.view.HtmlActivity;
import com.mideno.deliprint.mark.view.PaperTypeSelectDialog;
import com.mideno.deliprint.mark.view.PrintPreViewActivity;
import com.mideno.deliprint.mark.view.ScanActivity;
import com.mideno.deliprint.mark.view.StickerActivity;
import com.mideno.deliprint.mark.view.bill.BillActivity;
import com.mideno.deliprint.mark.view.paycode.PayCodeHomeActivity;
import com.mideno.deliprint.mark.widget.CameraPermissionDialog;
import com.mideno.deliprint.mark.widget.DrawableTextView;
import com.mideno.deliprint.mark.widget.LocationPermissionDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.renvefen.common.easypermissions.EasyPermissions;
import com.renvefen.common.easypermissions.helper.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Acts both as the click target for the quick adapter's items and as the permission callback
 * target. Grid taps come through the separate itemCallback field, and view clicks arrive as ids in
 * onClick(int).
 */
public class HeadFragment extends InitFragment implements BaseQuickAdapter.OnItemClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * The IntentFilter registered in initData and the check in StandardReceiver.onReceive both
     * compare against this exact string, so changing it here changes both sides of the match at
     * once.
     */
    public static final String STANDARD_ACTION = "com.home.fragment.HomeFragment";
    private static final String TAG = "HomeFragment";
    public static final int REQUEST_PERMISSION_LOCATION = 2;
    public static final int REQUEST_PERMISSION_WRITE = 3;
    /**
     * LOCATION_REQUEST_CODE is shared by the album permission requests and the location permission
     * request, so the request code alone does not tell which of the two flows a result belongs to.
     */
    public static final int LOCATION_REQUEST_CODE = 1001;
    public static final int BLUETOOTH_REQUEST_CODE = 1002;
    public static String[] LOCATION_PERMISSION = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
    /**
     * This is a mutable static. On API 33 and later the menu handlers overwrite it with
     * LOCATION_ANDROID13_ACCESS_ALBUM before every check, so after the first such tap it holds
     * that array for the rest of the process.
     */
    public static String[] LOCATION_ACCESS_ALBUM = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_NETWORK_STATE"};
    public static String[] LOCATION_ANDROID13_ACCESS_ALBUM = new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.ACCESS_NETWORK_STATE", "android.permission.CAMERA"};
    private static final int REQUEST_ENABLE_BT = 1;
    public static final int REQUEST_CODE_CHOOSE = 1000;
    public static final int ACTION_REQUEST_EDITIMAGE = 9;
    private Button btSwitchWidth;
    private DrawableTextView tv_add_label;
    private DrawableTextView tvRemoteDevice;
    private DrawableTextView drawableCloudTemplate;
    private Button btConnectState;
    private TextView tvWidth, tvConnectText;
    private RelativeLayout rlSSize;
    private GridView gvMenu;
    private HeadGridMenuAdapter menuAdapter;
    private HomeMenuAdapter homeMenuAdapter;
    private List<HeadMenu> homeMenuList;
    private LocalRecordAdapter adapter;
    private PaperTypeSelectDialog paperTypeSelectDialog;
    private PaperTypeTipsDialog paperTypeTipsDialog;
    private RelativeLayout rlInductionPrint;
    private ImageView ivInductionPrint;
    private ImageView ivHelp;
    /**
     * Only "induction" is ever assigned here, and StandardReceiver acts on a broadcast only while
     * this field holds that value.
     */
    private String type = "induction";
    private StandardReceiver standardReceiver;
    private LocationPermissionDialog locationPermissionDialog;
    /**
     * Gate between the Bluetooth-enable request and the worker thread waiting on it. It is
     * non-null only while a request is pending, and isBluetoothOK refuses to launch a second
     * request while it is set.
     */
    private ConditionVariable cv;
    private BluetoothAdapter mBluetoothAdapter;
    private boolean induction = false;
    /**
     * Message code that the timer task posts and the handler matches; any value works as long as
     * both sides use this field.
     */
    private int IV_INDUCTION_PRINT = 100;
    private Timer timer;
    private TimerTask task;
    /**
     * Last code taken from a broadcast. It starts at "0001" and is reset to it on an error reply,
     * so a repeated identical code does not trigger a second lookup.
     */
    private String cloudId = "0001";
    /**
     * Id of the last template fetched successfully. It stays 0 until a lookup succeeds, and a tap
     * on the banner passes it to the detail screen.
     */
    private long templateId;
    private Ble<BleRssiDevice> ble = Ble.getInstance();
    private ConnectingBluetoothDialog scanAndConnectDialog;
    /**
     * Holds a permission callback only while a system permission request is outstanding.
     * requestPermission clears it first on every call.
     */
    private EasyPermissions.Callback callbacks;
    private TextView tvTitles;
    private TextView tvContent;

    /**
     * Routes grid taps by HeadMenu id rather than by position, so the order in which setHomeMenu
     * adds items does not affect which screen opens. Each id here must match an id given to a
     * HeadMenu in setHomeMenu.
     */
    public HeadGridMenuAdapter.ItemCallback itemCallback = new HeadGridMenuAdapter.ItemCallback() {
        @Override
        public void onItemClick(int position, int menuId) {
            // When isFastClick() reports a recent tap, the whole tap is ignored. This keeps a
            // double tap from opening the same screen twice.
            if (!FastClickUtil.isFastClick()) {
                if (menuId == 0) {
                    // The label path shows the tips dialog in its non-continuous form.
                    // LabelPaperActivity starts either from the dialog's callback or at once, if
                    // the user has already turned the tips off.
                    showPaperTypeTipsDialog(false, () -> LabelPaperActivity.start(mActivity));
                } else if (menuId == 1) {
                    PayCodeHomeActivity.start(mActivity);
                } else if (menuId == 4) {
                    // The bill screen uses the continuous form of the tips dialog.
                    // showPaperTypeTipsDialog then picks one of two continuous variants from the
                    // device type.
                    showPaperTypeTipsDialog(true, () -> {
                        Intent intent = new Intent(mActivity, BillActivity.class);
                        startActivity(intent);
                    });
                } else if (menuId == 3) {
                    // On API 33 and later, image access is checked against the media-images set
                    // instead of the storage set. This line swaps the static array before the
                    // check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        LOCATION_ACCESS_ALBUM = LOCATION_ANDROID13_ACCESS_ALBUM;
                    }
                    // Both branches need every permission in the array. If even one is missing,
                    // the user gets the explanatory dialog instead.
                    if (EasyPermissions.hasPermissions(mContext, LOCATION_ACCESS_ALBUM)) {
                        Log.d("prcture,", "LOCATION_ACCESS_ALBUM:" + LOCATION_ACCESS_ALBUM);
                        // A fixed group of device types uses the multi-image selector, which opens
                        // one edit screen per chosen file. Every other type picks a single picture
                        // that goes straight to print preview.
                        if (TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "S8")
                                ||TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "S2")
                                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "D210")
                                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "A50")) {
                            startActivityForResult(new Intent(mContext, MultiImageSelectorActivity.class), new IntentCallBackInterface() {
                                @Override
                                public void onResultOK(Intent data) {
                                    // 获取返回的图片列表
                                    if (data != null) {
                                        // Each selected path opens its own EditImageActivity with
                                        // a fresh output file from genEditFile. For example, three
                                        // chosen images start three edit screens, each with its
                                        // own target file, all in "image" mode.
                                        List<String> path = data.getStringArrayListExtra("select_result");
                                        for (String s : path) {
                                            File editFile = FilesUtils.genEditFile();
                                            EditImageActivity.start(mActivity, s, editFile.getAbsolutePath(), ACTION_REQUEST_EDITIMAGE, "image");
                                        }
                                    }
                                }

                                @Override
                                public void onResultCanceled(Intent data) {

                                }
                            });
                        } else {
                            // The single-picture path first passes through the continuous tips
                            // dialog. The picker opens only from that dialog's callback, or at
                            // once when the tips are turned off.
                            showPaperTypeTipsDialog(true, () -> {
                                PictureSelectorUtil.startPictureSelector(getContext(), true).forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onCancel() {
                                        Log.d("home,", "onCancel:");
                                    }

                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        // Only the first chosen item is used. localMedia.isCompressed()
                                        // decides which of the item's two path getters supplies
                                        // the file path.
                                        LocalMedia localMedia = result.get(0);
                                        String path = "";
                                        if (localMedia.isCompressed()) {
                                            path = localMedia.getCompressPath();
                                        } else {
                                            path = localMedia.getRealPath();
                                        }
                                        // The "print_img" flag together with "path" tells the
                                        // preview screen to print the chosen image file.
                                        Intent mIntent = new Intent(mContext, PrintPreViewActivity.class);
                                        mIntent.putExtra("print_img", true);
                                        mIntent.putExtra("path", path);
                                        startActivity(mIntent);
                                    }
                                });
                            });
                        }
                    } else {
                        // Without the permissions, an explanatory dialog comes first, and the
                        // system request fires only if the user confirms it. Cancelling the dialog
                        // does nothing.
                        CameraPermissionDialog dialog = new CameraPermissionDialog(mContext, new CameraPermissionDialog.Callback() {
                            @SuppressLint("Range")
                            @Override
                            public void onConfirm() {
                                // The swap is repeated here because the dialog callback can run on
                                // a fresh fragment where the earlier swap has not yet happened in
                                // this code path.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    LOCATION_ACCESS_ALBUM = LOCATION_ANDROID13_ACCESS_ALBUM;
                                }
                                String permissionsHint = (String) getResources().getText(R.string.open_permissions);
                                // This request passes the hosting activity rather than this
                                // fragment, unlike the equivalent request in onItemClick, which
                                // passes this.
                                EasyPermissions.requestPermissions(getActivity(), permissionsHint, HeadFragment.LOCATION_REQUEST_CODE, LOCATION_ACCESS_ALBUM);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        dialog.setTextData(getResources().getString(R.string.album_permission));
                        dialog.show();
                    }
                } else if (menuId == 5) {
                    // The cloud template list opens only after the user confirms the prompt
                    // dialog.
                    TemplatePromptDialog promptDialog = new TemplatePromptDialog(mContext, new TemplatePromptDialog.Callback() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(mActivity, CloudTemplateActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    promptDialog.show();
                } else if (menuId == 2) {
                    // Without a login, all tracked activities are closed and the login screen
                    // starts. The return stops the cloud documents screen from opening on top of
                    // it.
                    if (!LocalCache.isLogin) {
                        ActivityManagerUtil.getInstance().closeAll();
                        startActivity(new Intent(mContext, LoginActivity.class));
                        return;
                    }
                    startActivity(new Intent(mActivity, CloudDocumentsActivity.class));
                } else if (menuId == 7) {
                    // Ids 7 and 10 open the same list screen. The "pdf" extra selects its mode:
                    // "pdf" here and "DocumentsPrinting" for id 10.
                    Intent i = new Intent(getContext(), ExcelListActivity.class);
                    i.putExtra("pdf", "pdf");
                    startActivity(i);
                } else if (menuId == 8) {
                    startActivity(new Intent(mActivity, KreaVersionSaveActivity.class));
                } else if (menuId == 10) {
                    Intent in = new Intent(mActivity, ExcelListActivity.class);
                    in.putExtra("pdf", "DocumentsPrinting");
                    startActivity(in);
                } else if (menuId == 11) {
                    startActivity(new Intent(mActivity, WebPrintingActivity.class));
                } else if (menuId == 12) {
                    startActivity(new Intent(mActivity, ScanPrintingActivity.class));
                } else if (menuId == 13) {
                    // Id 13 follows the multi-image path of id 3 but opens the edit screen in
                    // "tattooing" mode and skips the device-type check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        LOCATION_ACCESS_ALBUM = LOCATION_ANDROID13_ACCESS_ALBUM;
                    }
                    if (EasyPermissions.hasPermissions(mContext, LOCATION_ACCESS_ALBUM)) {
                        startActivityForResult(new Intent(mContext, MultiImageSelectorActivity.class), new IntentCallBackInterface() {
                            @Override
                            public void onResultOK(Intent data) {
                                // 获取返回的图片列表
                                if (data != null) {
                                    List<String> path = data.getStringArrayListExtra("select_result");
                                    for (String s : path) {
                                        File editFile = FilesUtils.genEditFile();
                                        EditImageActivity.start(mActivity, s, editFile.getAbsolutePath(), ACTION_REQUEST_EDITIMAGE, "tattooing");
                                    }
                                }
                            }

                            @Override
                            public void onResultCanceled(Intent data) {

                            }
                        });
                    } else {
                        // Unlike id 3, a missing permission here goes straight to the system
                        // request with no explanatory dialog.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            LOCATION_ACCESS_ALBUM = LOCATION_ANDROID13_ACCESS_ALBUM;
                        }
                        String permissionsHint = (String) getResources().getText(R.string.open_permissions);
                        EasyPermissions.requestPermissions(getActivity(), permissionsHint, HeadFragment.LOCATION_REQUEST_CODE, LOCATION_ACCESS_ALBUM);
                    }
                } else if (menuId == 14) {
                    Log.d("head,", "HeadMenu.VIDEO_TUTORIALS--->");
                    Log.d("head,", "CyLabelActivity--->");
                    // The help page takes its URL from LocalCache.getAppCourseUrl and its title
                    // from the user_help string.
                    HtmlActivity.start(mActivity, getString(R.string.user_help), LocalCache.getAppCourseUrl(mContext));
                }
            }
        }
    };

    /**
     * Both the Timer and its TimerTask must be cancelled and nulled. A cancelled TimerTask cannot
     * be scheduled again, and startTimer creates new ones only when these fields are null.
     */
    private void closeTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Looks up a template by the code taken from a broadcast, passing the current language's dict
     * value. The loading dialog shown here is always dismissed in setData, whichever callback
     * runs.
     */
    private void getCloudTemplate(String id) {
        showLoadingDialog();
        AsyncHelper.getInstance().findTemplateByBarCode(id, LanguageUtil.getLanguageNoDefault(mContext).getDictValue(), new ObjectResponseHandler<Template>() {
            @Override
            public void onSuccess(Template data) {
                Log.d("cloud,", "onSuccess,data:" + data.getId());
                // templateId is stored before setData so that a tap on the banner opens the
                // template the banner now shows.
                templateId = data.getId();
                setData(data);
            }

            @Override
            public void onFailure(int statusCode, String message) {
                Log.d("cloud,", "onFailure,statusCode:" + statusCode + ",message:" + message);
                // The banner is hidden and cloudId reset, so the same code is looked up again
                // when it next arrives.
                cloudId = "0001";
                rlInductionPrint.setVisibility(View.GONE);
                // Failure passes null, which only dismisses the loading dialog and leaves the
                // banner text and image as they were.
                setData(null);
            }
        });
    }

    /**
     * Reads saved drafts on the single-thread pool so storage access stays off the UI thread. It
     * then moves each sticker path to a per-draft folder when the file exists there.
     */
    private void getLocalRecordData() {
        ThreadManager.getSinglePool().execute(() -> {
            List<LabelDraft> draftList = (List<LabelDraft>) SPUtil.readObjFromSDCard();
            File file = Environment.getExternalStorageDirectory();
            if (draftList != null) {
                for (int i = 0; i < draftList.size(); i++) {
                    LabelDraft labelDraft = draftList.get(i);
                    List<DraftSticker> draftStickers = labelDraft.getDraftStickers();
                    // The per-draft folder is external storage plus "/yxq/" plus the draft's time
                    // value. Example: time 123 gives <external>/yxq/123.
                    String filePath = file.getPath() + "/yxq/" + labelDraft.getTime();
                    File filepath = new File(filePath);
                    for (int j = 0; j < draftStickers.size(); j++) {
                        if (draftStickers.get(j).getPath() != null) {
                            // Only the last segment after the final '/' is kept. Example: a
                            // sticker path a/b/c.png in draft 123 becomes
                            // <external>/yxq/123/c.png, but only when that file exists; otherwise
                            // the old path stays.
                            String[] split = draftStickers.get(j).getPath().split("/");
                            String newPath = filepath.getPath() + "/" + split[split.length - 1];
                            File newfile = new File(newPath);
                            if (newfile.exists()) {
                                draftList.get(i).getDraftStickers().get(j).setPath(newfile.getPath());
                            }
                        }
                    }
                }
            }
            // This runs even when draftList is null, so the adapter is then handed null through
            // setLocalRecordData.
            setLocalRecordData(draftList);
        });
    }

    /**
     * Posts to the UI thread because isBluetoothOK also calls this from a pool thread, and dialogs
     * must be built and shown on the main thread.
     */
    private void hasLocationPermissions() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!hasPermissions(LOCATION_PERMISSION)) {
                    // The location dialog is built once and reused, so its callbacks and text are
                    // set only on first use.
                    if (locationPermissionDialog == null) {
                        locationPermissionDialog = new LocationPermissionDialog(mContext, new LocationPermissionDialog.Callback() {
                            @Override
                            public void onCancel() {
                                // Cancelling still warns when the system location setting is off,
                                // since scanning may then find nothing.
                                if (!isLocationEnabled()) {
                                    showToast(getResources().getString(R.string.local_notice));
                                }
                            }

                            @Override
                            public void onConfirm() {
                                requestLocationPermissions();
                            }
                        });
                        locationPermissionDialog.setTextData(getResources().getString(R.string.pemission_location));
                    }
                    locationPermissionDialog.show();
                } else {
                    // With location permission already held, the scan-and-connect dialog opens at
                    // once.
                    showDeviceScanAndConnectDialog();
                }
            }
        });
    }

    @Override
    public void initData() {
        // setHomeMenu uses menuAdapter, and setLocalDeviceStatus uses tvConnectText and
        // btConnectState. All three are assigned in initView, so initView must have run before
        // this.
        setHomeMenu();
        standardReceiver = new StandardReceiver();
        IntentFilter intentFilter = new IntentFilter(
                STANDARD_ACTION);
        // API 33 added the exported-flag overload. RECEIVER_NOT_EXPORTED limits delivery of this
        // action to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(standardReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(standardReceiver, intentFilter);
        }
        // The width label and the stored "printWidth" are reset to 210 on every initData,
        // replacing any width chosen earlier through the switch dialog.
        tvWidth.setText(getResources().getText(R.string.paper_width) + "210");
        SPUtil.saveObject(mContext, "printWidth", 210);
        setLocalDeviceStatus();

    }

    /**
     * Chooses the help banner image from the language id. Id 0, and any id outside the cases
     * below, leave the image set by the layout unchanged.
     */
    public void initImage() {
        if (LanguageUtil.getLanguageNoDefault(getContext()).getId() != 0) {
            switch ((int) LanguageUtil.getLanguageNoDefault(mContext).getId()) {
                case 2:
                    // ImageDecoder exists only from API 28. Below that, language id 2 gets no
                    // banner change at all.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        try {
                            ImageDecoder.Source src = ImageDecoder.createSource(getResources(), R.drawable.sy_banner_en);
                            Drawable drawable = ImageDecoder.decodeDrawable(src);
                            ivHelp.setImageDrawable(drawable);
                            // An animated image decodes to an Animatable drawable, which must be
                            // started explicitly or it shows only its first frame.
                            if (drawable instanceof Animatable) ((Animatable) ivHelp.getDrawable()).start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 3:
                    // Language id 3 picks between two banners based on the device type.
                    if (TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "LP90")) {
                        ivHelp.setImageResource(R.drawable.sy_banner_ko);
                    } else {
                        ivHelp.setImageResource(R.drawable.sy_banner_en);
                    }
                    break;
                case 4:
                    ivHelp.setImageResource(R.drawable.sy_banner_ry);
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                    ivHelp.setImageResource(R.drawable.sy_banner_en);
                    break;
            }
        }
    }

    /**
     * Only these four views get this fragment as a click listener here. drawable_cloud_template,
     * bt_switch_width and bt_connect_state receive it in initView instead.
     */
    @Override
    public void initListener() {
        findViewById(R.id.tv_add_label).setOnClickListener(this);
        findViewById(R.id.tv_scan).setOnClickListener(this);
        findViewById(R.id.iv_induction_print).setOnClickListener(this);
        findViewById(R.id.tv_remote_device).setOnClickListener(this);

    }

    @Override
    public void initView() {
        tvRemoteDevice = findViewById(R.id.tv_remote_device);
        drawableCloudTemplate = findViewById(R.id.drawable_cloud_template);
        drawableCloudTemplate.setOnClickListener(this);
        tv_add_label = findViewById(R.id.tv_add_label);
        rlSSize = findViewById(R.id.rl_s_size);
        tvWidth = findViewById(R.id.tv_width);
        btSwitchWidth = findViewById(R.id.bt_switch_width);
        btSwitchWidth.setOnClickListener(this);
        btConnectState = findViewById(R.id.bt_connect_state);
        btConnectState.setOnClickListener(this);
        tvConnectText = findViewById(R.id.tv_connect_text);
        gvMenu = findViewById(R.id.gv_menu);
        homeMenuAdapter = new HomeMenuAdapter();
        menuAdapter = new HeadGridMenuAdapter(getContext());
        gvMenu.setAdapter(menuAdapter);
        // The grid sends its taps to itemCallback. homeMenuAdapter is wired to onItemClick
        // instead.
        menuAdapter.setOnItemClickListener(itemCallback);
        homeMenuAdapter.setOnItemClickListener(this);
        adapter = new LocalRecordAdapter();
        // The record cards are sized from DisplayUtils.getScreenWidth(mContext) minus the dp_54 dimension, with dp_100
        // as the second size value.
        adapter.setSize(DisplayUtils.getScreenWidth(mContext) - getResources().getDimensionPixelSize(R.dimen.dp_54), getResources().getDimensionPixelSize(R.dimen.dp_100));

        View view = LayoutInflater.from(mActivity).inflate(R.layout.empty_view, null, false);
        adapter.setEmptyView(view);
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            LabelDraft labelDraft = adapter.getItem(position);
            if (labelDraft != null) {
                if (!FastClickUtil.isFastClick()) {
                    Intent intent;
                    // A draft whose pager_type is "3" reopens in the continuous-paper editor.
                    // Every other value, including null, opens the sticker editor.
                    if ("3".equals(labelDraft.getPager_type())) {
                        intent = new Intent(mActivity, HContinuousPaperActivity.class);
                    } else {
                        intent = new Intent(mActivity, StickerActivity.class);
                    }
                    intent.putExtra("LabelDraft", labelDraft);
                    intent.putExtra("pager_type", labelDraft.getPager_type());
                    intent.putExtra("name", labelDraft.getLable_name());
                    // Width and height are stored as strings and must be decimal integers, because
                    // Integer.valueOf throws NumberFormatException otherwise.
                    intent.putExtra("lable_width", Integer.valueOf(labelDraft.getLable_width()));
                    intent.putExtra("lable_height", Integer.valueOf(labelDraft.getLable_height()));
                    intent.putExtra("edit", true);
                    startActivity(intent);
                }
            }
        });
        rlInductionPrint = findViewById(R.id.rl_induction_print);
        ivInductionPrint = findViewById(R.id.iv_induction_print);
        tvTitles = findViewById(R.id.tv_titles);
        tvContent = findViewById(R.id.tv_content);
        // Cached once; onClick treats a null adapter as a device without Bluetooth.
        // isBluetoothEnabled still queries the default adapter on every call.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Returns false both when there is no adapter and when the adapter is switched off.
     */
    public boolean isBluetoothEnabled() {
        return BluetoothAdapter.getDefaultAdapter() != null &&
                BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    /**
     * Reads the system location mode. A missing setting is treated the same as location being off.
     */
    public boolean isLocationEnabled() {
        try {
            int locationMode = Settings.Secure.getInt(getContext().getContentResolver(),
                    Settings.Secure.LOCATION_MODE);
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @SuppressLint({"NonConstantResourceId", "MissingPermission"})
    @Override
    public void onClick(int view) {
        // Switches on view ids, which is why the NonConstantResourceId lint warning is suppressed
        // above.
        switch (view) {
            case R.id.bt_switch_width:
                SwitchWidthDialog paperWidthDialog = new SwitchWidthDialog(mContext);
                paperWidthDialog.setCallback(new SwitchWidthDialog.Callback() {
                    @Override
                    public void onResult(int printWidth) {
                        // The new width is saved to "printWidth" and shown in the label only while
                        // the label view exists.
                        if (tvWidth != null) {
                            Log.d("print,", "onResult，printWidth写入:" + printWidth);
                            SPUtil.saveObject(mContext, "printWidth", printWidth);
                            tvWidth.setText(getResources().getText(R.string.paper_width) + String.valueOf(printWidth));
                        }
                    }
                });
                paperWidthDialog.show();
                break;
            case R.id.tv_add_label:
                if (!FastClickUtil.isFastClick()) {
                    Log.d("", "");
                    // A fixed list of device types goes straight to label paper selection. Every
                    // other type must first pick continuous or non-continuous paper in
                    // showPagerType.
                    if (TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P15")
                            || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P11")
                            || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "D100")
                            || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "D50")
                            || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "LuckP_D1")
                            || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "M1")
                            || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "LP15")
                            || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P1S")) {
                        LabelPaperActivity.start(mActivity);
                    } else {
                        showPagerType();
                    }
                }
                break;
            case R.id.drawable_cloud_template:
                TemplatePromptDialog promptDialog = new TemplatePromptDialog(mContext, new TemplatePromptDialog.Callback() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(mActivity, CloudTemplateActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                promptDialog.show();
                break;
            case R.id.tv_remote_device:
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                // The device list returns its choice as a serializable "device" extra.
                // setRemoteDevice then changes the default device type and rebuilds the grid.
                startActivityForResult(new Intent(mContext, RemoteDeviceListActivity.class), new IntentCallBackInterface() {
                    @Override
                    public void onResultOK(Intent data) {
                        if (data != null) {
                            Log.d("home,", "tv_remote_device");
                            setRemoteDevice((RemoteDevice) data.getSerializableExtra("device"));
                        }
                    }

                    @Override
                    public void onResultCanceled(Intent data) {

                    }
                });
                break;
            case R.id.bt_connect_state:
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                // The device must report the BLE feature and have a Bluetooth adapter; otherwise a
                // toast explains and the flow stops.
                if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    Toast.makeText(mContext, "设备不支持BLE!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mBluetoothAdapter == null) {
                    Toast.makeText(mContext, "设备不支持蓝牙!", Toast.LENGTH_SHORT).show();
                    return;
                }
                Ble<BleRssiDevice> mListBle = ble;
                if (mListBle != null) {
                    // Any running scan on the shared Ble instance is stopped before the permission
                    // chain starts.
                    mListBle.stopScan();
                }
                // startBluetooth checks the runtime Bluetooth permissions, then isBluetoothOK
                // handles adapter enablement and location permission before the scan dialog opens.
                startBluetooth();
                break;
            case R.id.iv_induction_print:
                Log.d("induction,", "inductionPrint:");
                // Passes templateId, which is still 0 if no cloud lookup has succeeded yet.
                CloudTemplateDetailActivity.start(mActivity, templateId);
                break;
            case R.id.tv_scan:
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                // The camera permission is compared with PERMISSION_GRANTED via ContextCompat.checkSelfPermission. When it is
                // missing, the dialog only explains; confirming it opens the scanner with no
                // request made here.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    CameraPermissionDialog dialog = new CameraPermissionDialog(mContext, new CameraPermissionDialog.Callback() {
                        @Override
                        public void onConfirm() {
                            startActivity(ScanActivity.class);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.setTextData(getResources().getString(R.string.scan_camera_permission));
                    dialog.show();
                } else {
                    startActivity(ScanActivity.class);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        Log.d("home,", "onDestroy:");
        // Opening cv wakes a pool thread still blocked in isBluetoothOK, so it does not wait
        // forever after the fragment is gone.
        if (cv != null) {
            cv.open();
            cv = null;
        }
        // The receiver registered in initData is unregistered here, and only when both the
        // receiver and the activity still exist.
        if (standardReceiver != null) {
            if (mActivity != null) {
                mActivity.unregisterReceiver(standardReceiver);
            }
        }
        closeTimer();
        super.onDestroy();
    }

    @Override
    public void onEvent(EventBusEntity eventBusEntity) {
        super.onEvent(eventBusEntity);
        // A device status event refreshes the connection label and button and, when connected, the
        // remote device and grid.
        if ("DEVICE_STATUS".equals(eventBusEntity.getId())) {
            setLocalDeviceStatus();
        } else if ("SAVE_DRAFT".equals(eventBusEntity.getId())) {
        }
    }

    /**
     * Same id routing as itemCallback, but for items of homeMenuAdapter. The id 3 and id 13
     * permission requests pass this fragment, and there is no explanatory dialog and no id 14
     * branch.
     */
    @SuppressLint("Range")
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        HeadMenu menu = homeMenuAdapter.getItem(position);
        if (menu != null) {
            if (!FastClickUtil.isFastClick()) {
                if (menu.getId() == 0) {
                    showPaperTypeTipsDialog(false, () -> {
                        LabelPaperActivity.start(mActivity);
                    });
                } else if (menu.getId() == 1) {
                    PayCodeHomeActivity.start(mActivity);
                } else if (menu.getId() == 4) {
                    showPaperTypeTipsDialog(true, () -> {
                        Intent intent = new Intent(mActivity, BillActivity.class);
                        startActivity(intent);
                    });

                } else if (menu.getId() == 3) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        LOCATION_ACCESS_ALBUM = LOCATION_ANDROID13_ACCESS_ALBUM;
                    }
                    if (EasyPermissions.hasPermissions(mContext, LOCATION_ACCESS_ALBUM)) {
                        Log.d("prcture,", "LOCATION_ACCESS_ALBUM:" + LOCATION_ACCESS_ALBUM);
                        if (TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "S8")
                                ||TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "S2")
                                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "D210")
                                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "A50")) {
                            startActivityForResult(new Intent(mContext, MultiImageSelectorActivity.class), new IntentCallBackInterface() {
                                @Override
                                public void onResultOK(Intent data) {
                                    // 获取返回的图片列表
                                    if (data != null) {
                                        List<String> path = data.getStringArrayListExtra("select_result");
                                        for (String s : path) {
                                            File editFile = FilesUtils.genEditFile();
                                            EditImageActivity.start(mActivity, s, editFile.getAbsolutePath(), ACTION_REQUEST_EDITIMAGE, "image");
                                        }
                                    }
                                }

                                @Override
                                public void onResultCanceled(Intent data) {

                                }
                            });
                        } else {
                            showPaperTypeTipsDialog(true, () -> {
                                PictureSelectorUtil.startPictureSelector(getContext(), true).forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onCancel() {
                                        Log.d("home,", "onCancel:");
                                    }

                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        LocalMedia localMedia = result.get(0);
                                        String path = "";
                                        if (localMedia.isCompressed()) {
                                            path = localMedia.getCompressPath();
                                        } else {
                                            path = localMedia.getRealPath();
                                        }
                                        Intent mIntent = new Intent(mContext, PrintPreViewActivity.class);
                                        mIntent.putExtra("print_img", true);
                                        mIntent.putExtra("path", path);
                                        startActivity(mIntent);
                                    }
                                });
                            });
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            LOCATION_ACCESS_ALBUM = LOCATION_ANDROID13_ACCESS_ALBUM;
                        }
                        String permissionsHint = (String) getResources().getText(R.string.open_permissions);
                        // The request is made through this fragment with LOCATION_REQUEST_CODE, so
                        // the result reaches onPermissionsGranted or onPermissionsDenied here.
                        EasyPermissions.requestPermissions(this, permissionsHint, LOCATION_REQUEST_CODE, LOCATION_ACCESS_ALBUM);
                    }
                } else if (menu.getId() == 5) {
                    TemplatePromptDialog promptDialog = new TemplatePromptDialog(mContext, new TemplatePromptDialog.Callback() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(mActivity, CloudTemplateActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    promptDialog.show();
                } else if (menu.getId() == 2) {
                    if (!LocalCache.isLogin) {
                        ActivityManagerUtil.getInstance().closeAll();
                        startActivity(new Intent(mContext, LoginActivity.class));
                        return;
                    }
                    startActivity(new Intent(mActivity, CloudDocumentsActivity.class));
                } else if (menu.getId() == 7) {
                    Intent i = new Intent(getContext(), ExcelListActivity.class);
                    i.putExtra("pdf", "pdf");
                    startActivity(i);
                } else if (menu.getId() == 8) {
                    startActivity(new Intent(mActivity, KreaVersionSaveActivity.class));
                } else if (menu.getId() == 10) {
                    Intent in = new Intent(mActivity, ExcelListActivity.class);
                    in.putExtra("pdf", "DocumentsPrinting");
                    startActivity(in);
                } else if (menu.getId() == 11) {
                    startActivity(new Intent(mActivity, WebPrintingActivity.class));
                } else if (menu.getId() == 12) {
                    startActivity(new Intent(mActivity, ScanPrintingActivity.class));
                } else if (menu.getId() == 13) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        LOCATION_ACCESS_ALBUM = LOCATION_ANDROID13_ACCESS_ALBUM;
                    }
                    if (EasyPermissions.hasPermissions(mContext, LOCATION_ACCESS_ALBUM)) {
                        startActivityForResult(new Intent(mContext, MultiImageSelectorActivity.class), new IntentCallBackInterface() {
                            @Override
                            public void onResultOK(Intent data) {
                                // 获取返回的图片列表
                                if (data != null) {
                                    List<String> path = data.getStringArrayListExtra("select_result");
                                    for (String s : path) {
                                        File editFile = FilesUtils.genEditFile();
                                        EditImageActivity.start(mActivity, s, editFile.getAbsolutePath(), ACTION_REQUEST_EDITIMAGE, "tattooing");
                                    }
                                }
                            }

                            @Override
                            public void onResultCanceled(Intent data) {

                            }
                        });
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            LOCATION_ACCESS_ALBUM = LOCATION_ANDROID13_ACCESS_ALBUM;
                        }
                        String permissionsHint = (String) getResources().getText(R.string.open_permissions);
                        EasyPermissions.requestPermissions(this, permissionsHint, LOCATION_REQUEST_CODE, LOCATION_ACCESS_ALBUM);
                    }
                }
            }
        }
    }

    /**
     * Hands the system's answer to the callback of the request made through requestPermission,
     * or, for a request made through EasyPermissions.requestPermissions, to the PermissionCallbacks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.Callback callback = callbacks;
        callbacks = null;
        if (callback != null) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, callback);
        } else {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, (Object) this);
        }
    }

    @Override
    public void onNewIntent(Bundle intent) {

    }

    private void isBluetoothOK() {
        // If Bluetooth is off, ask the user to enable it and wait for the result
        // on a worker thread before checking the location permission.
        if (!isBluetoothEnabled()) {
            // A non-null cv means an enable request is already pending, so repeated taps do not
            // stack system dialogs.
            if (cv == null) {
                ThreadManager.getShortPool().execute(() -> {
                    // The worker creates cv before launching the request, so either result
                    // callback can open it.
                    cv = new ConditionVariable();
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, new IntentCallBackInterface() {

                        @Override
                        public void onResultOK(Intent data) {
                            if (cv != null) {
                                cv.open();
                            }
                            // Both result callbacks open and clear cv, so the worker wakes whether
                            // the user enabled Bluetooth or declined.
                            cv = null;
                        }

                        @Override
                        public void onResultCanceled(Intent data) {
                            if (cv != null) {
                                cv.open();
                            }
                            cv = null;
                        }
                    });
                    // Blocks this pool thread until a result arrives or onDestroy opens cv.
                    cv.block();
                    // The adapter is re-checked after waking. If the user declined, nothing else
                    // happens.
                    if (isBluetoothEnabled()) {
                        // Below API 23 neither branch continues to the scan dialog.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (EasyPermissions.hasPermissions(mContext, LOCATION_PERMISSION)) {
                                if (mActivity != null) {
                                    // The dialog must be shown from the UI thread because this
                                    // code runs on a pool thread.
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.d(TAG, "isBluetoothOK1,showDeviceScanAndConnectDialog1");
                                            showDeviceScanAndConnectDialog();
                                        }
                                    });
                                } else {
                                    showToast("内存异常，请退出APP重试!");
                                }
                            } else {
                                // hasLocationPermissions posts itself to the UI thread, so it can
                                // be called here directly.
                                hasLocationPermissions();
                            }

                        }
                    }
                });
            }
        } else {
            // With Bluetooth already on, the flow skips the wait and goes straight to the location
            // permission check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (EasyPermissions.hasPermissions(mContext, LOCATION_PERMISSION)) {
                    Log.d(TAG, "权限已开启");
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDeviceScanAndConnectDialog();
                        }
                    });
                } else {
                    Log.d(TAG, "权限未开启");
                    hasLocationPermissions();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("home,", "onPause:");
        // The timer runs only between onStart and onPause. onResume does not restart it, so
        // polling resumes only with the next onStart.
        closeTimer();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Toast.makeText(mContext, "禁止", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Toast.makeText(mContext, "允许", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty cached list triggers a server fetch, whose success applies the device.
        // Otherwise the cached device is applied at once. Either way the grid is rebuilt through
        // setRemoteDevice.
        if (LocalCache.getRemoteDeviceList(mContext).isEmpty()) {
            getRemoteDeviceList();
        } else {
            setRemoteDevice(LocalCache.getRemoteDevice(mContext));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("home,", "onStart:");
        // Schedules the polling only for device names with the marker checked in startTimer.
        startTimer();
    }

    /**
     * Copies the bytes and decodes them with the platform default charset, which is UTF-8 on
     * Android. The caller's array is left untouched.
     */
    private String programAnaly(byte datainfo[]) {
        byte[] bBuffer = new byte[datainfo.length];
        System.arraycopy(datainfo, 0, bBuffer, 0, datainfo.length);
        return new String(bBuffer);
    }

    /**
     * True only when every listed permission is granted.
     */
    public boolean hasPermissions(@NonNull String... perms) {
        return EasyPermissions.hasPermissions(getContext(), perms);
    }

    /**
     * Both outcomes open the scan dialog. A grant while the system location setting is off also
     * shows the location notice first.
     */
    private void requestLocationPermissions() {
        hasLocationPermissions(new EasyPermissions.Callback() {
            @Override
            public void onGranted(int requestCode, @NonNull List<String> perms) {
                if (!isLocationEnabled()) {
                    showToast(getResources().getString(R.string.local_notice));
                }
                showDeviceScanAndConnectDialog();
            }

            @Override
            public void onDenied(int requestCode, @NonNull List<String> perms) {
                showDeviceScanAndConnectDialog();
            }
        });
    }

    public void requestPermission(EasyPermissions.Callback callbacks, int requestCode, @NonNull String... permissions) {
        // Clearing first means a callback from an earlier request can never fire for this one.
        this.callbacks = null;
        // Request permissions
        if (EasyPermissions.hasPermissions(getContext(), permissions)) {
            if (callbacks != null) {
                callbacks.onGranted(requestCode, Arrays.asList(permissions));
            }
        } else {
            this.callbacks = callbacks;
            // The request goes straight to the system dialog with no rationale step, and the
            // callback is kept for the result.
            PermissionHelper.newInstance(this).directRequestPermissions(requestCode, permissions);
        }
    }

    public void hasLocationPermissions(EasyPermissions.Callback callbacks) {
        requestPermission(callbacks, LOCATION_REQUEST_CODE, LOCATION_PERMISSION);
    }

    public void hasBluePermissions(EasyPermissions.Callback callbacks) {
        // The scan and connect runtime permissions exist only from API 31. Below that, or once
        // both are held, onGranted runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!hasBlueScanPermissions() || !hasBlueConnectPermissions()) {
                requestPermission(callbacks, BLUETOOTH_REQUEST_CODE, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
                return;
            }
        }
        // Called with an empty permission list, and callbacks must not be null on this path
        // because it is not checked.
        callbacks.onGranted(BLUETOOTH_REQUEST_CODE, new ArrayList<>());
    }

    public boolean hasBlueScanPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Compares the result of ContextCompat.checkSelfPermission for BLUETOOTH_SCAN with PERMISSION_GRANTED. Below API
            // 31 the permission does not exist, so the method reports true.
            return ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    public boolean hasBlueConnectPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Same check as the scan permission, but for BLUETOOTH_CONNECT.
            return ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    public void getRemoteDeviceList() {
        AsyncHelper.getInstance().getRemoteDeviceList(new ObjectResponseHandler<List<RemoteDevice>>() {
            @Override
            public void onSuccess(List<RemoteDevice> data) {
                // The fetched list is cached first, so LocalCache.getRemoteDevice can pick the
                // current device from it.
                LocalCache.setRemoteDeviceList(mContext, data);
                setRemoteDevice(LocalCache.getRemoteDevice(mContext));
            }

            // Failure is ignored; the label and grid keep what they showed before.
            @Override
            public void onFailure(int statusCode, String message) {

            }
        });
    }

    private void setData(Template template) {
        // Always dismisses the loading dialog shown by getCloudTemplate, including when the lookup
        // failed.
        dismissLoadingDialog();
        if (template != null) {
            if (tvContent != null) {
                tvContent.setText(template.getName() + "(" + template.getSize() + ")");
            }
            // The image request size is DisplayUtils.getScreenWidth(mActivity) minus the dp_24 dimension, with the dp_76
            // dimension as height. Example: width 1000 and height 200 append
            // "?imageView2/2/w/1000/h/200" to the picture URL.
            int width = DisplayUtils.getScreenWidth(mActivity) - getResources().getDimensionPixelSize(R.dimen.dp_24);
            int height = getResources().getDimensionPixelSize(R.dimen.dp_76);
            // ic_default_img is passed twice in the loading chain, and the result is loaded into
            // the banner image view.
            com.bumptech.glide.Glide.with(mContext).load(template.getPictureUrl()+"?imageView2/2/w/"+width+"/h/"+height).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).placeholder(R.drawable.ic_default_img).dontAnimate().error(R.drawable.ic_default_img).into(ivInductionPrint);
        }
    }

    private void setHomeMenu() {
        // The list is rebuilt from scratch on every call, so repeated calls never duplicate items.
        homeMenuList = new ArrayList<>();
        HeadMenu videoTutorials = new HeadMenu(14, R.drawable.img_tutorial, R.string.video_tutorials, R.string.operation_video_tutorial);
        HeadMenu skm = new HeadMenu(1, R.drawable.icon_skm, R.string.txt_skm, R.string.txt_skm_hint);
        HeadMenu image_Printer = new HeadMenu(3, R.drawable.icon_image_print, R.string.home_tpdy, R.string.txt_image_menu_hint);
        HeadMenu order_List = new HeadMenu(4, R.drawable.icon_order_list, R.string.home_qddy, R.string.txt_order_list_sub);
        HeadMenu cloud_files = new HeadMenu(2, R.drawable.icon_cloud_files, R.string.txt_cloud_file, R.string.txt_cloud_file_sub);
        HeadMenu pdf_printer = new HeadMenu(7, R.drawable.icon_pdf_printer, R.string.pdf_print, R.string.txt_pdf_print_sub);
        HeadMenu move_file = new HeadMenu(8, R.drawable.icon_move_file, R.string.off_line, R.string.txt_move_file);
        HeadMenu docuprint = new HeadMenu(10, R.drawable.icon_docu_print, R.string.documents_printing, R.string.common_formats_print);
        HeadMenu webprint = new HeadMenu(11, R.drawable.icon_web_imag, R.string.web_printing, R.string.common_formats_print);
        HeadMenu scanPrint = new HeadMenu(12, R.drawable.icon_scan_imag, R.string.scan_printing, R.string.one_click);
        HeadMenu tatoo = new HeadMenu(13, R.drawable.icon_image_print, R.string.tattoo_printing, R.string.tattooing);
        homeMenuList.clear();
        // Video tutorials and cloud files always lead the grid. The device-type branches below
        // append items after them.
        homeMenuList.add(videoTutorials);
        homeMenuList.add(cloud_files);
        Log.d("head,", "homeMenuList:" + homeMenuList.size());
        Log.d("head,", "getDeviceType():" + DeviceInformation.getInstance().getDeviceType());
        // The add-label button and the size row are first reset to their defaults. The branch for
        // the wide-format group then changes both.
        if (tv_add_label != null) {
            tv_add_label.setVisibility(View.VISIBLE);
        }
        if (rlSSize != null) {
            rlSSize.setVisibility(View.GONE);
        }
        // Each branch appends its items and pushes the list to the grid adapter. Example: a type
        // from this first group with language id 3 ends with six items: tutorials, cloud files,
        // order list, image print, PDF print and offline move.
        if (TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P50")
                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "LuckP_D1")
                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "S2")) {
            homeMenuList.add(order_List);
            homeMenuList.add(image_Printer);
            homeMenuList.add(pdf_printer);
            menuAdapter.setGridData(homeMenuList);
            menuAdapter.notifyDataSetChanged();
        } else if (TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "L50")) {
            homeMenuList.add(order_List);
            homeMenuList.add(image_Printer);
            menuAdapter.setGridData(homeMenuList);
            menuAdapter.notifyDataSetChanged();
        } else if (TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P80")
                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "T3")){
            homeMenuList.add(pdf_printer);
            // The pay-code item is added only for language id 0.
            if (LanguageUtil.getLanguageNoDefault(getContext()).getId() == 0) {
                homeMenuList.add(skm);
            }
            menuAdapter.setGridData(homeMenuList);
            menuAdapter.notifyDataSetChanged();
        } else if (TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "D100")) {
            homeMenuList.add(pdf_printer);
            menuAdapter.setGridData(homeMenuList);
            menuAdapter.notifyDataSetChanged();
        } else if (TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "S8")
                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "D210")
                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "A50")) {
            // In this group the add-label button stays visible only when the device name contains
            // the marker tested here; otherwise it is hidden.
            if (tv_add_label != null && DeviceInformation.getInstance().getDeviceName().contains("A50")) {
                tv_add_label.setVisibility(View.VISIBLE);
            } else {
                tv_add_label.setVisibility(View.GONE);
            }
            if (rlSSize != null) {
                rlSSize.setVisibility(View.VISIBLE);
            }
            // The device name presets the stored print width and its label. A name matching
            // neither marker keeps the previous values.
            if (DeviceInformation.getInstance().getDeviceName().contains("S8")) {
                tvWidth.setText(getResources().getText(R.string.paper_width) + "210");
                SPUtil.saveObject(mContext, "printWidth", 210);
            } else if (DeviceInformation.getInstance().getDeviceName().contains("S2")) {
                tvWidth.setText(getResources().getText(R.string.paper_width) + "57");
                SPUtil.saveObject(mContext, "printWidth", 57);
            }
            homeMenuList.add(docuprint);
            homeMenuList.add(image_Printer);
            homeMenuList.add(scanPrint);
            homeMenuList.add(webprint);
            homeMenuList.add(tatoo);
            menuAdapter.setGridData(homeMenuList);
            menuAdapter.notifyDataSetChanged();
        } else if (TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "D50")) {
            homeMenuList.add(order_List);
            homeMenuList.add(image_Printer);
            homeMenuList.add(pdf_printer);
            menuAdapter.setGridData(homeMenuList);
            menuAdapter.notifyDataSetChanged();
        } else {
            menuAdapter.setGridData(homeMenuList);
            menuAdapter.notifyDataSetChanged();
        }
        // This item is appended after the device branches have already pushed the list, so the
        // adapter has to be updated a second time.
        if (LanguageUtil.getLanguageNoDefault(getContext()).getId() == 3) {
            homeMenuList.add(move_file);
            menuAdapter.setGridData(homeMenuList);
            menuAdapter.notifyDataSetChanged();
        }
    }

    private void setLocalDeviceStatus() {
        Log.d("head,", "isConnected1:" + DeviceInformation.getInstance().getPrinterP850().isConnected());
        Log.d("head,", "isConnected2:" + DeviceInformation.getInstance().isConnected());
        // Either connection flag counts as connected. The label then shows the current type and
        // the remote device is looked up by that type.
        if (DeviceInformation.getInstance().getPrinterP850().isConnected() || DeviceInformation.getInstance().isConnected()) {
            String deviceType = DeviceInformation.getInstance().getDeviceType();
            tvConnectText.setText(getResources().getText(R.string.current_device) + deviceType);
            btConnectState.setText(R.string.connected_ble);
            setRemoteDevice(LocalCache.getRemoteDevice(DeviceInformation.getInstance().getDeviceType()));
        } else {
            tvConnectText.setText(R.string.device_not_connected);
            btConnectState.setText(R.string.go_connect);
        }
    }

    private void setLocalRecordData(List<LabelDraft> list) {
        // Called from the pool thread in getLocalRecordData, so the adapter update is posted to
        // the UI thread.
        mActivity.runOnUiThread(() -> {
            adapter.setNewData(list);
        });
    }

    private void setRemoteDevice(RemoteDevice remoteDevice) {
        // With no device, the view and default type fall back to a fixed default model.
        if (remoteDevice == null)
            remoteDevice = new RemoteDevice("P11");
        tvRemoteDevice.setText(remoteDevice.getModelName());
        // The default type written here drives setHomeMenu and every device-type check in this
        // class, so changing the device immediately changes the grid.
        DeviceInformation.getInstance().setDefaultDeviceType(remoteDevice.getModelName());
        setHomeMenu();
    }

    private void showDeviceScanAndConnectDialog() {
        // A new dialog is built on every call, always sharing the single Ble instance held by this
        // fragment.
        scanAndConnectDialog = new ConnectingBluetoothDialog(mContext, ble);
        scanAndConnectDialog.setCallback(new ConnectingBluetoothDialog.Callback() {
            @Override
            public void onResult(boolean isconnect, LocalDevice device, boolean isToDeviceDitailActivity) {
                // The dialog's connect result is ignored here; only the detail flag causes
                // navigation.
                if (isToDeviceDitailActivity) {
                    Intent intent = new Intent(getContext(), DeviceDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
        scanAndConnectDialog.show();
    }

    private void showPagerType() {
        // The dialog and its callback are created once. The callback reads the device type at tap
        // time, so a reused dialog still follows later device changes.
        if (paperTypeSelectDialog == null) {
            paperTypeSelectDialog = new PaperTypeSelectDialog(mContext);
            paperTypeSelectDialog.setCallback(continuous -> {
                if (!continuous) {
                    LabelPaperActivity.start(mActivity);
                } else {
                    // Two device types open the continuous-paper editor with pager_type "3", the
                    // same value that routes saved drafts to that editor. Others open the
                    // add-label screen with "2".
                    if (TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P12")
                            || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "LP90")) {
                        Intent intent = new Intent(mActivity, HContinuousPaperActivity.class);
                        intent.putExtra("pager_type", "3");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mActivity, AddLableAllActivity.class);
                        intent.putExtra("pager_type", "2");
                        startActivity(intent);
                    }
                }
            });
        }
        paperTypeSelectDialog.show();
    }

    private void showPaperTypeTipsDialog(boolean isLx, PaperTypeTipsDialog.Callback callback) {
        // The "paper_type_tips" flag defaults to false, so the tips dialog shows until something
        // stores true.
        Boolean paperTypeTips = (Boolean) SPUtil.get(mContext, "paper_type_tips", false);
        if (!paperTypeTips) {
            if (paperTypeTipsDialog == null) {
                paperTypeTipsDialog = new PaperTypeTipsDialog(mContext);
            }
            // isLx selects the continuous variants, split by device type. Otherwise the
            // non-continuous variant is used.
            if (isLx){
                if (TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P11")
                        || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P12")
                        || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "LP90")) {
                    paperTypeTipsDialog.setLxbq();
                } else {
                    paperTypeTipsDialog.setLxbq2();
                }
            } else {
                paperTypeTipsDialog.setJxbq();
            }
            // The dialog is reused, so each call replaces the callback set by the previous call.
            paperTypeTipsDialog.setCallback(callback);
            paperTypeTipsDialog.show();
        } else {
            // With tips turned off the callback runs at once, and a null callback is skipped.
            if (callback != null) {
                callback.onResult();
            }
        }
    }

    private void startBluetooth() {
        // A denial ends the connect flow with no message.
        hasBluePermissions(new EasyPermissions.Callback() {
            @Override
            public void onGranted(int requestCode, @NonNull List<String> perms) {
                Log.d(TAG, "startBluetooth");
                isBluetoothOK();
            }

            @Override
            public void onDenied(int requestCode, @NonNull List<String> perms) {

            }
        });
    }

    private void startTimer() {
        // Polling runs only when the device name contains this marker. Other devices never create
        // the timer.
        if (DeviceInformation.getInstance().getDeviceName().contains("P15R")) {
            try {
                if (timer == null) {
                    timer = new Timer();
                }
                if (task == null) {
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the timer's own thread, so it hands the work to
                            // the handler's thread through a message.
                            if (handler != null) {
                                Message message = handler.obtainMessage();
                                message.what = IV_INDUCTION_PRINT;
                                handler.sendMessage(message);
                            }
                        }
                    };
                }

                // Fires first after 1000 ms, then every 5000 ms. A second call before closeTimer
                // makes schedule throw IllegalStateException, which the catch swallows, so the
                // polling is never doubled.
                if (timer != null && task != null) {
                    timer.schedule(task, 1000, 5000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == IV_INDUCTION_PRINT) {
                // The device name is checked again because the device may have changed since the
                // timer started.
                if (DeviceInformation.getInstance().getDeviceName().contains("P15R")) {
                    DeviceInformation.getInstance().getPrinterP850().inductionPrint();
                }
                // Resets type so the next broadcast is handled on the induction path in
                // StandardReceiver.
                type = "induction";
            }
        }
    };

    /**
     * Handles byte messages on STANDARD_ACTION. Decoding and the view changes are posted to the UI
     * thread, and only type "induction" is acted on.
     */
    private class StandardReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getData();
            if (intent.getAction().equals(STANDARD_ACTION)) {
                final byte[] bytes = intent.getByteArrayExtra("message");
                switch (type) {
                    case "induction":
                        if (mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String bytesStr = programAnaly(bytes);
                                    Log.d("home,", "onReceive,bytesStr:" + bytesStr);
                                    // For marker devices, a decoded text containing "ER" hides the
                                    // banner and resets cloudId. Example: codes "A12", "A12", then
                                    // an "ER" reply, then "A12" give two lookups, because the
                                    // reset makes the last "A12" new again.
                                    if (DeviceInformation.getInstance().getDeviceName().contains("P15R") && bytesStr.contains("ER")) {
                                        cloudId = "0001";
                                        rlInductionPrint.setVisibility(View.GONE);
                                    } else {
                                        // Only a changed code starts a server lookup, while the
                                        // banner is shown either way. Repeated identical codes
                                        // therefore cause no extra network calls.
                                        if (!bytesStr.equals(cloudId)) {
                                            Log.d("home,", "bytesStr:" + bytesStr);
                                            Log.d("home,", "cloudId:" + cloudId);
                                            cloudId = bytesStr;
                                            getCloudTemplate(bytesStr);
                                        }
                                        rlInductionPrint.setVisibility(View.VISIBLE);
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
