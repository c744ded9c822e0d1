/*
 * Runs the label editor: it reads the paper size, a template or a saved design from the launching
 * intent, keeps the stickers in the EditorView spvContainer, and lets the user add, edit, save and
 * print them. The action pager calls onStickerActionClick, which builds a sticker, adds it to
 * spvContainer and opens the matching edit dialog. Each dialog's callback then changes the sticker
 * through spvContainer calls, not through the sticker object it was opened with. Saving uploads
 * embedded images and a rendered preview on a pool thread, then posts JSON to the server or, for
 * language id 3 without login, appends a local draft. Printing posts the sticker list on the event
 * bus and starts GapPrintActivity with the shared fields width, height, page, template, bitmap,
 * typeRotae, serialNumber and serialdigit. initData must run before initListener, because
 * initListener uses the adapter that initData creates.
 */
package com.mideno.deliprint.mark.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.asynchttp.AsyncHelper;
import com.mideno.deliprint.mark.asynchttp.ObjectResponseHandler;
import com.mideno.deliprint.mark.asynchttp.PageResponse;
import com.mideno.deliprint.mark.base.Contants;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.base.IntentCallBackInterface;
import com.mideno.deliprint.mark.base.LocalCache;
import com.mideno.deliprint.mark.base.MyApplication;
import com.mideno.deliprint.mark.editor.adapter.StickerActionVPAdapter;
import com.mideno.deliprint.mark.editor.bean.ExcelColData;
import com.mideno.deliprint.mark.editor.bean.StickerAction;
import com.mideno.deliprint.mark.editor.bean.StickerActions;
import com.mideno.deliprint.mark.editor.bean.TTF;
import com.mideno.deliprint.mark.editor.view.BarCodeStickerDialog;
import com.mideno.deliprint.mark.editor.view.DateStickerDialog;
import com.mideno.deliprint.mark.editor.view.FileImportDialog;
import com.mideno.deliprint.mark.editor.view.GraffitiCanvasDialog;
import com.mideno.deliprint.mark.editor.view.ImportFileDialog;
import com.mideno.deliprint.mark.editor.view.LineStickerDialog;
import com.mideno.deliprint.mark.editor.view.NumberStickerDialog;
import com.mideno.deliprint.mark.editor.view.QRCodeStickerDialog;
import com.mideno.deliprint.mark.editor.view.ShapeStickerDialog;
import com.mideno.deliprint.mark.editor.view.StickerMatrixDialog;
import com.mideno.deliprint.mark.editor.view.TextStickerEditDialog;
import com.mideno.deliprint.mark.eventbus.EventBusEntity;
import com.mideno.deliprint.mark.file.UploadManagerUtil;
import com.mideno.deliprint.mark.file.bean.FileFolder;
import com.mideno.deliprint.mark.file.view.InputFileNameDialog;
import com.mideno.deliprint.mark.file.view.SaveTypeDialog;
import com.mideno.deliprint.mark.language.Language;
import com.mideno.deliprint.mark.language.LanguageUtil;
import com.mideno.deliprint.mark.login.LoginActivity;
import com.mideno.deliprint.mark.model.ScanGoodsBO;
import com.mideno.deliprint.mark.template.OriginalityActivity;
import com.mideno.deliprint.mark.template.bean.Template;
import com.mideno.deliprint.mark.utils.FastClickUtil;
import com.mideno.deliprint.mark.utils.FileUtil;
import com.mideno.deliprint.mark.utils.PictureSelectorUtil;
import com.mideno.deliprint.mark.utils.SPUtil;
import com.mideno.deliprint.mark.utils.ThreadManager;
import com.mideno.deliprint.mark.utils.Util;
import com.mideno.deliprint.mark.view.CloudDocumentsActivity;
import com.mideno.deliprint.mark.widget.CameraPermissionDialog;
import com.mideno.deliprint.mark.widget.IndicatorView;
import com.mideno.deliprint.mark.widget.LoadingRundDialog;
import com.mideno.deliprint.mark.widget.StickerToolsView;
import com.mideno.deliprint.mark.widget.StyleTextView;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.galnotra.sticker.p.a.StickerBean;
import com.galnotra.sticker.p.a.StickerData;
import com.galnotra.sticker.p.b.EditorView;
import com.galnotra.sticker.p.b.PrintEditFrame;
import com.galnotra.sticker.listener.BarCodeEncoder;
import com.galnotra.sticker.listener.InitializationInterface;
import com.galnotra.sticker.listener.PrintInterface;
import com.galnotra.sticker.listener.QRCodeEncoder;
import com.galnotra.sticker.listener.TouchListener;
import com.galnotra.sticker.listener.TransformListener;
import com.galnotra.sticker.action.ClickTouchHandler;
import com.galnotra.sticker.p.e.BarCodeDrawView;
import com.galnotra.sticker.p.e.CharactersDrawView;
import com.galnotra.sticker.p.e.DateDrawView;
import com.galnotra.sticker.p.e.EditDrawView;
import com.galnotra.sticker.p.e.FormDrawView;
import com.galnotra.sticker.p.e.LineDrawView;
import com.galnotra.sticker.p.e.PoorHandwritingDrawView;
import com.galnotra.sticker.p.e.QRCodeDrawView;
import com.galnotra.sticker.p.e.SerialNumberDrawView;
import com.galnotra.sticker.p.e.StickerDrawView;
import com.galnotra.sticker.p.e.StickerTool;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.yalantis.ucrop.UCropActivity;
import com.renvefen.common.easypermissions.EasyPermissions;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.renvefen.zxing.code.CodeFormatUtil;

import org.opencv.b.a_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The StickerToolsView and StickerMatrixDialog callbacks further down hand each request straight
 * to a spvContainer method, and this class keeps no selection state of its own, so every edit acts
 * on whatever spvContainer itself tracks.
 */
public class GapEditorActivity extends InitActivity implements StickerActionVPAdapter.OnActionClickListener, StickerToolsView.Callback, StickerMatrixDialog.Callback {
    /**
     * SharedPreferences key read in onNewIntent; only the exact value "in" switches the subtitle
     * to inches, and any other value or a missing one keeps millimetres.
     */
    private static String IN_UNIT_TEXT = "unitText";
    private static final String TAG = "LabelEditorActivity";
    /**
     * Permission set that replaces LOCATION_ACCESS_ALBUM when the OCR or image action runs on SDK
     * 33 or higher; the swap is an assignment to the static field, so it holds for every later
     * check in the process.
     */
    public static String[] LOCATION_ANDROID13_ACCESS_ALBUM = {"android.permission.READ_MEDIA_IMAGES",
            "android.permission.READ_MEDIA_VIDEO", "android.permission.CAMERA"};
    /**
     * Default permission set checked by the OCR and image actions before the picker opens; request
     * code 1001 is used when the user agrees to ask for it.
     */
    public static String[] LOCATION_ACCESS_ALBUM = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_NETWORK_STATE"};

    /**
     * Print button; initView sets its label from the logged-in account's nickname, and onClick
     * handles it under R.id.tv_print.
     */
    private StyleTextView tv_print;

    /**
     * Action pager whose page changes are mirrored into indicator by onPageChangeCallback.
     */
    private ViewPager2 vpAction;
    private IndicatorView indicator;
    /**
     * Editor surface that owns the sticker list, the undo and redo stacks, the paper size and the
     * background bitmap; nearly every action in this class ends in a call on it.
     */
    private EditorView spvContainer;

    private TextView tvSubTitle;

    /**
     * Shows the zoom factor that the setSk listener formats to one decimal place.
     */
    private TextView tvPanelScale;
    /**
     * Shown only while spvContainer reports excel stickers, through the setLci listener in
     * initListener.
     */
    private ImageView ivPanelExcel;

    private StickerToolsView stickerToolsView;

    private StickerActionVPAdapter adapter;

    /**
     * Replaced by a new instance on every scan result, unlike the edit dialogs below.
     */
    private ScanToQcodeDialog mScanToQcodeDialog;

    /**
     * These edit dialogs are created on first use and then reused, so their callbacks are attached
     * only once; each show passes fresh data taken from the sticker being edited.
     */
    private TextStickerEditDialog textStickerEditDialog;
    private NumberStickerDialog numberStickerDialog;
    private StickerMatrixDialog stickerMatrixDialog;
    private InputFileNameDialog inputFileNameDialog;
    private BarCodeStickerDialog barCodeStickerDialog;
    private DateStickerDialog dateStickerDialog;
    private QRCodeStickerDialog qrCodeStickerDialog;
    private LineStickerDialog lineStickerDialog;
    private ShapeStickerDialog shapeStickerDialog;
    private GraffitiCanvasDialog graffitiCanvasDialog;
    private FileImportDialog fileImportDialog;

    /**
     * Paper width in millimetres (the subtitle prints it with mm). The 50 by 30 default stays only
     * until onNewIntent or a template sets a size, and setImageViewRevolve swaps it with height.
     */
    private int width = 50;
    private int height = 30;
    /**
     * Excel row currently shown; it is set from saved stickers in addPanelData and from the
     * preview screen's result, and is passed on to printing.
     */
    private int page = 0;
    /**
     * Template whose picture becomes the canvas background through setTemplate; it is cleared and
     * fetched again by id when a saved design is opened.
     */
    private Template template;
    /**
     * Local draft list reloaded from the "krea" key each time saveFile stores a draft, so that
     * earlier drafts are kept.
     */
    private List<FileFolder> fileFolderList;

    /**
     * Fonts offered in the text dialog: index 0 is the default entry with id -1 added by
     * initTTFList, and the server list is appended after it; the same list is handed to the dialog
     * on every show.
     */
    private final List<TTF> ttfList = new ArrayList<>();
    /**
     * Saved design being reopened, or null for a new label; when set, it decides the paper size,
     * which save dialog appears, and how isSave detects changes.
     */
    private StickerData panelData;

    /**
     * Guard that makes addPanelData run once per delivered panelData, even though both
     * InitializationInterface callbacks check it; onNewIntent resets it to false.
     */
    private boolean hasAddPanelData = false;
    /**
     * Set to the print frame's left, top and width when the default text sticker is placed in
     * defaultPrintData.
     */
    private float initializationX, initializationY, initializationSize;

    /**
     * Set when the user leaves through back, so that a successful server save in saveFile also
     * finishes the activity.
     */
    private boolean isOut = false;
    private boolean isOriginality;

    /**
     * Upload progress arrives as a fraction and is shown as a whole percent, for example 0.375
     * becomes 37 after the int cast; the update is posted through runOnUiThread so the dialog is
     * changed on the main thread.
     */
    private UpProgressHandler upProgressHandler = new UpProgressHandler() {

        @Override
        public void progress(String key, double percent) {
            // With no loading dialog yet created, progress reports are dropped.
            if (null != loadingRundDialog) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingRundDialog.setProgress((int) (percent * 100));
                    }
                });
            }
        }
    };
    /**
     * Carries the progress handler into upload_editer, the only upload call in this class that is
     * given options.
     */
    private UploadOptions uploadOptions = new UploadOptions(null, null, true, upProgressHandler, null);

    private SaveTypeDialog saveTypeDialog;

    /**
     * Progress dialog used by the image-to-QR flow, separate from the plain loading dialog used
     * for saving.
     */
    private LoadingRundDialog loadingRundDialog;
    /**
     * Goods record from the "goodsinfo" extra; addPanelData uses it to fill placeholder texts and
     * to override barcode content.
     */
    ScanGoodsBO info;
    /**
     * Keeps the dot indicator on the selected pager page; it is registered in initListener and
     * unregistered in onDestroy.
     */
    private final ViewPager2.OnPageChangeCallback onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            indicator.setSelected(position);
        }
    };

    /**
     * Single click handler for every view that initListener registers, dispatched by view id.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(int id) {
        switch (id) {
            case R.id.iv_back:
                // isOut is set before the save question so that, if the user chooses to save, a
                // successful server save also closes the screen.
                isOut = true;
                if (isSave()) {
                    saveDialog();
                } else {
                    finish();
                }

                break;
            case R.id.tv_save:
                // For language id 3 without login, isKrea is set and the save continues: uploads
                // are skipped and saveFile writes a local draft. Any other language without login
                // goes to the login screen instead.
                if (LanguageUtil.getLanguageNoDefault(this).getId() == 3 && !LocalCache.isLogin) {
                    isKrea = true;
                } else {
                    isKrea = false;
                    if (!LocalCache.isLogin) {
                        Intent intent1 = new Intent(this, LoginActivity.class);
                        intent1.putExtra("type", "save");
                        startActivity(intent1);
                        return;
                    }
                }

                // A reopened design offers overwrite or save-as through showSaveTypeDialog, unless
                // the launching intent carries an "isDialog" extra, in which case it always asks
                // for a new name; a new label always asks for a name.
                if (null != panelData) {
                    if (null != getIntent().getStringExtra("isDialog")) {
                        showInputFileNameDialog();
                    } else {
                        showSaveTypeDialog();
                    }
                } else {
                    showInputFileNameDialog();
                }
                break;
            case R.id.tv_record:
                //选择登陆
                if (!LocalCache.isLogin) {
                    Intent intent1 = new Intent(this, LoginActivity.class);
                    intent1.putExtra("type", "record");
                    startActivity(intent1);
                    return;
                }
                startActivity(new Intent(mContext, CloudDocumentsActivity.class));
                break;
            case R.id.tv_print:
                // When the logged-in account's phone equals one of five fixed numbers, printing is
                // replaced by opening OriginalityActivity with the template, the bitmap from
                // getDataBitMap(true) and the StickerData from toStickerData(). A null account or a null
                // phone falls through to normal printing.
                if (null != LocalCache.mAccountInfo) {
                    if (null != LocalCache.mAccountInfo.getMobilePhone()) {
                        if (LocalCache.mAccountInfo.getMobilePhone().equals("10000000001")|| LocalCache.mAccountInfo.getMobilePhone().equals("10000000002")|| LocalCache.mAccountInfo.getMobilePhone().equals("10000000003")|| LocalCache.mAccountInfo.getMobilePhone().equals("10000000004")|| LocalCache.mAccountInfo.getMobilePhone().equals("10000000005")) {
                          OriginalityActivity.start(this, template, spvContainer.getDataBitMap(true), spvContainer.toStickerData());
                        } else {
                            // The sticker list from setTooleList() is posted under
                            // PRINT_STICKER_LIST before the start call; all three normal-print
                            // branches repeat this same pair.
                            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new EventBusEntity("PRINT_STICKER_LIST", spvContainer.setTooleList()));
                            // The print screen gets width and height as currently rotated, the
                            // Excel row, the template, the background bitmap, the rotation step
                            // typeRotae, and the serial settings collected from the barcode
                            // dialog.
                            GapPrintActivity.start(mActivity, width, height, spvContainer.getScale(), page, template, bitmap, typeRotae, serialNumber, serialdigit);
                        }
                    } else {
                        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new EventBusEntity("PRINT_STICKER_LIST", spvContainer.setTooleList()));
                        GapPrintActivity.start(mActivity, width, height, spvContainer.getScale(), page, template, bitmap, typeRotae, serialNumber, serialdigit);
                    }
                } else {
                    org.greenrobot.eventbus.EventBus.getDefault().postSticky(new EventBusEntity("PRINT_STICKER_LIST", spvContainer.setTooleList()));
                    GapPrintActivity.start(mActivity, width, height, spvContainer.getScale(), page, template, bitmap, typeRotae, serialNumber, serialdigit);
                }
                break;
            case R.id.iv_panel_excel:
                // The preview screen receives the list from sa2() through the PREVIEW_STICKER_LIST
                // event, plus page, paper size and spvContainer.getScale() as extras. On OK, the "page"
                // extra (0 when missing) replaces page and setExcelPage refills every sticker for
                // that row.
                org.greenrobot.eventbus.EventBus.getDefault().postSticky(new EventBusEntity("PREVIEW_STICKER_LIST", spvContainer.exportStickers()));
                startActivityForResult(ExcelStickerActivity.getIntent(mActivity, page, width, height, spvContainer.getScale()), new IntentCallBackInterface() {
                    @Override
                    public void onResultOK(Intent intent) {
                        if (null != intent) {
                            page = intent.getIntExtra("page", 0);
                            setExcelPage(page);
                        }
                    }

                    @Override
                    public void onResultCanceled(Intent intent) {

                    }
                });
                break;
            case R.id.iv_panel_scale:
                spvContainer.resetMatrix();
                break;
            case R.id.iv_panel_set:
                // The paper settings screen is given the current, possibly rotated, width and
                // height.
                LabelPaperActivity.start(mActivity, width, height);
                break;
            case R.id.iv_rotate:
                setImageViewRevolve();
                break;
            case R.id.ly_guide_editor:
                // Each tap moves the guide to the next image. With two images, the first tap shows
                // image 2 and the second tap reaches index 2, which stores the flag that initData
                // checks and hides the overlay for good.
                indexGuid++;
                if (indexGuid < imageGuid.size()) {
                    ly_guide_editor.setImageResource(imageGuid.get(indexGuid));
                } else {
                    SPUtil.put(this, Contants.GUIDE_LABELEDITOR, true);
                    ly_guide_editor.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
    private boolean isKrea;
    AlertDialog qrCodeDialog;

    private AlertDialog.Builder qrcodeDialogBuild;

    /**
     * Handles a repeated launch of the same activity: it can import a font file, then resets the
     * paper size, design and template from the new extras and rewrites the subtitle.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("label,", "intent:" + intent);
        if (null != intent) {
            // A data Uri on the intent is taken as a font file: it is copied into the app's
            // imported-font folder, and the text dialog, if it already exists, is given the Uri.
            Uri uri = intent.getData();
            if (null != uri) {
                String path = FileUtil.copyFileFromUri(getContentResolver(), uri, "/storage/emulated/0/Android/data/com.mideno.deliprint.mark/files/ttf/imfonts");
                Log.d("label,", "ttf,path:" + path);
                if (null != textStickerEditDialog) {
                    textStickerEditDialog.setPathData(uri);
                }
            }
            // Without size extras the defaults are 30 by 12, not the field defaults of 50 by 30; a
            // panelData or template found next overrides both values.
            width = intent.getIntExtra("width", 30);
            height = intent.getIntExtra("height", 12);
            panelData = (StickerData) intent.getSerializableExtra("panelData");
            info = (ScanGoodsBO) intent.getSerializableExtra("goodsinfo");
            // A saved design takes priority over a template extra; its template is fetched by id,
            // and hasAddPanelData is reset so the next InitializationInterface callback rebuilds
            // its stickers.
            if (null != panelData) {
                hasAddPanelData = false;
                width = panelData.getWidth();
                height = panelData.getHeight();
                findTemplateById(panelData.getTempleId());
            } else {
                template = (Template) intent.getSerializableExtra("template");
                if (null != template) {
                    width = template.getWidth();
                    height = template.getHeight();
                    setTemplate();
                }
            }
            // The paper size array is ordered width, height, the same order setImageViewRevolve
            // uses after swapping.
            spvContainer.setPaperSize(new int[]{width, height});
            spvContainer.resetMatrix();
        }
        String unit = (String) SPUtil.readObject(IN_UNIT_TEXT);
        // Inch mode converts each millimetre value with Util.mm2Inch; otherwise the raw values
        // print with mm, for example 50*30mm.
        if (!TextUtils.isEmpty(unit) && unit.equals("in")) {
            String widthIn = Util.mm2Inch(this, width);
            String heightIn = Util.mm2Inch(this, height);
            tvSubTitle.setText(MessageFormat.format("{0}:{1}*{2}in", getString(R.string.jxbq), widthIn, heightIn));
        } else {
            tvSubTitle.setText(MessageFormat.format("{0}:{1}*{2}mm", getString(R.string.jxbq), width, height));
        }
    }

    // 拖动角标时缩放贴纸边框，松手后重新排序刷新
    public class da implements TouchListener {
        /**
         * Point of the last accepted drag position; it is shared by the three callbacks of one da
         * instance, so each corner handle gets its own da.
         */
        private final PointF lastPoint = new PointF();

        @Override
        public void onTouchDown(PrintInterface iPrintTool, MotionEvent event) {
            // On touch down the starting point is stored before the tool is told the drag began,
            // so the first move measures its delta from here.
            lastPoint.set(event.getX(), event.getY());
            iPrintTool.beginBorderScaling();
        }

        @Override
        public void onTouchMove(PrintInterface iPrintTool, MotionEvent event) {
            // Only the movement since the last accepted point is passed on. If
            // contentBorderScaling refuses it, lastPoint stays put, so the next delta is larger:
            // from (100,100), a refused move to (110,105) is followed by (20,10) at (120,110).
            boolean flag = iPrintTool.contentBorderScaling(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
            if (flag) {
                lastPoint.set(event.getX(), event.getY());
            }
        }

        @Override
        public void onTouchUp(PrintInterface iPrintTool, MotionEvent event) {
            // After the drag ends, refreshUi re-sorts the stickers; it is posted to the UI thread
            // because it rebuilds the editor's list.
            iPrintTool.endBorderScaling();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshUi();
                }
            });
        }
    }

    /**
     * Opens the editor on a template; the "template" extra is what onNewIntent reads when no
     * panelData is present.
     */
    public static void start(Activity activity, Template template) {
        Intent intent = new Intent(activity, GapEditorActivity.class);
        intent.putExtra("template", template);
        activity.startActivity(intent);
    }

    /**
     * Opens a saved design; the "panelData" extra decides the size and triggers the template
     * lookup by its id.
     */
    public static void start(Activity activity, StickerData panelData) {
        Intent intent = new Intent(activity, GapEditorActivity.class);
        intent.putExtra("panelData", panelData);
        activity.startActivity(intent);
    }

    /**
     * Opens a blank label of the given size in the units the subtitle shows.
     */
    public static void start(Activity activity, int width, int height) {
        Intent intent = new Intent(activity, GapEditorActivity.class);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The pager callback is removed before the base teardown because it holds a reference to
        // indicator.
        vpAction.unregisterOnPageChangeCallback(onPageChangeCallback);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_label_editor;
    }

    /**
     * Binds the views, picks the guide images for the current language and installs the corner
     * handles on spvContainer; the print button's text follows LocalCache.mAccountInfo.
     */
    @Override
    public void initView() {
        tv_print = (StyleTextView) findViewById(R.id.tv_print);
        if (null != LocalCache.mAccountInfo) {
            // An account whose nickname matches a fixed text gets a fixed upload label on the
            // print button; any other logged-in account gets the localised print label, and with
            // no account the layout's own text stays.
            if ("示例用户".equals(LocalCache.mAccountInfo.getNickName())) {
                tv_print.setText("立即上传");
            } else {
                Log.e("TAG", "22222222222222");
                tv_print.setText(getString(R.string.print_rightnow));
            }
        }
        ly_guide_editor = (ImageView) findViewById(R.id.ly_guide_editor);
        imageGuid = new ArrayList<>();
        // The two guide images depend on the language id: ids 0, 1 and 3 to 8 have their own
        // pairs, and id 2 or any other id falls to the default pair. The list must hold the same
        // images that initData shows first.
        switch (LanguageUtil.getLanguageNoDefault(this).getId()) {
            case 0:
                imageGuid.add(R.drawable.guid_editor_one_zn);
                imageGuid.add(R.drawable.guid_editor_two_zn);
                break;
            case 1:
                imageGuid.add(R.drawable.guid_editor_one_tradition);
                imageGuid.add(R.drawable.guid_editor_two_tradition);
                break;
            case 3:
                imageGuid.add(R.drawable.guid_editor_one_korea);
                imageGuid.add(R.drawable.guid_editor_two_korea);
                break;
            case 4:
                imageGuid.add(R.drawable.guid_editor_one_jap);
                imageGuid.add(R.drawable.guid_editor_two_jap);
                break;
            case 5:
                imageGuid.add(R.drawable.guid_editor_one_german);
                imageGuid.add(R.drawable.guid_editor_two_german);
                break;
            case 6:
                imageGuid.add(R.drawable.guid_editor_one_french);
                imageGuid.add(R.drawable.guid_editor_two_french);
                break;
            case 7:
                imageGuid.add(R.drawable.guid_editor_onr_italy);
                imageGuid.add(R.drawable.guid_editor_two_italy);
                break;
            case 8:
                imageGuid.add(R.drawable.guid_editor_one_spain);
                imageGuid.add(R.drawable.guid_editor_two_spain);
                break;
            default:
                imageGuid.add(R.drawable.guid_editor_one_eng);
                imageGuid.add(R.drawable.guid_editor_two_eng);
                break;
        }
        spvContainer = findViewById(R.id.spv_container);
        indicator = findViewById(R.id.indicator);
        tvSubTitle = findViewById(R.id.tv_sub_title);
        vpAction = findViewById(R.id.vp_action);
        tvPanelScale = findViewById(R.id.tv_panel_scale);
        ivPanelExcel = findViewById(R.id.iv_panel_excel);
        stickerToolsView = findViewById(R.id.stv_sticker);
        // Corner handles are identified by the ints 2, 3, 5 and 9 given to EditDrawView; handles 2
        // and 5 scale through da, handle 3 crops, and handle 9 shows the lock icon with no
        // listener.
        EditDrawView edLeftTopDrawView = new EditDrawView(
                ContextCompat.getDrawable(this, R.drawable.icon_sticker_corner_action),
                2, new da());
        edLeftTopDrawView.onPaint(0, 1.0f, Paint.Style.FILL);
        edLeftTopDrawView.setRadius(getResources().getDimension(R.dimen.dp_20));
        // The right-top handle opens a crop screen for the last tool in getStickerToolList(), and
        // only when that tool is an image sticker; other sticker types ignore the tap.
        EditDrawView edRightTopDrawView = new EditDrawView(
                ContextCompat.getDrawable(this, R.drawable.icon_sticker_corner_edit),
                3, new ClickTouchHandler(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StickerTool stickerTool = spvContainer.getStickerToolList().getLast();
                if (stickerTool instanceof StickerDrawView) {
                    Intent intent = new Intent(mContext, UCropActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putAll(PictureSelectorUtil.getCropBundle(mContext));
                    StickerDrawView stickerDrawView = (StickerDrawView) stickerTool;
                    // Input and output Uris point at the same file, so the crop overwrites the
                    // sticker's own image file in place.
                    bundle.putParcelable("com.yalantis.ucrop.InputUri", Uri.fromFile(new File(stickerDrawView.getImagPath())));
                    bundle.putParcelable("com.yalantis.ucrop.OutputUri", Uri.fromFile(new File(stickerDrawView.getImagPath())));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, new IntentCallBackInterface() {
                        @Override
                        public void onResultOK(Intent intent) {
                            // A null result Uri leaves the sticker unchanged; otherwise decoding
                            // and processing run on the short pool and the finished bitmap is
                            // applied on the UI thread.
                            Uri uri = com.luck.picture.lib.config.Crop.getOutput(intent);
                            if (null != uri) {
                                ThreadManager.getShortPool().execute(() -> {
                                    String imgPath = uri.getPath();
                                    Bitmap albumBitmap = BitmapFactory.decodeFile(imgPath);
                                    if (albumBitmap == null)
                                        return;
                                    Bitmap alb = org.opencv.b.b_2.d().g(albumBitmap, true);
                                    // The decoded original is recycled once b_2.d().g has produced
                                    // its result, and a null or recycled result cancels the
                                    // update.
                                    albumBitmap.recycle();
                                    if (null == alb || alb.isRecycled())
                                        return;
                                    upgradeBitmapDrawableSticker(stickerDrawView, imgPath, alb);
                                });
                            }
                        }

                        @Override
                        public void onResultCanceled(Intent intent) {

                        }
                    });
                }
            }
        }));
        edRightTopDrawView.onPaint(0, 1.0f, Paint.Style.FILL);
        edRightTopDrawView.setRadius(getResources().getDimension(R.dimen.dp_20));
        EditDrawView edLeftBottomDrawView = new EditDrawView(
                ContextCompat.getDrawable(this, R.drawable.icon_sticker_corner_action),
                5, new da());
        edLeftBottomDrawView.onPaint(0, 1.0f, Paint.Style.FILL);
        edLeftBottomDrawView.setRadius(getResources().getDimension(R.dimen.dp_20));
        EditDrawView eLockDrawView = new EditDrawView(
                ContextCompat.getDrawable(this, R.drawable.icon_sticker_lock),
                9, null);
        // The four handles are installed together, and the default size of 30.0 is set right after
        // them.
        spvContainer.setDrawViewSparseArray(edLeftTopDrawView, edRightTopDrawView, edLeftBottomDrawView, eLockDrawView);
        spvContainer.setDefaultSize(30.0f);
    }

    @Override
    public void initData() {
        // Prepares the upload manager and calls b_2.d().e with no callback before any image flow
        // calls it again with one.
        UploadManagerUtil.getInstance().init();
        org.opencv.b.b_2.d().e(mContext, null);
        // The adapter is created here and only later given its click listener in initListener, so
        // the call order initData then initListener is required.
        adapter = new StickerActionVPAdapter();
        vpAction.setAdapter(adapter);
        adapter.setData(getStickerActions());
        indicator.setColor(getResources().getColor(R.color.color_dfdfdf), getResources().getColor(R.color.color_ff5f59));
        // The indicator shows one dot per pager page, which is two because getStickerActions
        // returns two groups.
        indicator.setCount(adapter.getItemCount());
        indicator.setRadius(getResources().getDimension(R.dimen.dp_3));
        indicator.setSpace(getResources().getDimension(R.dimen.dp_10));
        indicator.setSelected(0);
        initTTFList();

        // The guide shows until the flag is stored by the last tap in onClick; its first image
        // must match index 0 of imageGuid, because indexGuid starts at 0.
        Boolean isGuidance = (Boolean) SPUtil.get(GapEditorActivity.this, Contants.GUIDE_LABELEDITOR, false);
        if (!isGuidance) {
            ly_guide_editor.setVisibility(View.VISIBLE);
            switch (LanguageUtil.getLanguageNoDefault(this).getId()) {
                case 0:
                    ly_guide_editor.setImageResource(R.drawable.guid_editor_one_zn);
                    break;
                case 1:
                    ly_guide_editor.setImageResource(R.drawable.guid_editor_one_tradition);
                    break;
                case 3:
                    ly_guide_editor.setImageResource(R.drawable.guid_editor_one_korea);
                    break;
                case 4:
                    ly_guide_editor.setImageResource(R.drawable.guid_editor_one_jap);
                    break;
                case 5:
                    ly_guide_editor.setImageResource(R.drawable.guid_editor_one_german);
                    break;
                case 6:
                    ly_guide_editor.setImageResource(R.drawable.guid_editor_one_french);
                    break;
                case 7:
                    ly_guide_editor.setImageResource(R.drawable.guid_editor_onr_italy);
                    break;
                case 8:
                    ly_guide_editor.setImageResource(R.drawable.guid_editor_one_spain);
                    break;
                default:
                    ly_guide_editor.setImageResource(R.drawable.guid_editor_one_eng);
                    break;
            }
        } else {
            ly_guide_editor.setVisibility(View.GONE);
        }
    }

    /**
     * Guide image ids for the current language, filled in initView and stepped through by
     * indexGuid in onClick.
     */
    private List<Integer> imageGuid;
    private int indexGuid;
    private ImageView ly_guide_editor;


    /**
     * Builds and shows a dialog that turns a picked image into a QR sticker: the image is
     * uploaded, a QR preview of the resulting address is shown, and confirm adds a QR sticker
     * encoding that address.
     */
    public void initImgQrcodeDialog() {
        qrcodeDialogBuild = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_imgqrcode, null);
        TextView confirm = dialogView.findViewById(R.id.confirm);
        TextView cancle = dialogView.findViewById(R.id.cancle);
        ImageView up_img = dialogView.findViewById(R.id.up_img);
        ImageView result_img = dialogView.findViewById(R.id.result_img);
        // One-element arrays let the anonymous callbacks below write values that the confirm
        // listener reads later.
        Bitmap[] bitmap_code = new Bitmap[1];
        String[] path = new String[]{""};
        up_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureSelectorUtil.startPictureSelector(mContext, true).forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Work runs on the single pool, so repeated picks are handled one after
                        // another, and b_2.d().e is given a callback that does the rest on
                        // success.
                        ThreadManager.getSinglePool().execute(() -> {
                            org.opencv.b.b_2.d().e(
                                    mContext,
                                    new a_2() {
                                        @Override
                                        public void onSuccess() {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showLoadingRundDialog();
                                                }
                                            });
                                            // Only the first picked item is used, with its path
                                            // chosen by localMedia.isCompressed(); the preview is shown only
                                            // for a bitmap that decoded and is not recycled.
                                            LocalMedia localMedia = result.get(0);
                                            if (localMedia.isCompressed()) {
                                                path[0] = localMedia.getCompressPath();
                                            } else {
                                                path[0] = localMedia.getRealPath();
                                            }
                                            Bitmap[] bitmap = new Bitmap[1];
                                            bitmap[0] = BitmapFactory.decodeFile(path[0]);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (null == bitmap[0] || bitmap[0].isRecycled())
                                                        return;
                                                    up_img.setImageBitmap(bitmap[0]);
                                                }
                                            });
                                            // A file that cannot be decoded closes the progress
                                            // dialog and stops before any upload.
                                            if (null == bitmap[0]) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissLoadingRundDialog();
                                                    }
                                                });
                                                return;
                                            }
                                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                            // PNG ignores the quality argument, so 100 only
                                            // satisfies the signature; the bitmap is recycled as
                                            // soon as its bytes are copied out.
                                            bitmap[0].compress(Bitmap.CompressFormat.PNG, 100, baos);
                                            byte[] bitmapData = baos.toByteArray();
                                            bitmap[0].recycle();
                                            try {
                                                baos.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            // The upload key is the current time in milliseconds
                                            // plus .png, for example 12345.png, and the same name
                                            // forms the QR address on success.
                                            String image_name = MessageFormat.format("{0}.png", String.valueOf(System.currentTimeMillis()));
                                            boolean upload = UploadManagerUtil.getInstance().upload_editer(bitmapData,
                                                    image_name, uploadOptions);
                                            // On upload failure a toast is shown, the progress
                                            // dialog closes and the whole picker dialog is
                                            // dismissed, so the user starts over.
                                            if (!upload) {
                                                showToast(getString(R.string.network_error_repost));
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissLoadingRundDialog();
                                                    }
                                                });
                                                qrCodeDialog.dismiss();
                                                return;
                                            } else {
                                                // On success path[0] becomes the upload store's address
                                                // (files_url) of the image name, and a 300 by
                                                // 300 QR preview of it is drawn with FIT_XY scaling.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                dismissLoadingRundDialog();
                                                            }
                                                        });
                                                        // 用上传后的图片地址生成二维码预览
                                                        path[0] = getString(R.string.files_url) + image_name;
                                                        bitmap_code[0] = createQRCode(path[0], 300, 300);
                                                        result_img.setScaleType(ImageView.ScaleType.FIT_XY);
                                                        result_img.setImageBitmap(bitmap_code[0]);
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onError(int errorCode) {

                                        }
                                    });
                        });
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm encodes whatever path[0] holds at that moment; after a successful upload
                // that is the uploaded image's address.
                String qrCodeText = path[0];
                com.renvefen.zxing.code.QrCodeCodec codeWriter = new com.renvefen.zxing.code.QrCodeCodec();
                String mText = codeWriter.formatContents(qrCodeText, BarcodeFormat.QR_CODE);
                boolean[][] barCode = codeWriter.encode(mText, BarcodeFormat.QR_CODE);

                // Sticker size follows the same rule as the QR action: half of dc() width when it
                // exceeds half the screen width, otherwise the full width. With a 1080 pixel
                // screen, 800 becomes 400 and 500 stays 500.
                float height = spvContainer.getPaperRect().width();
                float width = spvContainer.getPaperRect().width() >
                        getResources().getDisplayMetrics().widthPixels >> 1 ? (height / 2f) : height;
                QRCodeDrawView qrCodeDrawView = new QRCodeDrawView(
                        11,
                        mText, barCode, width);
                spvContainer.addSticker(qrCodeDrawView);
                showQRCodeStickerDialog(qrCodeDrawView);
                qrCodeDialog.dismiss();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qrCodeDialog.dismiss();
            }
        });


        // The dialog is built and shown on each call, and the shown instance is kept in
        // qrCodeDialog, which the callbacks above dismiss.
        qrcodeDialogBuild.setView(dialogView);
        qrcodeDialogBuild.setCancelable(true);
        qrCodeDialog = qrcodeDialogBuild.show();
    }

    /**
     * Wires every click and editor callback; it must run after initData, because the adapter it
     * uses is created there.
     */
    @Override
    public void initListener() {
        stickerToolsView.setCallback(this);
        adapter.setOnActionClickListener(this);
        vpAction.registerOnPageChangeCallback(onPageChangeCallback);
        findViewById(R.id.iv_panel_excel).setOnClickListener(this);
        findViewById(R.id.iv_panel_scale).setOnClickListener(this);
        findViewById(R.id.iv_panel_set).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_print).setOnClickListener(this);
        findViewById(R.id.tv_record).setOnClickListener(this);
        findViewById(R.id.iv_rotate).setOnClickListener(this);

        ly_guide_editor.setOnClickListener(this);
        spvContainer.setMatrixListener(new TransformListener() {
            @Override
            public void onScale(float scale) {
                // The zoom factor is rounded to one decimal, for example 1.26 gives round(12.6) =
                // 13, so 1.3x is shown.
                float roundedValue = Math.round(scale * 10) / 10.0f;
                tvPanelScale.setText(MessageFormat.format("{0}x", roundedValue));
            }

            @Override
            public void onMove(float translateX, float translateY) {

            }
        });
        // Opens the edit dialog that matches the tool's class and returns false for every tool; a
        // tool of any other class opens nothing.
        spvContainer.setDoubleClickListener(stickerTool -> {
            if (stickerTool instanceof CharactersDrawView) {
                showTextStickerEditDialog((CharactersDrawView) stickerTool);
            } else if (stickerTool instanceof BarCodeDrawView) {
                showBarCodeStickerDialog((BarCodeDrawView) stickerTool);
            } else if (stickerTool instanceof QRCodeDrawView) {
                showQRCodeStickerDialog((QRCodeDrawView) stickerTool);
            } else if (stickerTool instanceof DateDrawView) {
                showDateStickerDialog((DateDrawView) stickerTool);
            } else if (stickerTool instanceof LineDrawView) {
                showLineStickerDialog((LineDrawView) stickerTool);
            } else if (stickerTool instanceof FormDrawView) {
                showShapeStickerDialog((FormDrawView) stickerTool);
            } else if (stickerTool instanceof PoorHandwritingDrawView) {
                showGraffitiCanvasDialog((PoorHandwritingDrawView) stickerTool);
            } else if (stickerTool instanceof SerialNumberDrawView) {
                showNumberStickerDialog((SerialNumberDrawView) stickerTool);
            }
            return false;
        });
        // Undo and redo buttons are enabled exactly when their stacks are non-empty.
        spvContainer.setHistoryListener((undoToolList, redoToolList) ->
                stickerToolsView.setReUndo(!undoToolList.isEmpty(), !redoToolList.isEmpty()));
        // The tool bar shows the select state only while mode 2 is active, the value that
        // select(true) sets.
        spvContainer.setModeListener(editDa -> stickerToolsView.setSelect(editDa == 2));
        spvContainer.setSelectionListener((selectStickerTools, showPrintBorder) -> {
            // The lock button shows locked if any selected tool reports ac() true, and shows
            // unlocked for an empty selection.
            if (!selectStickerTools.isEmpty()) {
                boolean locked = false;
                for (StickerTool stickerTool : selectStickerTools) {
                    if (stickerTool.isModeZero()) {
                        locked = true;
                        break;
                    }
                }
                stickerToolsView.setLock(locked);
            } else {
                stickerToolsView.setLock(false);
            }
        });
        spvContainer.setInitListener(new InitializationInterface() {
            @Override
            public void defaultPrintData(PrintEditFrame printEditFrame, RectF printLimitRect, RectF printEditFrameRect) {
                // The first callback after a saved design is delivered adds its stickers; in every
                // other case a placeholder text sticker is placed instead.
                if (!hasAddPanelData && panelData != null) {
                    hasAddPanelData = true;
                    addPanelData();
                } else {
                    // The placeholder spans the print frame's width and is centred vertically:
                    // with a frame top of 100, a height of 200 and f() of 40, it starts at 100 +
                    // (200 - 40) / 2 = 180.
                    CharactersDrawView charactersDrawView = new CharactersDrawView(getString(R.string.double_click), spvContainer.getDefaultSizePx(), printEditFrameRect.width());
                    Matrix matrix = new Matrix();
                    matrix.postTranslate(printEditFrameRect.left, printEditFrameRect.top + (printEditFrameRect.height() - charactersDrawView.getImageHeight()) / 2.0f);
                    charactersDrawView.setlMatrix(matrix);
                    // It is added with false, unlike stickers from the action pager, and its edit
                    // dialog opens at once.
                    spvContainer.addSticker(charactersDrawView, false);
                    showTextStickerEditDialog(charactersDrawView);
                    initializationX = printEditFrameRect.left;
                    initializationY = printEditFrameRect.top;
                    initializationSize = printEditFrameRect.width();
                }
            }

            @Override
            public void addDefaultPrintData(PrintEditFrame printEditFrame, RectF printLimitRect, RectF printEditFrameRect) {
                // This callback only rebuilds a pending saved design and never adds the
                // placeholder text.
                if (!hasAddPanelData && panelData != null) {
                    hasAddPanelData = true;
                    addPanelData();
                }
            }
        });
        spvContainer.setExcelStateListener(excel -> {
            // Visibility is written only when it differs from the requested state, so repeated
            // reports of the same value do nothing.
            if (excel != (ivPanelExcel.getVisibility() == View.VISIBLE)) {
                ivPanelExcel.setVisibility(excel ? View.VISIBLE : View.GONE);
            }
        });

    }

    /**
     * The default font entry must be added before the server list arrives, so that it stays at
     * index 0 and starts out selected.
     */
    private void initTTFList() {
        TTF ttf = new TTF();
        ttf.setName(getString(R.string.default_font));
        ttf.setSelect(true);
        ttf.setId(-1);
        ttfList.add(ttf);
        getTTFList();
    }

    /**
     * Builds the two pager pages; the int given to each StickerAction is the type that
     * onStickerActionClick dispatches on, so page order and type numbers differ, for example image
     * (2) comes before sticker (1).
     */
    private List<StickerActions> getStickerActions() {
        List<StickerActions> stickerActionsList = new ArrayList<>();
        StickerActions stickerActions = new StickerActions();
        StickerActions stickerActions2 = new StickerActions();
        stickerActions.addAction(new StickerAction(0, getString(R.string.lable_text), R.drawable.icon_sticker_text));
        stickerActions.addAction(new StickerAction(2, getString(R.string.lable_img), R.drawable.icon_sticker_image));
        stickerActions.addAction(new StickerAction(1, getString(R.string.lable_tz), R.drawable.icon_sticker_drawable));
        stickerActions.addAction(new StickerAction(5, getString(R.string.lable_time), R.drawable.icon_sticker_date));
        stickerActions.addAction(new StickerAction(7, getString(R.string.lable_excel), R.drawable.icon_sticker_xls));
        stickerActions.addAction(new StickerAction(4, getString(R.string.lable_barcode), R.drawable.icon_sticker_barcode));
        stickerActions.addAction(new StickerAction(3, getString(R.string.lable_qrcode), R.drawable.icon_sticker_qrcode));
        stickerActions.addAction(new StickerAction(10, getString(R.string.lable_ty), R.drawable.icon_sticker_graffiti));
        stickerActions.addAction(new StickerAction(8, getString(R.string.lable_line), R.drawable.icon_sticker_line));
        stickerActions.addAction(new StickerAction(9, getString(R.string.txt_shape), R.drawable.icon_sticker_shape));
        stickerActions2.addAction(new StickerAction(6, getString(R.string.lable_num), R.drawable.icon_sticker_serial_no));
        stickerActions2.addAction(new StickerAction(11,"OCR", R.drawable.icon_sticker_ocr));
        stickerActions2.addAction(new StickerAction(12,getString(R.string.scan_print), R.drawable.icon_scan_print));
        stickerActions2.addAction(new StickerAction(13,getString(R.string.lable_img_qrcode), R.drawable.icon_image_qcode));
        stickerActionsList.add(stickerActions);
        stickerActionsList.add(stickerActions2);
        return stickerActionsList;
    }

    @Override
    public void onBackPressed() {
        // Hardware back behaves exactly like the on-screen back button: it asks about saving only
        // when isSave reports a change.
        isOut = true;
        if (isSave()) {
            saveDialog();
        } else {
            finish();
        }
    }

    /**
     * Guesses whether there is anything worth saving. For a reopened design only the sticker count
     * is compared, so edits that keep the count are not detected. For a new label, more than one
     * sticker counts, a lone text sticker counts only if its trimmed text is non-blank, any other
     * lone sticker counts, and no sticker gives false.
     */
    private boolean isSave() {

        if (null != panelData) {
            return panelData.getStickers().size() != spvContainer.getStickerList().size();
        } else {
            if (spvContainer.getStickerList().size() > 1) {
                return true;
            }
            if (spvContainer.toStickerData().getStickers().size() > 0) {
                if (spvContainer.toStickerData().getStickers().get(0).getStickerType() == 0) {
                    return !spvContainer.toStickerData().getStickers().get(0).getText().trim().equals("");
                } else {
                    Log.e("TAG", "aaaaaaaaaaaaaaaaaa33==这里" + spvContainer.toStickerData().getStickers().get(0).getStickerType());
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressLint("Range")
    @Override
    public void onStickerActionClick(StickerAction action) {
        // Dispatches on the action type set in getStickerActions; each branch that creates a
        // sticker adds it to spvContainer before opening its dialog, because the dialogs act on
        // spvContainer.
        if (action == null) {
            return;
        }
        if (action.getType() == 0) {
            Log.d("editor,", "spvContainer.getDefaultSizePx():" + spvContainer.getDefaultSizePx());
            CharactersDrawView charactersDrawView = new CharactersDrawView(getString(R.string.double_click), spvContainer.getDefaultSizePx());
            spvContainer.addSticker(charactersDrawView);
            showTextStickerEditDialog(charactersDrawView);
        } else if (action.getType() == 4) {

            com.renvefen.zxing.code.BarcodeCodec codeWriter = new com.renvefen.zxing.code.BarcodeCodec();
            // A new barcode starts as CODE_128 of the fixed text 123456, sized by the same
            // half-width rule used for QR codes, and is given spvContainer.getScale() through vda before
            // it is added.
            String mText = codeWriter.formatContents("123456", BarcodeFormat.CODE_128);
            Log.d(TAG, "barCodeType,mText:" + mText);
            boolean[] barCode = codeWriter.encode(mText, BarcodeFormat.CODE_128);
            float height = spvContainer.getPaperRect().width();
            float width = spvContainer.getPaperRect().width() >
                    getResources().getDisplayMetrics().widthPixels >> 1 ? (height / 2f) : height;
            BarCodeDrawView barCodeDrawView = new BarCodeDrawView(
                    4,
                    mText, barCode, width, -1.0f,35.0f);
            barCodeDrawView.setPaperScale(spvContainer.getScale());
            spvContainer.addSticker(barCodeDrawView);
            showBarCodeStickerDialog(barCodeDrawView);
        } else if (action.getType() == 3) {

            com.renvefen.zxing.code.QrCodeCodec codeWriter = new com.renvefen.zxing.code.QrCodeCodec();
            // A new QR code starts from the fixed text 123456 with format number 11 and the same
            // half-width sizing rule.
            String mText = codeWriter.formatContents("123456", BarcodeFormat.QR_CODE);
            Log.d(TAG, "QRCodeType,mText:" + mText);

            boolean[][] barCode = codeWriter.encode(mText, BarcodeFormat.QR_CODE);

            float height = spvContainer.getPaperRect().width();
            float width = spvContainer.getPaperRect().width() >
                    getResources().getDisplayMetrics().widthPixels >> 1 ? (height / 2f) : height;
            QRCodeDrawView qrCodeDrawView = new QRCodeDrawView(
                    11,
                    mText, barCode, width);

            spvContainer.addSticker(qrCodeDrawView);
            showQRCodeStickerDialog(qrCodeDrawView);
        } else if (action.getType() == 8) {
            // The line spans half the width of dc(), with spvContainer.getScale() times 2 as its other
            // argument.
            LineDrawView noPrintDrawView = new LineDrawView(0, spvContainer.getScale() * 2.0f, spvContainer.getPaperRect().width() / 2.0f);
            spvContainer.addSticker(noPrintDrawView);
            showLineStickerDialog(noPrintDrawView);
        } else if (action.getType() == 9) {
            // The shape uses the shorter side of dc(), so it fits inside the print area in both
            // orientations.
            FormDrawView noPrintDrawView = new FormDrawView(Math.min(spvContainer.getPaperRect().width(), spvContainer.getPaperRect().height()), spvContainer.getScale() * 2.0f);
            spvContainer.addSticker(noPrintDrawView);
            showShapeStickerDialog(noPrintDrawView);
        } else if (action.getType() == 5) {
            DateDrawView timeDrawView;

            // The date sticker starts from the current time in the pattern yyyy-MM-dd HH:mm and
            // spans the full width of dc().
            timeDrawView = new DateDrawView(System.currentTimeMillis(), "yyyy-MM-dd HH:mm", spvContainer.getDefaultSizePx(), spvContainer.getPaperRect().width());

            spvContainer.addSticker(timeDrawView);
            showDateStickerDialog(timeDrawView);
        } else if (action.getType() == 11) {
            // OCR first needs the album permissions. Without them, a dialog explains why and, on
            // confirm, requests them with code 1001; the action itself is not retried afterwards.
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                LOCATION_ACCESS_ALBUM = LOCATION_ANDROID13_ACCESS_ALBUM;
            }
            if (EasyPermissions.hasPermissions(mContext, LOCATION_ACCESS_ALBUM)) {
                PictureSelectorUtil.startPictureSelector(mContext).forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        LocalMedia media = result.get(0);
                        String  mPhotoPath = media.isCompressed() ? media.getCompressPath() : media.getRealPath();
                        Intent intent = new Intent(mContext, OCRRecognizeActivity.class);
                        intent.putExtra("path", mPhotoPath);
                        startActivityForResult(intent, new IntentCallBackInterface() {
                            @Override
                            public void onResultOK(Intent intent) {
                                if (null != intent) {
                                    String addString_sString = intent.getStringExtra("result");
                                    Log.d("editor,", "spvContainer111.ioi():" + spvContainer.getDefaultSizePx() + ",spvContainer.getPaperRect().width():" + spvContainer.getPaperRect().width() + ",CharactersDrawView.beb.be:" + 0);
                                    // Recognised text from the "result" extra is added as a text
                                    // sticker spanning the width of dc(), without opening the text
                                    // dialog.
                                    CharactersDrawView charactersDrawView = new CharactersDrawView(addString_sString,getString(R.string.double_click), spvContainer.getDefaultSizePx(), spvContainer.getPaperRect().width(), 0);
                                    spvContainer.addSticker(charactersDrawView);
                                }
                            }

                            @Override
                            public void onResultCanceled(Intent intent) {

                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                CameraPermissionDialog cameraPermissionDialog = new CameraPermissionDialog(this, new CameraPermissionDialog.Callback() {
                    @Override
                    public void onConfirm() {
                        String[] perms = LOCATION_ACCESS_ALBUM;
                        String rationale = (String) getResources().getText(R.string.open_permissions);
                        EasyPermissions.requestPermissions(GapEditorActivity.this, rationale, 1001, perms);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                cameraPermissionDialog.setTextData(getResources().getString(R.string.album_permission));
                cameraPermissionDialog.show();
            }
        } else if (action.getType() == 7) {
            // Excel import needs login, ignores fast repeated taps, and does nothing while
            // spvContainer.hasExcelRowsState() is true.
            if (!LocalCache.isLogin) {
                Intent intent1 = new Intent(this, LoginActivity.class);
                intent1.putExtra("type", "excel");
                startActivity(intent1);
                return;
            }
            if (FastClickUtil.isFastClick()) {
                return;
            }
            if (spvContainer.hasExcelRowsState()) {
                return;
            }
            Intent intent = new Intent(mContext, ExcelListActivity.class);
            intent.putExtra("pdf", "excl");
            startActivityForResult(intent, new IntentCallBackInterface() {
                @Override
                public void onResultOK(Intent intent) {
                    if (null != intent) {
                        // Each returned column becomes one sticker. Type 1 becomes a CODE_128
                        // barcode and type 2 a QR code, each built from the column's first value.
                        // Any other type becomes text showing the column name, then its first
                        // value when there is one. All are half the width of dc().
                        List<ExcelColData> excel = intent.getParcelableArrayListExtra("excel");
                        if (null != excel && excel.size() > 0) {
                            float height = spvContainer.getPaperRect().width();
                            float width = height / 2f;
                            for (int i = 0; i < excel.size(); i++) {
                                ExcelColData colData = excel.get(i);
                                if (colData.getType() == 1) {

                                    com.renvefen.zxing.code.BarcodeCodec codeWriter = new com.renvefen.zxing.code.BarcodeCodec();
                                    String mText = codeWriter.formatContents(colData.getData(0), BarcodeFormat.CODE_128);
                                    boolean[] barCode = codeWriter.encode(mText, BarcodeFormat.CODE_128);
                                    BarCodeDrawView barCodeDrawView = new BarCodeDrawView(
                                            4,
                                            mText, barCode, width, 0.0f,spvContainer.getDefaultSizePx());
                                    barCodeDrawView.setPaperScale(spvContainer.getScale());
                                    // The excel flag, the column index i and the full row list are
                                    // stored on the sticker, so that setExcelPage can later switch
                                    // it to another row.
                                    barCodeDrawView.setExcelLoaded(true);
                                    barCodeDrawView.setExcelColumn(i);
                                    barCodeDrawView.setExcelValues(colData.getData());
                                    spvContainer.addSticker(barCodeDrawView, true, false);
                                } else if (colData.getType() == 2) {
                                    com.renvefen.zxing.code.QrCodeCodec codeWriter = new com.renvefen.zxing.code.QrCodeCodec();
                                    String mText = codeWriter.formatContents(colData.getData(0), BarcodeFormat.QR_CODE);
                                    boolean[][] barCode = codeWriter.encode(mText, BarcodeFormat.QR_CODE);
                                    QRCodeDrawView qrCodeDrawView = new QRCodeDrawView(
                                            11,
                                            mText, barCode, width);

                                    qrCodeDrawView.setExcelLoaded(true);
                                    qrCodeDrawView.setExcelColumn(i);
                                    qrCodeDrawView.setExcelValues(colData.getData());
                                    spvContainer.addSticker(qrCodeDrawView, true, false);
                                } else {
                                    CharactersDrawView charactersDrawView = new CharactersDrawView(colData.getName(), spvContainer.getDefaultSizePx(), width);
                                    charactersDrawView.setExcelLoaded(true);
                                    charactersDrawView.setExcelColumn(i);
                                    if (null != colData.getData() && colData.getData().size() > 0) {
                                        charactersDrawView.setText(colData.getData().get(0), false);
                                        charactersDrawView.setExcelValues(colData.getData());
                                    }
                                    spvContainer.addSticker(charactersDrawView, true, false);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onResultCanceled(Intent intent) {

                }
            });
        } else if (action.getType() == 10) {
            showGraffitiCanvasDialog(null);
        } else if (action.getType() == 6) {
            SerialNumberDrawView serialNumberDrawView = new SerialNumberDrawView(spvContainer.getDefaultSizePx());
            spvContainer.addSticker(serialNumberDrawView);
            showNumberStickerDialog(serialNumberDrawView);
        } else if (action.getType() == 1) {
            if (FastClickUtil.isFastClick()) {
                return;
            }
            startActivityForResult(new Intent(mContext, LabelEmojiActivity.class), new IntentCallBackInterface() {
                @Override
                public void onResultOK(Intent intent) {
                    if (null != intent) {
                        String path_bitmap = intent.getStringExtra("path");
                        String imgPath = intent.getStringExtra("truepath");
                        // The picker returns a "path" image to display and a separate "truepath"
                        // that is stored on the sticker as its image path.
                        Bitmap bitmap = BitmapFactory.decodeFile(path_bitmap);
                        if (bitmap != null) {
                            addBitmapDrawableSticker(imgPath, bitmap);
                        }
                    }
                }

                @Override
                public void onResultCanceled(Intent intent) {

                }
            });
        } else if (action.getType() == 2) {
            // Adding an image also requires the album permissions, handled the same way as for
            // OCR.
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                LOCATION_ACCESS_ALBUM = LOCATION_ANDROID13_ACCESS_ALBUM;
            }
            if (EasyPermissions.hasPermissions(mContext, LOCATION_ACCESS_ALBUM)) {
                getImagePrint();
            } else {
                CameraPermissionDialog cameraPermissionDialog = new CameraPermissionDialog(this, new CameraPermissionDialog.Callback() {
                    @Override
                    public void onConfirm() {
                        String[] perms = LOCATION_ACCESS_ALBUM;
                        String rationale = (String) getResources().getText(R.string.open_permissions);
                        EasyPermissions.requestPermissions(GapEditorActivity.this, rationale, 1001, perms);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                cameraPermissionDialog.setTextData(getResources().getString(R.string.album_permission));
                cameraPermissionDialog.show();
            }

        } else if (action.getType() == 12) {
            // Scanning asks about the camera through a dialog first, and the scanner opens only
            // when the user confirms; a null "scan" result adds nothing.
            if (FastClickUtil.isFastClick()) {
                return;
            }
            CameraPermissionDialog cameraPermissionDialog = new CameraPermissionDialog(this, new CameraPermissionDialog.Callback() {
                @Override
                public void onConfirm() {
                    // 扫描
                    Intent intent = new Intent(mContext, ScanToQcodeActivity.class);
                    startActivityForResult(intent, new IntentCallBackInterface() {
                        @Override
                        public void onResultOK(Intent intent) {
                            if (null != intent) {
                                String scan = intent.getStringExtra("scan");
                                if (null != scan) {
                                    showScanStickerDialog(scan);
                                }
                            }

                        }

                        @Override
                        public void onResultCanceled(Intent intent) {

                        }
                    });
                }

                @Override
                public void onCancel() {

                }
            });
            cameraPermissionDialog.setTextData(getResources().getString(R.string.scan_camera_permission));
            cameraPermissionDialog.show();
        } else if (action.getType() == 13) {
            initImgQrcodeDialog();
        }
    }

    /**
     * Picks one image and adds it as an image sticker; decoding runs on the short pool after
     * b_2.d().e reports success, and an error there adds nothing.
     */
    private void getImagePrint() {
        PictureSelectorUtil.startPictureSelector(mContext, true).forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                ThreadManager.getShortPool().execute(() -> {
                    org.opencv.b.b_2.d().e(
                            mContext,
                            new a_2() {
                                @Override
                                public void onSuccess() {
                                    // Only the first picked item is used, its path chosen by
                                    // localMedia.isCompressed(), and an undecodable file is skipped without
                                    // any message.
                                    LocalMedia localMedia = result.get(0);
                                    String mPhotoPath;
                                    if (localMedia.isCompressed()) {
                                        mPhotoPath = localMedia.getCompressPath();
                                    } else {
                                        mPhotoPath = localMedia.getRealPath();
                                    }
                                    Bitmap albumBitmap = BitmapFactory.decodeFile(mPhotoPath);
                                    if (null == albumBitmap || albumBitmap.isRecycled())
                                        return;
                                    addBitmapDrawableSticker(mPhotoPath, albumBitmap);
                                }

                                @Override
                                public void onError(int errorCode) {

                                }
                            });
                });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Sticker creation is posted to the UI thread because callers decode on pool threads;
     * refreshUi then re-sorts so the new image sits beneath text.
     */
    private void addBitmapDrawableSticker(final String imagePath, final Bitmap bitmap) {
        runOnUiThread(() -> {
            StickerDrawView sticker = new StickerDrawView(new BitmapDrawable(getResources(), bitmap));
            sticker.setImagPath(imagePath);
            spvContainer.addSticker(sticker);
            refreshUi();
        });
    }

    // 文字贴纸排到最后，其余贴纸排到最前，再重新铺到画布上
    private void refreshUi() {
        // The calling thread pauses 100 ms before the list is read; callers reach this on the UI
        // thread.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Non-text stickers are added at the front, so their order reverses, and text stickers are
        // appended in order: [image A, text T, image B] becomes [B, A, T].
        LinkedList<StickerTool> stickerList = spvContainer.getStickerList();
        LinkedList<StickerTool> sortedList = new LinkedList<>();
        for (int i = 0; i < stickerList.size(); i++) {
            if (stickerList.get(i) instanceof CharactersDrawView) {
                sortedList.addLast(stickerList.get(i));
            } else {
                sortedList.addFirst(stickerList.get(i));
            }
        }
        // The re-sorted list is laid out with zero offsets, whereas addPanelData passes the left
        // and top of dc().
        spvContainer.restoreStickers(sortedList, 0.0f, 0.0f);
    }

    /**
     * An edited drawing keeps its sticker and only swaps the drawable and stroke list before a
     * redraw, while a new drawing creates a sticker; both run on the UI thread because the bitmap
     * comes from a pool thread.
     */
    private void addGraffitiBitmapDrawableSticker(PoorHandwritingDrawView gSticker, List<flying.graffiti.GraffitiPath> list, final Bitmap bitmap) {
        runOnUiThread(() -> {
            if (null != gSticker) {
                gSticker.setDrawable(new BitmapDrawable(getResources(), bitmap));
                gSticker.setArrayList(list);
                spvContainer.invalidate();
            } else {
                PoorHandwritingDrawView sticker = new PoorHandwritingDrawView(new BitmapDrawable(getResources(), bitmap));
                sticker.setArrayList(list);
                spvContainer.addSticker(sticker);
            }
        });
    }


    @Override
    public void onGravity(int gravity) {
        // The matrix dialog's alignment choices go straight to spvContainer, which applies them to
        // its own current target.
        spvContainer.alignSelected(gravity);
    }

    @Override
    public void onAlign(Layout.Alignment alignment) {
        spvContainer.setAlignmentOfSelected(alignment);
    }

    @Override
    public void onTranslate(float px, float py) {
        spvContainer.moveSelected(px, py);
    }

    @Override
    public void undo() {
        spvContainer.undo();
    }

    @Override
    public void redo() {
        spvContainer.redo();
    }

    @Override
    public void copy() {
        spvContainer.duplicateSelection();
    }

    @Override
    public void delete() {
        spvContainer.deleteSelection();
    }

    @Override
    public void lock(boolean lock) {
        if (lock) {
            spvContainer.alignStickersStart();
        } else {
            spvContainer.alignStickersEnd();
        }
    }

    @Override
    public void reduce() {
        // Size steps are passed as -1.0 and +1.0 to the same mmm call.
        spvContainer.setAllTextSize(-1.0F);
    }

    @Override
    public void add() {
        spvContainer.setAllTextSize(1.0F);
    }

    @Override
    public void rotation() {
        // Each press passes 45.0 to spvContainer.f.
        spvContainer.rotateSelection(45.0F);
    }

    @Override
    public void select(boolean multiple) {
        // Multiple selection sets mode 2 and single selection mode 1, matching the mode-2 check in
        // the setBbc listener that toggles the tool bar.
        if (multiple) {
            showToast(getString(R.string.select_more));
            spvContainer.setMode(2);
        } else {
            showToast(getString(R.string.select_singe));
            spvContainer.setMode(1);
        }
    }


    @Override
    public void flip() {

    }

    @Override
    public void translate() {
        // Tab 1 of the matrix dialog is translation and tab 0 is alignment; both reuse one lazily
        // created dialog.
        showStickerMatrixDialog(1);
    }

    @Override
    public void align() {
        showStickerMatrixDialog(0);
    }

    private void showStickerMatrixDialog(int tabIndex) {
        if (stickerMatrixDialog == null) {
            stickerMatrixDialog = new StickerMatrixDialog(mContext);
            stickerMatrixDialog.setCallback(this);
        }
        // The alignment shown is refreshed from spvContainer.getAlignment() on every show, because the
        // dialog instance outlives any single selection.
        stickerMatrixDialog.setAlign(spvContainer.getAlignment());
        stickerMatrixDialog.show(tabIndex);
    }

    /**
     * The drawing dialog and its callback are created once. The callback uses the sticker it
     * receives from the dialog, not the gSticker captured here, so reuse with another sticker
     * stays correct.
     */
    private void showGraffitiCanvasDialog(final PoorHandwritingDrawView gSticker) {
        if (graffitiCanvasDialog == null) {
            graffitiCanvasDialog = new GraffitiCanvasDialog(this);
            graffitiCanvasDialog.setCallback((gSticker1, bitmap, list) -> {
                ThreadManager.getShortPool().execute(() -> {
                    org.opencv.b.b_2.d().e(
                            mContext,
                            new a_2() {
                                @Override
                                public void onSuccess() {
                                    // A null or recycled drawing is dropped; otherwise the
                                    // processed copy is handed to the sticker and the source is
                                    // recycled only after that call.
                                    if (null == bitmap || bitmap.isRecycled())
                                        return;
                                    Bitmap alb = org.opencv.b.b_2.d().g(bitmap, true);
                                    addGraffitiBitmapDrawableSticker(gSticker1, list, alb);
                                    bitmap.recycle();
                                }

                                @Override
                                public void onError(int errorCode) {

                                }
                            });
                });
            });
        }
        graffitiCanvasDialog.setGraffitiSticker(gSticker);
        graffitiCanvasDialog.show();
    }

    /**
     * Callbacks change the serial sticker through spvContainer; setData is refreshed on each show,
     * with the text size given as eq() divided by spvContainer.getScale().
     */
    private void showNumberStickerDialog(SerialNumberDrawView numberDrawView) {
        if (numberStickerDialog == null) {
            numberStickerDialog = new NumberStickerDialog(this);
            numberStickerDialog.setCallback(new NumberStickerDialog.Callback() {
                @Override
                public void onPrefix(String text) {
                    spvContainer.setSerialNumberPrefix(text);
                }

                @Override
                public void onSuffix(String text) {
                    spvContainer.setSerialNumberValue(text);
                }

                @Override
                public void onInterval(long interval) {
                    spvContainer.setSerialNumberStep(interval);
                }

                @Override
                public void onStartNum(long startNum) {
                    spvContainer.setSerialNumberStart(startNum);
                }

                @Override
                public void onTextSize(float textSize) {
                    spvContainer.setSerialNumberSize(textSize);
                }
            });
        }
        numberStickerDialog.setData(numberDrawView.getPrefix(), numberDrawView.getSuffix(), numberDrawView.getStartNumber(), numberDrawView.getIntervalNumber(), numberDrawView.getFontSize() / spvContainer.getScale());
        numberStickerDialog.show();
    }

    /**
     * The font import menu: types 0, 1, 3 and 4 open fixed external apps by launcher component
     * when one resolves and otherwise do nothing, while type 2 opens the system file picker and
     * gives the chosen Uri to the text dialog.
     */
    private void showFileImportDialog() {
        if (fileImportDialog == null) {
            fileImportDialog = new FileImportDialog(mContext);
            fileImportDialog.setCallback((type) -> {
                if (type == 0) {
                    Intent intent = new Intent();
                    ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.setAction("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cn);
                    if (Util.isIntentAvailable(mContext, intent)) {
                        mContext.startActivity(intent);
                    }
                } else if (type == 1) {
                    Intent intent = new Intent();
                    ComponentName cn = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
                    intent.setAction("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cn);
                    if (Util.isIntentAvailable(mContext, intent)) {
                        mContext.startActivity(intent);
                    }
                } else if (type == 3) {
                    Intent intent = new Intent();
                    ComponentName cn = new ComponentName("com.facebook.katana", "com.facebook.katana.ProfileTabHostActivity");
                    intent.setAction("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cn);
                    if (Util.isIntentAvailable(mContext, intent)) {
                        mContext.startActivity(intent);
                    }
                } else if (type == 4) {
                    Intent intent = new Intent();
                    ComponentName cn = new ComponentName("com.google.android.youtube", "com.google.android.youtube.HomeActivity");
                    intent.setAction("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cn);
                    if (Util.isIntentAvailable(mContext, intent)) {
                        mContext.startActivity(intent);
                    }
                } else if (type == 2) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    startActivityForResult(intent, new IntentCallBackInterface() {
                        @Override
                        public void onResultOK(Intent intent) {
                            if (null != intent && null != textStickerEditDialog) {
                                Log.d("lavel,", "data:" + intent.getData());
                                textStickerEditDialog.setPathData(intent.getData());
                            }
                        }

                        @Override
                        public void onResultCanceled(Intent intent) {

                        }
                    });
                }

            });
        }
        fileImportDialog.show();
        List<Language> lList = MyApplication.LANGUAGE_LIST;
    }

    private void showShapeStickerDialog(FormDrawView formDrawView) {
        if (shapeStickerDialog == null) {
            shapeStickerDialog = new ShapeStickerDialog(this);
            shapeStickerDialog.setCallback(new ShapeStickerDialog.Callback() {
                @Override
                public void onLineWidth(float width) {
                    Log.e("TAG","5444444444444=="+width);
                    spvContainer.setFormCellSize(width);
                }

                @Override
                public void onShapeType(int shapeType) {
                    Log.e("TAG","5444444444444=="+shapeType);
                    spvContainer.setFormLines(shapeType);
                }
            });
        }
        // The shape dialog gets the shape type and a line width divided by spvContainer.getScale(), the
        // same scale used for the other size settings.
        shapeStickerDialog.setData(formDrawView.getShapeType(), formDrawView.getStrokeWidth() / spvContainer.getScale());
        shapeStickerDialog.show();
    }

    private void showLineStickerDialog(LineDrawView lineDrawView) {
        if (lineStickerDialog == null) {
            lineStickerDialog = new LineStickerDialog(this);
            lineStickerDialog.setCallback(new LineStickerDialog.Callback() {
                @Override
                public void onLineType(boolean type) {
                    spvContainer.setLineDashed(type);
                }

                @Override
                public void onLineWidth(float width) {
                    spvContainer.setLineWidth(width);
                }
            });
        }
        // Dashed state is read as whether l1() is non-null, and width is l2() divided by
        // spvContainer.getScale().
        lineStickerDialog.setData(lineDrawView.getPathEffect() != null, lineDrawView.getThickness() / spvContainer.getScale());
        lineStickerDialog.show();
    }

    private void showDateStickerDialog(DateDrawView timeDrawView) {
        if (dateStickerDialog == null) {
            dateStickerDialog = new DateStickerDialog(this);
            dateStickerDialog.setCallback(new DateStickerDialog.Callback() {
                @Override
                public void onText(long time, String timeFormat) {
                    spvContainer.setDateFormat(time, timeFormat, false);
                }

                @Override
                public void onTextSize(float textSize) {
                    spvContainer.setDateTextSize(textSize);
                }
            });
        }
        // The date dialog receives the time, the pattern and a text size divided by
        // spvContainer.getScale(); its onText callback passes false as the third argument to qer.
        dateStickerDialog.setData(timeDrawView.getTime(), timeDrawView.getTimeFormat(), timeDrawView.getTextSize() / spvContainer.getScale());
        dateStickerDialog.show();
    }

    private void showQRCodeStickerDialog(final QRCodeDrawView qrCodeDrawView) {
        if (qrCodeStickerDialog == null) {
            qrCodeStickerDialog = new QRCodeStickerDialog(this);
            // Edits re-encode the text for the chosen format through b_2.b before the new matrix
            // and format go to spvContainer.abc.
            qrCodeStickerDialog.setCallback((codeFormat, mText) -> {
                com.renvefen.zxing.code.QrCodeCodec codeWriter = new com.renvefen.zxing.code.QrCodeCodec();

                mText = codeWriter.formatContents(mText, CodeFormatUtil.qrCodeFormat(codeFormat));
                boolean[][] barCode = codeWriter.encode(mText, CodeFormatUtil.qrCodeFormat(codeFormat));

                spvContainer.setQrContent(mText, barCode, codeFormat);
            });
        }
        // A null sticker still creates the dialog and its callback, but nothing is shown.
        if (qrCodeDrawView == null) {
            return;
        }
        qrCodeStickerDialog.setData(qrCodeDrawView.getCodeFormat(), qrCodeDrawView.getText());
        qrCodeStickerDialog.show();
    }

    // 扫码结果按选择的类型生成文字、二维码或条形码贴纸
    private void showScanStickerDialog(String result) {
        // A fresh dialog is made per scan because its callback captures this call's result string.
        mScanToQcodeDialog = new ScanToQcodeDialog(this);
        mScanToQcodeDialog.setResult(result);
        mScanToQcodeDialog.setCallback(new ScanToQcodeDialog.Callback() {
            @Override
            public void onconfirm(int type) {
                // Type 0 adds the scanned text as a text sticker, type 1 a QR code and type 2 a
                // CODE_128 barcode, sized by the same half-width rule as the pager actions.
                if (type == 0) {
                    Log.d("editor,", "spvContainer333.ioi():" + spvContainer.getDefaultSizePx());
                    CharactersDrawView charactersDrawView = new CharactersDrawView(result, getString(R.string.double_click), spvContainer.getDefaultSizePx());
                    spvContainer.addSticker(charactersDrawView);
                    showTextStickerEditDialog(charactersDrawView);
                } else if (type == 1) {
                    com.renvefen.zxing.code.QrCodeCodec codeWriter = new com.renvefen.zxing.code.QrCodeCodec();
                    String mText = codeWriter.formatContents(result, BarcodeFormat.QR_CODE);
                    boolean[][] barCode = codeWriter.encode(mText, BarcodeFormat.QR_CODE);
                    float height = spvContainer.getPaperRect().width();
                    float width = spvContainer.getPaperRect().width() >
                            getResources().getDisplayMetrics().widthPixels >> 1 ? (height / 2f) : height;
                    QRCodeDrawView qrCodeDrawView = new QRCodeDrawView(
                            11,
                            mText, barCode, width);
                    spvContainer.addSticker(qrCodeDrawView);
                    showQRCodeStickerDialog(qrCodeDrawView);
                } else if (type == 2) {
                    com.renvefen.zxing.code.BarcodeCodec codeWriter = new com.renvefen.zxing.code.BarcodeCodec();
                    String mText = codeWriter.formatContents(result, BarcodeFormat.CODE_128);
                    boolean[] barCode = codeWriter.encode(mText, BarcodeFormat.CODE_128);
                    float height = spvContainer.getPaperRect().width();
                    float width = spvContainer.getPaperRect().width() >
                            getResources().getDisplayMetrics().widthPixels >> 1 ? (height / 2f) : height;
                    BarCodeDrawView barCodeDrawView = new BarCodeDrawView(
                            4,
                            mText, barCode, width, -1.0f, spvContainer.getDefaultSizePx());
                    barCodeDrawView.setPaperScale(spvContainer.getScale());
                    spvContainer.addSticker(barCodeDrawView);
                    showBarCodeStickerDialog(barCodeDrawView);
                }
            }
        });
        mScanToQcodeDialog.show();
    }

    private void showBarCodeStickerDialog(final BarCodeDrawView barCodeDrawView) {
        if (barCodeStickerDialog == null) {
            barCodeStickerDialog = new BarCodeStickerDialog(this);
            barCodeStickerDialog.setCallback(new BarCodeStickerDialog.Callback() {
                @Override
                public void onEncode(int barCodeFormat, String mText) {

                    com.renvefen.zxing.code.BarcodeCodec codeWriter = new com.renvefen.zxing.code.BarcodeCodec();
                    // The barcode text is encoded for the chosen format through b_2.a; serialdigit
                    // becomes the length of the encoded string and is later passed to printing.
                    String mText2 = codeWriter.formatContents(mText, CodeFormatUtil.barcodeFormat(barCodeFormat));
                    serialdigit = mText2.length();
                    boolean[] barCode = codeWriter.encode(mText2, CodeFormatUtil.barcodeFormat(barCodeFormat));
                    spvContainer.setContent(mText2, barCode, barCodeFormat);
                }

                @Override
                public void onTextType(int type) {
                    spvContainer.setBarCodeStyle(type);
                }

                @Override
                public void onSerialSize(int size) {
                    // The serial size is only stored here and passed to GapPrintActivity; it does
                    // not change the sticker.
                    serialNumber = size;
                    Log.d("editor,","onSerialSize,serialNumber:"+serialNumber);
                }

                @Override
                public void onTextSize(float textSize) {
                    Log.d(TAG, "onTextSize:" + textSize);
                    spvContainer.setTextSize(textSize);
                }
            });
        }
        // The dialog shows only for a non-null sticker, with the text size divided by
        // spvContainer.getScale().
        if (barCodeDrawView != null) {
            barCodeStickerDialog.setData(barCodeDrawView.getFormat(), barCodeDrawView.getCodeText(), barCodeDrawView.getTextStyle(), barCodeDrawView.getTextSize() / spvContainer.getScale());
            barCodeStickerDialog.show();
        }
    }

    private void showInputFileNameDialog() {
        if (inputFileNameDialog == null) {
            inputFileNameDialog = new InputFileNameDialog(mContext);
            inputFileNameDialog.setTitle(R.string.txt_create_file_new);
            // The name entered goes to uploadImage with a null folder, which makes saveFile create
            // a new file instead of overwriting.
            inputFileNameDialog.setCallback(this::uploadImage);
        }
        inputFileNameDialog.show();
    }

    private void showSaveTypeDialog() {
        if (saveTypeDialog == null) {
            saveTypeDialog = new SaveTypeDialog(this);
            // true saves under a new name, false overwrites the reopened design using its id,
            // parent id and folder name; this dialog is only reached when panelData is non-null.
            saveTypeDialog.setCallback(type -> {
                if (type) {
                    showInputFileNameDialog();
                } else {
                    FileFolder fileFolder = new FileFolder();
                    fileFolder.setId(panelData.getId());
                    fileFolder.setParentId(panelData.getParentId());
                    fileFolder.setFolderName(panelData.getFolderName());
                    uploadImage(panelData.getFolderName(), fileFolder);
                }
            });
        }
        saveTypeDialog.show();
    }

    private void showTextStickerEditDialog(final CharactersDrawView textDrawView) {
        if (textStickerEditDialog == null) {
            textStickerEditDialog = new TextStickerEditDialog(this);
            textStickerEditDialog.setLifecycle(getLifecycle());
            textStickerEditDialog.setCallback(new TextStickerEditDialog.Callback() {
                @Override
                public void onText(String text) {
                    spvContainer.setCharactersText(text);
                }

                @Override
                public void onTextGravity(boolean typeGravity) {
                    // Gravity true is sent as 0 and false as 1 through the int overload of ioi.
                    spvContainer.setCharactersSize(typeGravity ? 0 : 1);
                }

                @Override
                public void onTextSkew(boolean typeSkew) {
                    spvContainer.setCurrentCharactersSkew(typeSkew);
                }

                @Override
                public void onTextUnderline(boolean typeUnderline) {
                    spvContainer.setCurrentCharactersItalic(typeUnderline);
                }

                @Override
                public void onTextBold(boolean boldness) {
                    spvContainer.setCurrentCharactersBold(boldness);
                }

                @Override
                public void onTTF(TTF item) {
                    // Imported fonts are loaded from their name-based path, downloaded fonts from
                    // their download path; both are passed with the font id.
                    if (item.isImportFonts()) {
                        Log.d("font,", "getNameDownLoadPath:" + item.getNameDownLoadPath(mContext));
                        spvContainer.setFont(item.getId(), item.getNameDownLoadPath(mContext));
                    } else {
                        Log.d("font,", "getDownLoadPath:" + item.getDownLoadPath(mContext));
                        spvContainer.setFont(item.getId(), item.getDownLoadPath(mContext));
                    }
                }

                @Override
                public void onTextSize(int textSize) {
                    spvContainer.setCharactersWidth(textSize);
                }

                @Override
                public void onLetterSpace(float percent) {
                    spvContainer.setCharactersLetterSpacing(percent);
                }

                @Override
                public void onLineSpace(float percent) {
                    spvContainer.setTextLineHeight(percent);
                }

                @Override
                public void onImportFonts(View view) {
                    // Language ids 0 and 1 use the domestic import menu and every other id uses
                    // the overseas one.
                    if (LanguageUtil.getLanguageNoDefault(mContext).getId() == 0||LanguageUtil.getLanguageNoDefault(mContext).getId() == 1) {
                        Log.d("documents,", "中文");
                        showFileImportDialog();
                    } else {
                        Log.d("documents,", "海外");
                        overseasImport();
                    }
                }
            });
        }
        // The font list and sticker are handed over on every show, because the dialog instance is
        // reused across stickers.
        textStickerEditDialog.setData(ttfList, textDrawView, spvContainer.getScale());
        textStickerEditDialog.show();
    }

    /**
     * Overseas font import menu, built anew on each call: types 0 to 3 send a fixed text to a
     * fixed external app package, and type 4 opens the system file picker whose Uri goes to the
     * text dialog.
     */
    private void overseasImport() {
        ImportFileDialog fileDialog = new ImportFileDialog(mContext);
        fileDialog.setContext(mContext);
        fileDialog.setCallback((type) -> {
            if (type == 0) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
                intent.setType("*/*");
                intent.setPackage("com.whatsapp");
                if (Util.isIntentAvailable(mContext, intent)) {
                    mContext.startActivity(intent);
                }
            } else if (type == 1) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
                intent.setType("*/*");
                intent.setPackage("jp.naver.line.android");
                if (Util.isIntentAvailable(mContext, intent)) {
                    mContext.startActivity(intent);
                }
            } else if (type == 2) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
                intent.setType("*/*");
                intent.setPackage("com.kakao.talk");
                if (Util.isIntentAvailable(mContext, intent)) {
                    mContext.startActivity(intent);
                }
            } else if (type == 3) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
                intent.setType("*/*");
                intent.setPackage("com.google.android.gm");
                if (Util.isIntentAvailable(mContext, intent)) {
                    mContext.startActivity(intent);
                }
            } else if (type == 4) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(intent, new IntentCallBackInterface() {
                    @Override
                    public void onResultOK(Intent intent) {
                        if (null != intent && null != textStickerEditDialog) {
                            textStickerEditDialog.setPathData(intent.getData());
                        }
                    }

                    @Override
                    public void onResultCanceled(Intent intent) {

                    }
                });
            }

        });
        fileDialog.show();
    }

    /**
     * Rebuilds a saved design's stickers on the short pool and lays them out in one gsy call; it
     * only runs when panelData is set.
     */
    private void addPanelData() {
        if (null != panelData) {
            ThreadManager.getShortPool().execute(() -> {
                float ac = spvContainer.getScale();
                // Saved sizes are rescaled by ac / ad, where ad is the saved scale, or ac itself
                // when the saved scale is zero or negative, giving a ratio of 1. For example, ac 8
                // and a saved scale of 4 double every size.
                float ad = panelData.getScale() > 0 ? panelData.getScale() : ac;
                LinkedList<StickerTool> stickerTools = new LinkedList<>();
                for (StickerBean stickerBean : panelData.getStickers()) {
                    StickerTool stickerTool = null;
                    if (stickerBean.getStickerType() == 0) {
                        // With goods info present, a text sticker whose text equals one of four
                        // fixed labels is replaced by the manufacture address, goods name, spec or
                        // price from info; other texts stay unchanged.
                        if (null != info) {
                            // 按占位文字填入商品信息
                            switch (stickerBean.getText()) {
                                case "产地":
                                    stickerBean.setText(info.getManuAddress());
                                    break;
                                case "品名":
                                    stickerBean.setText(info.getGoodsName());
                                    break;
                                case "规格":
                                    stickerBean.setText(info.getSpec());
                                    break;
                                case "零售价":
                                    stickerBean.setText(info.getPrice());
                                    break;
                                default:
                                    break;
                            }
                        }
                        stickerTool = stickerBean.toCharactersDrawView(ac / ad, getString(R.string.double_click), LocalCache.getTTFLocalPath(mContext));
                    } else if (stickerBean.getStickerType() == 1 || stickerBean.getStickerType() == 2) {
                        // Image stickers (types 1 and 2) load their saved address through Glide
                        // and block until done, which is acceptable here only because this runs on
                        // a pool thread; a failed or empty address yields a null drawable.
                        stickerTool = stickerBean.toStickerDrawView(ac / ad, s -> {
                            if (!TextUtils.isEmpty(s)) {
                                try {
                                    Bitmap bitmap = com.bumptech.glide.Glide.with(mContext).asBitmap().load(s).submit().get();
                                    return new BitmapDrawable(getResources(), bitmap);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return null;
                        });
                    } else if (stickerBean.getStickerType() == 6) {
                        stickerTool = stickerBean.toSerialNumberDrawView(ac / ad);
                    } else if (stickerBean.getStickerType() == 5) {
                        stickerTool = stickerBean.toDateDrawView(ac / ad);
                    } else if (stickerBean.getStickerType() == 8) {
                        stickerTool = stickerBean.toLineDrawView(ac / ad);
                    } else if (stickerBean.getStickerType() == 9) {
                        stickerTool = stickerBean.toFormDrawView(ac / ad);
                    } else if (stickerBean.getStickerType() == 4) {
                        // Barcodes receive ac and ad separately, and their encoder replaces the
                        // saved text with info.getCode() whenever goods info has a code.
                        stickerTool = stickerBean.toBarCodeDrawView(ac, ad, new BarCodeEncoder() {
                            @Override
                            public String formatContent(String mText, int barCodeFormat) {
                                com.renvefen.zxing.code.BarcodeCodec codeWriter = new com.renvefen.zxing.code.BarcodeCodec();
                                if (null != info) {
                                    if (null != info.getCode()) {
                                        return codeWriter.formatContents(info.getCode(), CodeFormatUtil.barcodeFormat(barCodeFormat));
                                    } else {
                                        return codeWriter.formatContents(mText, CodeFormatUtil.barcodeFormat(barCodeFormat));
                                    }
                                } else {
                                    return codeWriter.formatContents(mText, CodeFormatUtil.barcodeFormat(barCodeFormat));
                                }

                            }

                            @Override
                            public boolean[] encode(String mText, int barCodeFormat) {
                                com.renvefen.zxing.code.BarcodeCodec codeWriter = new com.renvefen.zxing.code.BarcodeCodec();
                                boolean[] barCode = codeWriter.encode(mText, CodeFormatUtil.barcodeFormat(barCodeFormat));
                                return barCode;
                            }
                        });
                    } else if (stickerBean.getStickerType() == 3) {
                        stickerTool = stickerBean.toQRCodeDrawView(ac / ad, new QRCodeEncoder() {
                            @Override
                            public String formatContent(String mText, int codeFormat) {
                                return new com.renvefen.zxing.code.QrCodeCodec().formatContents(mText, CodeFormatUtil.qrCodeFormat(codeFormat));
                            }

                            @Override
                            public boolean[][] encodeMatrix(String mText, int codeFormat) {
                                return new com.renvefen.zxing.code.QrCodeCodec().encode(mText, CodeFormatUtil.qrCodeFormat(codeFormat));
                            }
                        });
                    }
                    // Unknown sticker types produce no tool and are skipped. Each excel tool sets
                    // page to its own row, so the last one decides the row shown.
                    if (null != stickerTool) {
                        if (stickerTool.excel()) {
                            page = stickerTool.excelRow();
                        }
                        stickerTools.addLast(stickerTool);
                    }
                }
                spvContainer.restoreStickers(stickerTools, spvContainer.getPaperRect().left, spvContainer.getPaperRect().top);
            });
        }
    }

    /**
     * Saves the design: the loading dialog shows on the caller's thread, and the pool thread
     * uploads images, renders and uploads the preview, then hands the StickerData to saveFile.
     */
    private void uploadImage(String folderName, FileFolder fileFolder) {
        showLoadingDialog();
        ThreadManager.getShortPool().execute(() -> {
            List<StickerTool> stickerList = spvContainer.getStickerList();
            for (StickerTool stickerTool : stickerList) {
                if (stickerTool instanceof StickerDrawView) {
                    StickerDrawView st = (StickerDrawView) stickerTool;
                    // Image stickers for which eb4() is true are uploaded under image_<uuid>.png
                    // and their path is replaced with the uploaded address. In draft mode (isKrea)
                    // nothing is uploaded and the path stays local; continue skips the drawing
                    // check below.
                    if (st.isLocalImage()) {
                        //上传贴图
                        byte[] data = st.toPngBytes();
                        String key = MessageFormat.format("image_{0}.png", UUID.randomUUID());
                        if (null != data) {
                            if (!isKrea) {
                                boolean upload = UploadManagerUtil.getInstance().upload(data, key);
                                // One failed image upload aborts the whole save with a toast,
                                // leaving earlier uploaded paths already rewritten on their
                                // stickers.
                                if (!upload) {
                                    showToast(getString(R.string.txt_upload_img_error));
                                    dismissLoadingDialog();
                                    return;
                                }
                                st.setImagPath(getString(R.string.files_url) + key);
                            }
                        }
                        continue;
                    }
                }
                if (stickerTool instanceof PoorHandwritingDrawView) {
                    PoorHandwritingDrawView poorHandwritingDrawView = (PoorHandwritingDrawView) stickerTool;
                    // Drawings are uploaded only while getEd3() is empty, so a drawing that
                    // already has an address is not uploaded again on later saves.
                    if (TextUtils.isEmpty(poorHandwritingDrawView.getPicPath())) {
                        byte[] data = poorHandwritingDrawView.getData();
                        String key = MessageFormat.format("image_{0}.png", UUID.randomUUID());
                        if (null != data) {
                            if (!isKrea) {
                                boolean upload = UploadManagerUtil.getInstance().upload(data, key);
                                if (!upload) {
                                    showToast(getString(R.string.txt_upload_img_error));
                                    dismissLoadingDialog();
                                    return;
                                }
                                poorHandwritingDrawView.setPicPath(getString(R.string.files_url) + key);
                            }
                        }
                    }
                }
            }
            //上传主图。
            Bitmap bitmap = spvContainer.getDataBitMap(true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bitmapData = baos.toByteArray();
            bitmap.recycle();
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String imageUrl = MessageFormat.format("template_{0}.png", UUID.randomUUID());
            boolean upload = UploadManagerUtil.getInstance().upload(bitmapData, imageUrl);
            dismissLoadingDialog();
            // A failed preview upload stops the save unless in draft mode, where a failed or
            // skipped upload is ignored.
            if (!upload) {
                if (!isKrea) {
                    showToast(getString(R.string.txt_upload_img_error));
                    return;
                }
            }

            StickerData stickerData = spvContainer.toStickerData();
            if (null != template) {
                stickerData.setTempleId(template.getId());
            }
            // A given folder turns the save into an overwrite, because its id and parent are
            // copied onto the data and isCreate becomes false.
            if (null != fileFolder) {
                stickerData.setParentId(fileFolder.getParentId());
                stickerData.setId(fileFolder.getId());
            }
            saveFile(null == fileFolder, stickerData, folderName, imageUrl);
        });
    }

    /**
     * Builds the save request on the UI thread. The stickers are stored as a Gson JSON string
     * inside the JSON object, and the id is sent only when overwriting.
     */
    private void saveFile(boolean isCreate, final StickerData stickerData, String folderName, String imageUrl) {

        runOnUiThread(() -> {
            JSONObject json = new JSONObject();
            try {
                json.put("folderName", folderName);
                json.put("height", stickerData.getHeight());
                json.put("width", stickerData.getWidth());
                json.put("scale", stickerData.getScale());
                json.put("templeId", stickerData.getTempleId());
                json.put("stickers", new com.google.gson.Gson().toJson(stickerData.getStickers()));
                json.put("url", imageUrl);
                if (!isCreate) {
                    json.put("id", stickerData.getId());
                }
                // Language id 3 without login appends a FileFolder, including the preview bytes
                // and creation time, to the "krea" list and returns before any network request.
                if (LanguageUtil.getLanguageNoDefault(GapEditorActivity.this).getId() == 3 && !LocalCache.isLogin) {
                    // 未登录时保存到本地草稿
                    fileFolderList = (List<FileFolder>) SPUtil.readObject("krea");
                    if (null == fileFolderList) {
                        fileFolderList = new ArrayList<>();
                    }
                    FileFolder fileFolder = new FileFolder();
                    fileFolder.setFolderName(folderName);
                    fileFolder.setHeight(stickerData.getHeight());
                    fileFolder.setWidth(stickerData.getWidth());
                    fileFolder.setScale(stickerData.getScale());
                    fileFolder.setTempleId(stickerData.getTempleId());
                    fileFolder.setStickers(new com.google.gson.Gson().toJson(stickerData.getStickers()));
                    fileFolder.setDataBitmap(SPUtil.getBytes(spvContainer.getDataBitMap(true)));
                    fileFolder.setCreateTime(System.currentTimeMillis());

                    fileFolderList.add(fileFolder);
                    SPUtil.saveObject("krea", fileFolderList);
                    showToast(getString(R.string.save_sucess));
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Overwrite and create use separate requests, with identical success handling: a
            // toast, then finish only if the save began from leaving the screen; failures leave
            // the screen as it is.
            if (!isCreate) {
                AsyncHelper.getInstance().reSaveFile(json, new ObjectResponseHandler<Integer>() {
                    @Override
                    public void onSuccess(Integer data) {
                        showToast(getString(R.string.save_sucess));
                        if (isOut) {
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {

                    }
                });
            } else {
                AsyncHelper.getInstance().saveFile(json, new ObjectResponseHandler<FileFolder>() {
                    @Override
                    public void onSuccess(FileFolder data) {
                        showToast(getString(R.string.save_sucess));
                        if (isOut) {
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {

                    }
                });
            }
        });
    }

    /**
     * Returns a new ARGB_8888 copy of bmSrc drawn with saturation 0, so every pixel becomes grey
     * while alpha is kept; the source bitmap is neither changed nor recycled.
     */
    public Bitmap bitmap2Gray(Bitmap bmSrc) {
        int width, height;
        height = bmSrc.getHeight();
        width = bmSrc.getWidth();
        Bitmap bmpGray = null;
        bmpGray = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGray);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0); //去色
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmSrc, 0, 0, paint);
        return bmpGray;
    }

    /* 处理页面数据 */
    private boolean dealExcelSticker(StickerTool sticker, int page) {
        // Called by setExcelPage for each sticker. Barcodes and QR codes re-encode ct() with their
        // own format, text stickers take ct() as their text, and serial numbers receive the row
        // through aaa; every case returns true.
        if (sticker instanceof BarCodeDrawView) {
            com.renvefen.zxing.code.BarcodeCodec codeWriter = new com.renvefen.zxing.code.BarcodeCodec();
            String content = sticker.getCurrentValue();
            BarCodeDrawView barCodeDrawView = (BarCodeDrawView) sticker;
            int barCodeFormat = barCodeDrawView.getFormat();
            String mText = codeWriter.formatContents(content, CodeFormatUtil.barcodeFormat(barCodeFormat));
            barCodeDrawView.setContent(mText, codeWriter.encode(mText, CodeFormatUtil.barcodeFormat(barCodeFormat)), barCodeFormat, false);
        } else if (sticker instanceof QRCodeDrawView) {
            com.renvefen.zxing.code.QrCodeCodec codeWriter = new com.renvefen.zxing.code.QrCodeCodec();
            String content = sticker.getCurrentValue();
            QRCodeDrawView qrCodeDrawView = (QRCodeDrawView) sticker;
            int codeFormat = qrCodeDrawView.getCodeFormat();
            String mText = codeWriter.formatContents(content, CodeFormatUtil.qrCodeFormat(codeFormat));
            qrCodeDrawView.setContent(mText, codeWriter.encode(mText, CodeFormatUtil.qrCodeFormat(codeFormat)), codeFormat, false);
        } else if (sticker instanceof CharactersDrawView) {
            String content = sticker.getCurrentValue();
            ((CharactersDrawView) sticker).setText(content, false);
        } else if (sticker instanceof SerialNumberDrawView) {
            ((SerialNumberDrawView) sticker).setExcelRow(page);
        }
        return true;
    }

    /**
     * Clears the template and background first, so a previous template's picture is not shown
     * while the lookup runs; ids of zero or less stop there with no background.
     */
    private void findTemplateById(long id) {
        template = null;
        setTemplate();
        if (id > 0) {
            showLoadingDialog();
            // The loading dialog closes on success and on failure; only success sets the template
            // again and reloads the background.
            AsyncHelper.getInstance().findTemplateById(id, new ObjectResponseHandler<Template>() {
                @Override
                public void onFailure(int errorCode, String message) {
                    Log.d("hcontin,", "label,onFailure,message:" + message);
                    dismissLoadingDialog();
                }

                @Override
                public void onSuccess(Template data) {
                    Log.d("hcontin,", "label,onSuccess,data:" + data.toString());
                    template = data;
                    setTemplate();
                    dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * Loads the template picture from the cache file PATH_NET_LABEL/<template id>, downloading it
     * to that same name on a miss. The file is decoded twice: one copy is kept in bitmap for
     * rotation and printing, the other is given to spvContainer.
     */
    private void setTemplate() {
        if (null != template && !TextUtils.isEmpty(template.getPictureUrl())) {
            String back_path = Contants.PATH_NET_LABEL + "/" + template.getId();
            if (new File(back_path).exists()) {
                bitmap = BitmapFactory.decodeFile(back_path);
                spvContainer.setBitMap(BitmapFactory.decodeFile(back_path));
            } else {
                GetRequest<File> fileRequest = OkGo.<File>get(template.getPictureUrl()).tag(this);
                fileRequest.execute(new FileCallback(Contants.PATH_NET_LABEL, template.getId() + "") {
                    @Override
                    public void onSuccess(Response<File> response) {
                        bitmap = BitmapFactory.decodeFile(back_path);
                        spvContainer.setBitMap(BitmapFactory.decodeFile(back_path));
                    }
                });
            }

        } else {
            // With no template or no picture address, both the kept bitmap and the editor
            // background are cleared.
            bitmap = BitmapFactory.decodeFile(null);
            spvContainer.setBitMap(null);
        }

    }

    /**
     * Encodes str as a QR matrix of the requested size and converts it to an opaque
     * black-and-white bitmap; any exception returns null.
     */
    public Bitmap createQRCode(String str, int width, int height) {
        try {
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 编码
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hst.put(EncodeHintType.MARGIN, 1); // 边框距

            BitMatrix matrix = new com.renvefen.zxing.qr.QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, width, height);
            int matrixWidth = matrix.getWidth(); // 矩阵宽度
            int matrixHeight = matrix.getHeight(); // 矩阵高度

            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[matrixWidth * matrixHeight];

            // The matrix is copied row by row into a flat array at index y * width + x, for
            // example x 5, y 2 in a 300 wide matrix lands at 605; set modules become opaque black
            // and the rest opaque white.
            for (int y = 0; y < matrixHeight; y++) {
                for (int x = 0; x < matrixWidth; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * matrixWidth + x] = 0xff000000;
                    } else {
                        pixels[y * matrixWidth + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
            // 通过像素数组生成bitmap
            bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each press advances clickTimes through 0, 1, 2, 3 and back to 0, copies it into typeRotae,
     * swaps width and height, and turns the background bitmap a further 90 degrees. From 50 by 30,
     * one press gives 30 by 50, and four presses return to 50 by 30 with typeRotae 0.
     */
    private void setImageViewRevolve() {
        if (clickTimes < 3) {
            clickTimes++;
        } else {
            clickTimes = 0;
        }
        if (clickTimes == 0) {
            typeRotae = 0;
        } else if (clickTimes == 1) {
            typeRotae = 1;
        } else if (clickTimes == 2) {
            typeRotae = 2;
        } else if (clickTimes == 3) {
            typeRotae = 3;
        }
        int w = height;
        height = width;
        width = w;
        spvContainer.setPaperSize(new int[]{width, height});
        if (null != bitmap) {
            Matrix matrix = new Matrix();
            matrix.preRotate(90);
            // The rotated copy replaces bitmap, so each press rotates the previous result, and the
            // print screen receives that rotated bitmap.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            spvContainer.setBitMap(bitmap);
        }
    }

    /**
     * Template background shared by setTemplate, setImageViewRevolve and the print call; it stays
     * null when there is no template picture.
     */
    Bitmap bitmap;

    /**
     * Rotation step from 0 to 3 passed to GapPrintActivity, always equal to clickTimes after a
     * press.
     */
    int typeRotae = 0;
    int clickTimes = 0;//点击次数

    /**
     * Serial size from the barcode dialog; it stays 0 until the dialog reports one.
     */
    private int serialNumber;
    private int serialdigit;//条码内容位数

    /**
     * Asked when leaving with changes: save follows the same branch as the save button but without
     * its login check, and the other choice finishes without saving.
     */
    public void saveDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.dialog_lable));
        dialog.setMessage(getString(R.string.dialog_lable_content));
        dialog.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (LocalCache.isLogin) {
                    isKrea = false;
                }
                if (null != panelData) {
                    showSaveTypeDialog();
                } else {
                    showInputFileNameDialog();
                }
            }
        });
        dialog.setNegativeButton(getString(R.string.no_save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // 显示对话框
        dialog.create().show();
    }

    private void setExcelPage(int page) {
        // Switches every excel sticker to the given row, with dealExcelSticker applying the row to
        // each tool.
        spvContainer.setExcelRow(page, (stickerTool, excelRow) -> dealExcelSticker(stickerTool, excelRow));
    }

    /**
     * The progress dialog is created once and reused across image-to-QR uploads.
     */
    public void showLoadingRundDialog() {
        if (loadingRundDialog == null) {
            loadingRundDialog = new LoadingRundDialog(this);
        }
        loadingRundDialog.show();
    }

    public void dismissLoadingRundDialog() {
        if (loadingRundDialog != null) {
            // Progress is reset to 0 before hiding, so the next upload's dialog starts empty.
            loadingRundDialog.setProgress(0);
            loadingRundDialog.dismiss();
        }
    }

    public void getTTFList() {
        // Fonts are requested for the current language's dictionary value; an empty or null list
        // adds nothing, and a failure is ignored.
        AsyncHelper.getInstance().getTTFList(LanguageUtil.getLanguageNoDefault(mContext).getDictValue(), new ObjectResponseHandler<PageResponse<TTF>>() {
            @Override
            public void onSuccess(PageResponse<TTF> data) {
                if (null != data.getList() && !data.getList().isEmpty()) {
                    ttfList.addAll(data.getList());
                    // An already created text dialog is refreshed with the longer list and a null
                    // sticker; if the dialog does not exist yet, it receives the list on its first
                    // show.
                    if (null != textStickerEditDialog) {
                        textStickerEditDialog.setData(ttfList, null, spvContainer.getScale());
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        });
    }

    /**
     * Applies a cropped image on the UI thread: the sticker keeps the new path, takes the new
     * drawable, and the editor redraws.
     */
    public void upgradeBitmapDrawableSticker(StickerDrawView stickerDrawView, String imgPath, final Bitmap bitmap) {
        runOnUiThread(() -> {
            stickerDrawView.setImagPath(imgPath);
            stickerDrawView.setDrawable(new BitmapDrawable(getResources(), bitmap));
            spvContainer.invalidate();
        });
    }
}
