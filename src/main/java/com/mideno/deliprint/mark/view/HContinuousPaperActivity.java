/*
 * Runs the landscape editor for continuous-paper labels. A HorizontalEditorView holds an ordered
 * list of sticker tools, such as text, image, icon, date, QR code, graffiti and border. The user
 * adds them from a ViewPager2 action bar and edits each one through a dialog that is created once
 * and reused. Saved label data reaches onNewIntent as a StickerData extra, and the editor's
 * initialization callbacks rebuild its stickers once on a background pool, guarded by
 * hasAddPanelData. Saving first uploads pending sticker images and then a PNG of the whole canvas
 * on the pool, after which saveFile posts a JSON record from the UI thread. Work moves between
 * ThreadManager's short pool and runOnUiThread wherever bitmaps are decoded, uploaded or attached.
 */
package com.mideno.deliprint.mark.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.asynchttp.AsyncHelper;
import com.mideno.deliprint.mark.asynchttp.ObjectResponseHandler;
import com.mideno.deliprint.mark.asynchttp.PageResponse;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.base.IntentCallBackInterface;
import com.mideno.deliprint.mark.base.LocalCache;
import com.mideno.deliprint.mark.base.MyApplication;
import com.mideno.deliprint.mark.editor.LabelEmojiActivity;
import com.mideno.deliprint.mark.editor.adapter.StickerActionVPAdapter;
import com.mideno.deliprint.mark.editor.bean.StickerAction;
import com.mideno.deliprint.mark.editor.bean.StickerActions;
import com.mideno.deliprint.mark.editor.bean.TTF;
import com.mideno.deliprint.mark.editor.view.DateStickerDialog;
import com.mideno.deliprint.mark.editor.view.FileImportDialog;
import com.mideno.deliprint.mark.editor.view.FrameDialog;
import com.mideno.deliprint.mark.editor.view.GraffitiCanvasDialog;
import com.mideno.deliprint.mark.editor.view.ImportFileDialog;
import com.mideno.deliprint.mark.editor.view.QRCodeStickerDialog;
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
import com.mideno.deliprint.mark.template.bean.Template;
import com.mideno.deliprint.mark.utils.FastClickUtil;
import com.mideno.deliprint.mark.utils.PictureSelectorUtil;
import com.mideno.deliprint.mark.utils.ThreadManager;
import com.mideno.deliprint.mark.utils.Util;
import com.mideno.deliprint.mark.view.custom.HorizontalSelectedView;
import com.mideno.deliprint.mark.widget.HorizontalStickerToolsView;
import com.mideno.deliprint.mark.widget.IndicatorView;
import com.mideno.deliprint.mark.widget.StyleTextView;
import com.google.gson.Gson;
import com.luck.picture.lib.config.Crop;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.galnotra.sticker.p.a.StickerBean;
import com.galnotra.sticker.p.a.StickerData;
import com.galnotra.sticker.p.b.HorizontalEditorView;
import com.galnotra.sticker.p.b.PrintEditFrame;
import com.galnotra.sticker.listener.InitializationInterface;
import com.galnotra.sticker.listener.QRCodeEncoder;
import com.galnotra.sticker.listener.TransformListener;
import com.galnotra.sticker.action.DragTouchHandler;
import com.galnotra.sticker.action.ClickTouchHandler;
import com.galnotra.sticker.p.e.CharactersDrawView;
import com.galnotra.sticker.p.e.DateDrawView;
import com.galnotra.sticker.p.e.EditDrawView;
import com.galnotra.sticker.p.e.PoorHandwritingDrawView;
import com.galnotra.sticker.p.e.QRCodeDrawView;
import com.galnotra.sticker.p.e.StickerDrawView;
import com.galnotra.sticker.p.e.StickerTool;
import com.galnotra.sticker.util.ImagUtil;
import com.yalantis.ucrop.UCropActivity;
import com.renvefen.common.easypermissions.EasyPermissions;
import com.google.zxing.BarcodeFormat;
import com.renvefen.zxing.code.CodeFormatUtil;
import com.renvefen.zxing.code.QrCodeCodec;

import flying.graffiti.GraffitiPath;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 连续纸编辑界面
 */
public class HContinuousPaperActivity extends InitActivity implements StickerActionVPAdapter.OnActionClickListener,
        HorizontalStickerToolsView.Callback, StickerMatrixDialog.Callback, FrameDialog.Callback {
    /**
     * Intent extra key shared by start(), which writes the StickerData, and onNewIntent, which
     * reads it back with getSerializableExtra.
     */
    private static final String PANEL_DATA = "panelData";
    private ImageView imgBack;
    private TextView tvPanelScale;
    private HorizontalEditorView editorContainer;
    private HorizontalStickerToolsView stvHorizontalSticker;
    private ImageView ivPanelScale;
    private IndicatorView indicator;
    private ViewPager2 vpAction;
    /**
     * The first entry is always the built-in default font with id -1, added by initTTFList; fonts
     * fetched from the server are appended after it. This same list instance is handed to the text
     * dialog on every show.
     */
    private final List<TTF> ttfList = new ArrayList<>();
    /**
     * Holds the bitmap most recently given to an image sticker, after any downscaling; each call
     * to addBitmapDrawableSticker overwrites it.
     */
    private Bitmap imagBitMap;
    /**
     * Holds the most recent processed graffiti bitmap at a quarter of its size. It keeps its
     * previous value when the processed bitmap comes back null or recycled.
     */
    private Bitmap thresholdBitmapImg;
    private TextView tvValue;
    private StyleTextView tvPrint;
    private StickerMatrixDialog stickerMatrixDialog;
    private QRCodeStickerDialog qrCodeStickerDialog;
    private TextStickerEditDialog textStickerEditDialog;
    private DateStickerDialog dateStickerDialog;
    private FrameDialog frameDialog;
    private FileImportDialog fileImportDialog;
    private GraffitiCanvasDialog graffitiCanvasDialog;
    /**
     * When true, a successful cloud save finishes the activity.
     */
    private boolean isOut = false;
    /**
     * Set to true when a user with language id 3 saves while logged out. While it is set,
     * uploadImage skips per-sticker uploads and ignores a failed canvas upload.
     */
    private boolean isKrea;
    private TextView tvRecord;
    private StickerData panelData;
    /**
     * Ensures addPanelData runs at most once for each received panelData. Either initialization
     * callback may trigger it first, and onNewIntent resets the flag for new data.
     */
    private boolean hasAddPanelData = false;
    private List<FileFolder> fileHistoryList;
    private Bitmap mBitmap;
    private int page = 0;
    private View bgTools, bgAction;
    private HorizontalSelectedView hsv_horixontal;
    /**
     * The initialization fields record the image rectangle and default text height seen by the
     * last defaultPrintData callback.
     */
    private float initializationX;
    private float initializationY;
    private float initializationWidth;
    private float initializationHeight;
    private float initializationNum;
    /**
     * Counts default text stickers; one is added only while this is still 0.
     */
    private int index = 0;
    private InputFileNameDialog inputFileNameDialog;
    /**
     * Filled only by a successful findTemplateById. Its id is copied into the StickerData when
     * saving.
     */
    private Template template;
    private int width;
    private int height;
    private Bitmap bitmap;
    private TextView tvSave;
    private SaveTypeDialog saveTypeDialog;

    /**
     * Passes the StickerData under PANEL_DATA so that onNewIntent can restore it with
     * getSerializableExtra.
     */
    public static void start(Activity context, StickerData data) {
        Intent intent = new Intent(context, HContinuousPaperActivity.class);
        intent.putExtra(PANEL_DATA, data);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hcontinuous_paper;
    }

    /**
     * Binds the views and builds four corner handles, with ids 2, 3, 5 and 9, that are registered
     * together on the editor. Handles 2 and 5 use drag handling, 3 opens the cropper through a
     * click handler, and 9 has no touch handler.
     */
    @Override
    @SuppressLint("WrongViewCast")
    public void initView() {
        imgBack = findViewById(R.id.img_back);
        tvPanelScale = findViewById(R.id.tv_panel_scale);
        editorContainer = findViewById(R.id.editor_container);
        stvHorizontalSticker = findViewById(R.id.stv_horizontal_sticker);
        ivPanelScale = findViewById(R.id.iv_panel_scale);
        indicator = findViewById(R.id.indicator);
        vpAction = findViewById(R.id.vp_action);
        tvValue = findViewById(R.id.tv_value);
        tvPrint = findViewById(R.id.tv_print);
        tvRecord = findViewById(R.id.tv_record);
        bgTools = findViewById(R.id.bg_tools);
        bgAction = findViewById(R.id.bg_action);
        tvSave = findViewById(R.id.tv_save);
        //处理拖动
        EditDrawView dragDrawView = new EditDrawView(ContextCompat.getDrawable(this, R.drawable.icon_sticker_corner_action
        ), 2, new DragTouchHandler());
        dragDrawView.onPaint(0, 1f, Paint.Style.FILL);
        dragDrawView.setRadius(getResources().getDimension(R.dimen.dp_20));
        //处理修改
        EditDrawView editDrawView = new EditDrawView(ContextCompat.getDrawable(this, R.drawable.icon_sticker_corner_edit
        ), 3, new ClickTouchHandler(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit handle always acts on the last tool in the editor's list, and it only
                // reacts when that tool is an image sticker.
                StickerTool stickerTool = editorContainer.getStickerToolList().getLast();
                if (stickerTool instanceof StickerDrawView) {
                    Intent intent = new Intent(mContext, UCropActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putAll(PictureSelectorUtil.getCropBundle(mContext));
                    // Input and output URIs point to the same file, so a finished crop overwrites
                    // the sticker's image in place; the crop result path is then decoded again.
                    bundle.putParcelable("com.yalantis.ucrop.InputUri", Uri.fromFile(new File(((StickerDrawView) stickerTool).getImagPath())));
                    bundle.putParcelable("com.yalantis.ucrop.OutputUri", Uri.fromFile(new File(((StickerDrawView) stickerTool).getImagPath())));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, new IntentCallBackInterface() {
                        @Override
                        public void onResultOK(Intent data) {
                            Uri resultUri = Crop.getOutput(data);
                            if (resultUri != null) {
                                // Decoding and processing run on the short pool, and
                                // upgradeBitmapDrawableSticker posts the swap back to the UI
                                // thread.
                                ThreadManager.getShortPool().execute(() -> {
                                    String path = resultUri.getPath();
                                    Bitmap bitMap = BitmapFactory.decodeFile(path);
                                    Bitmap bitmap = org.opencv.b.b_2.d()
                                            .g(bitMap, true);
                                    // The decoded source is recycled as soon as g returns. The
                                    // sticker is updated only if the result is non-null and not
                                    // recycled.
                                    bitMap.recycle();
                                    if (bitmap == null || bitmap.isRecycled()) {
                                        return;
                                    }
                                    upgradeBitmapDrawableSticker((StickerDrawView) stickerTool, path, bitmap);
                                });
                            }
                        }

                        @Override
                        public void onResultCanceled(Intent data) {

                        }
                    });
                }
            }
        }));
        editDrawView.onPaint(0, 1f, Paint.Style.FILL);
        editDrawView.setRadius(getResources().getDimension(R.dimen.dp_20));

        EditDrawView zoomDrawView = new EditDrawView(ContextCompat.getDrawable(this, R.drawable.icon_sticker_corner_action
        ), 5, new DragTouchHandler());
        zoomDrawView.onPaint(0, 1f, Paint.Style.FILL);
        zoomDrawView.setRadius(getResources().getDimension(R.dimen.dp_20));
        EditDrawView belingDrawView = new EditDrawView(ContextCompat.getDrawable(this, R.drawable.icon_sticker_lock
        ), 9, null);
        // All four handles must be registered together in this call for the editor to draw and
        // dispatch them.
        editorContainer.setDrawViewSparseArray(dragDrawView, editDrawView, zoomDrawView, belingDrawView);
    }

    /**
     * Creates the action adapter that initListener later dereferences, so this must run before
     * initListener.
     */
    @Override
    public void initData() {
        adapter = new StickerActionVPAdapter();
        vpAction.setAdapter(adapter);
        adapter.setData(getStickerActions());
        editorContainer.setClipState(false);
        // Seeds the font list with the default entry before starting the asynchronous fetch that
        // appends to it.
        initTTFList();
    }

    /**
     * 初始化字体列表
     */
    private void initTTFList() {
        TTF tff = new TTF();
        tff.setName(getString(R.string.default_font));
        tff.setSelect(true);
        tff.setId(-1);
        ttfList.add(tff);
        getTTFList();
    }

    @Override
    public void initListener() {
        imgBack.setOnClickListener(this);
        adapter.setOnActionClickListener(this);
        stvHorizontalSticker.setCallback(this);
        ivPanelScale.setOnClickListener(this);
        tvPrint.setOnClickListener(this);
        tvRecord.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        // Keeps the page indicator in step with the action pager.
        vpAction.registerOnPageChangeCallback(onPageChangeCallback);
        editorContainer.setMagnification(new TransformListener() {
            @Override
            public void onScale(float scale) {
                // Rounds the scale to one decimal for the label. For example, 1.2345 becomes
                // round(12.345) = 12, then 1.2, which displays as "1.2x".
                tvPanelScale.setText(MessageFormat.format("{0}x", Math.round(scale * 10f) / 10f));
            }

            @Override
            public void onMove(float x, float y) {

            }
        });
        // Both callbacks load panelData the first time either fires while data is pending. Only
        // defaultPrintData goes on to build the default text sticker when there is no panel data.
        editorContainer.setInitializedData(new InitializationInterface() {
            @Override
            public void addDefaultPrintData(PrintEditFrame editFrame, RectF textRectF, RectF imaViewRectF) {
                if (!hasAddPanelData && panelData != null) {
                    hasAddPanelData = true;
                    Log.d("hcontin,", "addPanelData2222");
                    addPanelData();
                }
            }

            @Override
            public void defaultPrintData(PrintEditFrame editFrame, RectF textRectF, RectF imaViewRectF) {
                if (!hasAddPanelData && panelData != null) {
                    hasAddPanelData = true;
                    Log.d("hcontin,", "addPanelData1111");
                    addPanelData();
                    return;
                }
                Log.d("charact,", "textData:" + editorContainer.setTextData());
                Log.d("charact,", "bRectF.width():" + imaViewRectF.width());
                Log.d("charact,", "metricsFont:" + editorContainer.getRenderingRect().width());
                // The default sticker uses the placeholder text at size 130 and is as wide as the
                // image rectangle.
                CharactersDrawView drawView = new CharactersDrawView(getString(R.string.double_click), 130f, imaViewRectF.width());
                drawView.setFontLength(drawView.getLocationX(), false);
                drawView.setPaddingPrice(60, 0, 60, 0);
                Matrix matrix = new Matrix();
                // Centres the sticker vertically in the rectangle. For example, with top 100,
                // height 300 and sticker height 120, the y translation is 100 + (300 - 120) / 2 =
                // 190.
                matrix.postTranslate(imaViewRectF.left, imaViewRectF.top + (imaViewRectF.height() - drawView.getImageHeight()) / 2);
                drawView.setlMatrix(matrix);
                // The index guard means later initialization callbacks only refresh the
                // initialization fields and do not add more default text.
                if (index == 0) {
                    // 仅首次添加默认文本贴纸
                    index++;
                    editorContainer.addSticker(drawView, editorContainer.getLastLocationX(), false);
                    showTextStickerEditDialog(drawView);
                }
                initializationX = imaViewRectF.left;
                initializationY = imaViewRectF.top;
                initializationWidth = imaViewRectF.width();
                initializationHeight = imaViewRectF.height();
                initializationNum = drawView.getImageHeight();
            }
        });
        // Routes a sticker to its matching edit dialog by runtime type. Image and border stickers
        // fall through with no dialog, and false is returned in every case.
        editorContainer.setClickListener(sticker -> {
            if (sticker instanceof CharactersDrawView) {
                // 展示文本编辑弹窗
                showTextStickerEditDialog(((CharactersDrawView) sticker));
            } else if (sticker instanceof QRCodeDrawView) {
                // 展示二维码
                showQRCodeStickerDialog(((QRCodeDrawView) sticker));
            } else if (sticker instanceof DateDrawView) {
                // 显示日期
                showDateStickerDialog(((DateDrawView) sticker));
            } else if (sticker instanceof PoorHandwritingDrawView) {
                // 画布
                showGraffitiCanvasDialog(((PoorHandwritingDrawView) sticker));
            }
            return false;
        });
    }

    /**
     * 显示画板弹窗
     */
    private void showGraffitiCanvasDialog(PoorHandwritingDrawView graffitiIcon) {
        if (graffitiCanvasDialog == null) {
            graffitiCanvasDialog = new GraffitiCanvasDialog(this);
            graffitiCanvasDialog.setCallback((sticker, bitmapCacheImage, paths) -> {
                ThreadManager.getShortPool().execute(() -> {
                    org.opencv.b.b_2.d().e(mContext, new org.opencv.b.a_2() {
                        @Override
                        public void onSuccess() {
                            if (bitmapCacheImage == null || bitmapCacheImage.isRecycled()) {
                                return;
                            }
                            Bitmap bitmap = org.opencv.b.b_2.d()
                                    .g(bitmapCacheImage, true);
                            if (bitmap != null && !bitmap.isRecycled()) {
                                thresholdBitmapImg = ImagUtil.setPictureZoomImg(bitmap, bitmap.getWidth() / 4,
                                        bitmap.getHeight() / 4);
                            }
                            addGraffitiBitmapDrawableSticker(sticker, paths, thresholdBitmapImg);
                            bitmapCacheImage.recycle();
                        }

                        @Override
                        public void onError(int code) {
                        }
                    });
                });
            });
        }
        // Re-targets the shared dialog on every show, so its callback receives the sticker being
        // edited, or null for a new drawing.
        graffitiCanvasDialog.setGraffitiSticker(graffitiIcon);
        graffitiCanvasDialog.show();
    }

    // 显示日期弹窗
    private void showDateStickerDialog(DateDrawView dateDrawView) {
        if (dateStickerDialog == null) {
            dateStickerDialog = new DateStickerDialog(this);
            dateStickerDialog.setCallback(new DateStickerDialog.Callback() {
                @Override
                public void onText(long time, String format) {
                    editorContainer.setDateFormat(time, format, false);
                }

                @Override
                public void onTextSize(float textSize) {
                    editorContainer.setDateTextSize(textSize);
                }
            });
        }
        // The third value is aaa divided by editorContainer.getLeast(), so the dialog receives it
        // relative to getLeast rather than as stored on the sticker.
        dateStickerDialog.setData(dateDrawView.getTime(), dateDrawView.getTimeFormat(), dateDrawView.getTextSize()
                / editorContainer.getLeast());
        dateStickerDialog.show();
    }

    // 展示二维码弹窗
    private void showQRCodeStickerDialog(QRCodeDrawView qrcodeDrawView) {
        if (qrCodeStickerDialog == null) {
            qrCodeStickerDialog = new QRCodeStickerDialog(this);
            qrCodeStickerDialog.setCallback((format, content) -> {
                QrCodeCodec e = new QrCodeCodec();
                String bitmap = e.formatContents(content,
                        CodeFormatUtil.qrCodeFormat(format));
                boolean[][] booleans = e.encode(bitmap, CodeFormatUtil.qrCodeFormat(format));
                editorContainer.setQrContent(bitmap, booleans, format);
            });
        }
        // A null sticker leaves the dialog hidden, though it is still created and wired.
        if (qrcodeDrawView != null) {
            qrCodeStickerDialog.setData(qrcodeDrawView.getCodeFormat(), qrcodeDrawView.getText());
            qrCodeStickerDialog.show();
        }
    }

    // 展示编辑文字弹窗
    private void showTextStickerEditDialog(CharactersDrawView charactersDrawView) {
        if (textStickerEditDialog == null) {
            textStickerEditDialog = new TextStickerEditDialog(this);
            textStickerEditDialog.setLifecycle(getLifecycle());
            textStickerEditDialog.setCallback(new TextStickerEditDialog.Callback() {
                @Override
                public void onImportFonts(View view) {
                    // Language ids 0 and 1 use the domestic import dialog; every other language
                    // uses the share-based overseas import.
                    if (LanguageUtil.getLanguageNoDefault(mContext).getId() == 0 ||
                            LanguageUtil.getLanguageNoDefault(mContext).getId() == 1) {
                        Log.d("documents,", "中文");
                        showFileImportDialog();
                    } else {
                        Log.d("documents,", "海外");
                        overseasImport();
                    }
                }

                @Override
                public void onText(String text) {
                    Log.d("contin,", "onText:" + text);
                    // 文字内容
                    editorContainer.setTextData(text);
                }

                @Override
                public void onTextBold(boolean bold) {
                    Log.d("contin,", "onTextBold:");
                    // 文字加粗
                    editorContainer.setSelectedTextOption(bold);
                }

                @Override
                public void onTextUnderline(boolean underline) {
                    // 下划线
                    Log.d("contin,", "onTextUnderline:");
                    editorContainer.setSelectedTextFlag(underline);
                }

                @Override
                public void onTextSkew(boolean skew) {
                    // 斜体
                    Log.d("contin,", "onTextSkew:");
                    editorContainer.setSelectedTextSkew(skew);
                }

                @Override
                public void onTextSize(int textSize) {
                    // 设置文字大小
                    Log.d("contin,", "onTextSize:" + textSize);
                    editorContainer.setSelectedTextSize(textSize);
                }

                @Override
                public void onLetterSpace(float letterSpace) {
                    // 字母间距
                    Log.d("contin,", "onLetterSpace:");
                    editorContainer.setTextSpacingAll(letterSpace);
                }

                @Override
                public void onLineSpace(float lineSpace) {
                    // 行间距
                    Log.d("contin,", "onLineSpace:");
                    editorContainer.setSelectedTextScale(lineSpace);
                }

                @Override
                public void onTextGravity(boolean horizontal) {
                    Log.d("contin,", "onTextGravity:" + horizontal);
                    // 文字方向
                    editorContainer.setTextData(!horizontal ? 1 : 0);
                }

                @Override
                public void onTTF(TTF ttf) {
                    // 选择字体
                    Log.d("contin,", "onTTF:");
                    // Passes the font id with its download path; the default entry carries id -1.
                    editorContainer.setSelectedTypeface(ttf.getId(), ttf.getDownLoadPath(mContext));
                }
            });
        }
        textStickerEditDialog.setData(ttfList, charactersDrawView, editorContainer.getLeast());
        textStickerEditDialog.show();
    }

    /**
     * 海外导入
     */
    private void overseasImport() {
        ImportFileDialog importFileDialog = new ImportFileDialog(mContext);
        importFileDialog.setContext(mContext);
        importFileDialog.setCallback(postion -> {
            if (postion == 0) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
                shareIntent.setType("*/*");
                shareIntent.setPackage("com.whatsapp");
                if (Util.isIntentAvailable(mContext, shareIntent)) {
                    mContext.startActivity(shareIntent);
                }
            } else if (postion == 1) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
                shareIntent.setType("*/*");
                shareIntent.setPackage("jp.naver.line.android");
                if (Util.isIntentAvailable(mContext, shareIntent)) {
                    mContext.startActivity(shareIntent);
                }
            } else if (postion == 2) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
                shareIntent.setType("*/*");
                shareIntent.setPackage("com.kakao.talk");
                if (Util.isIntentAvailable(mContext, shareIntent)) {
                    mContext.startActivity(shareIntent);
                }
            } else if (postion == 3) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
                shareIntent.setType("*/*");
                shareIntent.setPackage("com.google.android.gm");
                if (Util.isIntentAvailable(mContext, shareIntent)) {
                    mContext.startActivity(shareIntent);
                }
            } else if (postion == 4) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(intent, new IntentCallBackInterface() {
                    @Override
                    public void onResultOK(Intent data) {
                        if (data != null && textStickerEditDialog != null) {
                            textStickerEditDialog.setPathData(data.getData());
                        }
                    }

                    @Override
                    public void onResultCanceled(Intent data) {

                    }
                });
            }
        });
        importFileDialog.show();

    }

    // 显示文件导入弹窗
    private void showFileImportDialog() {
        if (fileImportDialog == null) {
            fileImportDialog = new FileImportDialog(mContext);
            fileImportDialog.setCallback(type -> {
                if (type == 0) {
                    // 打开wx
                    Intent intent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    if (Util.isIntentAvailable(mContext, intent)) {
                        mContext.startActivity(intent);
                    }
                } else if (type == 1) {
                    // 打开qq
                    Intent intent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    if (Util.isIntentAvailable(mContext, intent)) {
                        mContext.startActivity(intent);
                    }
                } else if (type == 3) {
                    // 打开FaceBook
                    Intent intent = new Intent();
                    ComponentName cmp = new ComponentName("com.facebook.katana", "com.facebook.katana.ProfileTabHostActivity");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    if (Util.isIntentAvailable(mContext, intent)) {
                        mContext.startActivity(intent);
                    }
                } else if (type == 4) {
                    // 打开Youtube
                    Intent intent = new Intent();
                    ComponentName cmp = new ComponentName("com.google.android.youtube", "com.google.android.youtube.HomeActivity");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    if (Util.isIntentAvailable(mContext, intent)) {
                        mContext.startActivity(intent);
                    }
                } else if (type == 2) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    startActivityForResult(intent, new IntentCallBackInterface() {
                        @Override
                        public void onResultOK(Intent data) {
                            if (data != null && textStickerEditDialog != null) {
                                textStickerEditDialog.setPathData(data.getData());
                            }
                        }

                        @Override
                        public void onResultCanceled(Intent data) {

                        }
                    });
                }
            });
        }
        fileImportDialog.show();
        List<Language> languageList = MyApplication.LANGUAGE_LIST;

    }

    /**
     * Only reached when panelData is non-null. Choosing a new save asks for a name; overwriting
     * reuses the id, parent id and folder name of the loaded panelData.
     */
    private void showSaveTypeDialog() {
        if (saveTypeDialog == null) {
//            保存提示窗
            saveTypeDialog = new SaveTypeDialog(this);
            saveTypeDialog.setCallback(saveNew -> {
                if (saveNew) {//新建保存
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

    // 显示新建文件弹窗
    private void showInputFileNameDialog() {
        if (inputFileNameDialog == null) {
            inputFileNameDialog = new InputFileNameDialog(mContext);
            inputFileNameDialog.setTitle(R.string.txt_create_file_new);
            inputFileNameDialog.setCallback((name, fileFolder) -> uploadImage(name, fileFolder));
        }
        inputFileNameDialog.show();
    }

    /**
     * Print posts the editor view itself on the EventBus and then opens the print screen. Save
     * applies the login rules first, and the isDialog extra forces a new-file name prompt even for
     * loaded data.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_print:
                //Print
                EventBus.getDefault().postSticky(new EventBusEntity("PRINT_CONTINUOUS_PAPER",
                        editorContainer));
                ContinuousPaperPrintActivity.start(this);
                break;
            case R.id.tv_save:
                //Save
                isKrea = false;
                if (LanguageUtil.getLanguageNoDefault(this).getId() == 3 && !LocalCache.isLogin) {
                    isKrea = true;
                } else if (!LocalCache.isLogin) {
                    Intent intent1 = new Intent(this, LoginActivity.class);
                    intent1.putExtra("type", "save");
                    startActivity(intent1);
                    return;
                }
                if (panelData != null) {
                    if (getIntent().getStringExtra("isDialog") != null) {
                        showInputFileNameDialog();
                        return;
                    }
                    //保存提示框
                    showSaveTypeDialog();
                } else {
                    showInputFileNameDialog();
                }
                break;
            case R.id.tv_record:
                //Document
                startActivity(new Intent(this, CloudDocumentsActivity.class));
                break;
            case R.id.iv_panel_scale:
                // Restores the editor's default zoom and offset; the scale label follows through
                // the onScale callback.
                editorContainer.resetMatrix();
                break;
        }
    }

    /**
     * Only onPageSelected does any work, moving the indicator to the new page.
     */
    private final ViewPager2.OnPageChangeCallback onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            indicator.setSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }
    };
    private StickerActionVPAdapter adapter;

    /**
     * 获得active 的列表
     */
    private List<StickerActions> getStickerActions() {
        List<StickerActions> actions = new ArrayList<>();
        StickerActions actions1 = new StickerActions();
        actions1.addAction(new StickerAction(0, this.getString(R.string.lable_text), R.drawable.icon_sticker_text));
        actions1.addAction(new StickerAction(2, this.getString(R.string.lable_img), R.drawable.icon_sticker_image));
        actions1.addAction(new StickerAction(14, this.getString(R.string.lable_bk), R.drawable.icon_frame_img));
        actions1.addAction(new StickerAction(1, this.getString(R.string.lable_tz), R.drawable.icon_sticker_drawable));
        actions1.addAction(new StickerAction(5, this.getString(R.string.lable_time), R.drawable.icon_sticker_date));
        actions1.addAction(new StickerAction(3, this.getString(R.string.lable_qrcode), R.drawable.icon_sticker_qrcode));
        actions1.addAction(new StickerAction(10, this.getString(R.string.lable_ty), R.drawable.icon_sticker_graffiti));
        actions.add(actions1);
        return actions;
    }

    @Override
    public void onStickerActionClick(StickerAction item) {
        if (item == null) {
            return;
        }
        if (item.getType() == 0) {
            //文本
            CharactersDrawView drawView = new CharactersDrawView(getString(R.string.double_click), 130f);
            editorContainer.addSticker(drawView, editorContainer.getLastLocationX());
            // Font length is set after the sticker is added, using the sticker's own measured
            // content.
            drawView.setFontLength(drawView.getMetricsFontContent(), false);
            setPrintContentLength(editorContainer.getLastLocationX());
            showTextStickerEditDialog(drawView);
        } else if (item.getType() == 3) {
            //二维码
            QrCodeCodec e = new QrCodeCodec();
            // A new QR sticker starts from the fixed content "123456" in QR_CODE format with a
            // side length of 200.
            String bitmap = e.formatContents("123456", BarcodeFormat.QR_CODE);
            boolean[][] booleans = e.encode(bitmap, BarcodeFormat.QR_CODE);
            float rw = editorContainer.getRenderingRect().width();
            float w = getResources().getDisplayMetrics().widthPixels >> 1;
            float length = 200f;
            QRCodeDrawView qrcodeDrawView = new QRCodeDrawView(11, bitmap, booleans, length);
            editorContainer.addSticker(qrcodeDrawView, editorContainer.getLastLocationX());
            setPrintContentLength(editorContainer.getLastLocationX());
            showQRCodeStickerDialog(qrcodeDrawView);
        } else if (item.getType() == 5) {
            //日期
            DateDrawView dateDrawView = new DateDrawView(System.currentTimeMillis(),
                    "yyyy-MM-dd HH:mm", editorContainer.setTextData(), 960f);
            editorContainer.addSticker(dateDrawView, editorContainer.getLastLocationX());
            setPrintContentLength(editorContainer.getLastLocationX());
            showDateStickerDialog(dateDrawView);
        } else if (item.getType() == 10) {
            //涂鸦
            showGraffitiCanvasDialog(null);
        } else if (item.getType() == 1) {
            //图标
            if (FastClickUtil.isFastClick()) {
                return;
            }
            startActivityForResult(new Intent(mContext, LabelEmojiActivity.class), new IntentCallBackInterface() {
                @Override
                public void onResultOK(Intent data) {
                    if (data != null) {
                        // "path" is decoded for display, while "truepath" is stored as the
                        // sticker's image path.
                        String picPath = data.getStringExtra("path");
                        String turePicPath = data.getStringExtra("truepath");
                        Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                        addBitmapDrawableSticker(turePicPath, bitmap);
                    }
                }

                @Override
                public void onResultCanceled(Intent data) {
                }
            });
            // The length label is computed as the picker opens, before any icon from it has been
            // added.
            setPrintContentLength(editorContainer.getLastLocationX());
        } else if (item.getType() == 2) {
            //添加张图片
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and later, the base class's album permission set is replaced with the
                // Android 13 set before checking.
                LOCATION_ACCESS_ALBUM = LOCATION_ANDROID13_ACCESS_ALBUM;
            }
            if (EasyPermissions.hasPermissions(mContext, LOCATION_ACCESS_ALBUM)) {
                PictureSelectorUtil.startPictureSelector(mContext, true).forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        ThreadManager.getShortPool().execute(() -> {
                            org.opencv.b.b_2.d().e(mContext, new org.opencv.b.a_2() {
                                @Override
                                public void onSuccess() {
                                    // Only the first selected item is used. isCompressed() chooses whether
                                    // the path comes from getCompressPath() or getRealPath().
                                    LocalMedia read = result.get(0);
                                    String picPath;
                                    if (read.isCompressed()) {
                                        picPath = read.getCompressPath();
                                    } else {
                                        picPath = read.getRealPath();
                                    }
                                    Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                                    Log.d("label,", "bitmap:" + bitmap);
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        addBitmapDrawableSticker(picPath, bitmap);
                                    }
                                }

                                @Override
                                public void onError(int code) {
                                }
                            });
                        });

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                setPrintContentLength(editorContainer.getLastLocationX());

            } else {
                // Without permission, the request is made with code 1001 and no picker is opened.
                EasyPermissions.requestPermissions(this, (String) getResources().getText(R.string.open_permissions),
                        1001, LOCATION_ACCESS_ALBUM);
            }
        } else if (item.getType() == 14) {
            //边框
            showFrameDialog();
        }

    }

    //    边框弹窗
    private void showFrameDialog() {
        if (frameDialog == null) {
            frameDialog = new FrameDialog(mContext);
            frameDialog.setCallback(this);

        }
        frameDialog.show();
    }

    //    添加图片贴纸，过大的图片先缩小
    private void addBitmapDrawableSticker(String path, Bitmap imageBitMap) {
        runOnUiThread(() -> {
            if (imageBitMap != null && !imageBitMap.isRecycled()) {
                if (imageBitMap.getHeight() > 800) {
                    this.imagBitMap = ImagUtil.setPictureZoomImg(imageBitMap, imageBitMap.getWidth() / 8, imageBitMap.getHeight() / 8);
                } else if (imageBitMap.getHeight() < 800 && imageBitMap.getHeight() > 400) {
                    this.imagBitMap = ImagUtil.setPictureZoomImg(imageBitMap, imageBitMap.getWidth() / 4, imageBitMap.getHeight() / 4);
                } else {
                    this.imagBitMap = imageBitMap;
                }
            } else {
                return;
            }
            StickerDrawView drawView = new StickerDrawView(new BitmapDrawable(getResources(), imagBitMap));
            drawView.setImagPath(path);
            editorContainer.addSticker(drawView, editorContainer.getLastLocationX());
            // Runs inside the UI-thread block so that the sticker is in the list when the order is
            // rebuilt.
            refreshUi();
        });

    }

    //    添加或更新涂鸦贴纸
    private void addGraffitiBitmapDrawableSticker(PoorHandwritingDrawView graffitiIcon, List<GraffitiPath> list, Bitmap imageBitMap) {
        runOnUiThread(() -> {
            if (graffitiIcon != null) {
                graffitiIcon.setDrawable(new BitmapDrawable(getResources(), imageBitMap));
                graffitiIcon.setArrayList(list);
                editorContainer.invalidate();
            } else {
                PoorHandwritingDrawView drawView = new PoorHandwritingDrawView(new BitmapDrawable(getResources(), imageBitMap));
                drawView.setArrayList(list);
                editorContainer.addSticker(drawView, editorContainer.getLastLocationX());
            }
        });
    }

    //刷新，文字贴纸排在最后
    private void refreshUi() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LinkedList<StickerTool> stickerToolList = editorContainer.getStickerList();
        LinkedList<StickerTool> list = new LinkedList<>();
        for (int i = 0; i < stickerToolList.size(); i++) {
            if (stickerToolList.get(i) instanceof CharactersDrawView) {
                list.addLast(stickerToolList.get(i));
            } else {
                list.addFirst(stickerToolList.get(i));
            }
        }
        editorContainer.getLabelData(list, 0, 0);
    }

    /**
     * Rebuilds panelData's stickers on the short pool at scale 1. Each StickerBean is converted by
     * its type, and beans of any other type, or that convert to null, are dropped while the order
     * of the rest is kept.
     */
    private void addPanelData() {
        if (panelData != null) {
            ThreadManager.getShortPool().execute(() -> {
                float a = 1;
                Log.d("hcontin,", "stickerData,a :" + a);
                LinkedList<StickerTool> stickerToolList = new LinkedList<>();
                for (StickerBean stickerBean : panelData.getStickers()) {
                    StickerTool stickerTool;
                    if (stickerBean.getStickerType() == 0) {
                        //文字
                        stickerTool = stickerBean.toCharactersDrawView(a, getString(R.string.double_click), LocalCache.getTTFLocalPath(mContext));
                    } else if (stickerBean.getStickerType() == 1 || stickerBean.getStickerType() == 2) {
                        //贴纸
                        stickerTool = stickerBean.toStickerDrawView(a, url -> {
                            if (!TextUtils.isEmpty(url)) {
                                try {
                                    // Blocks on Glide's submit().get(); this is acceptable only
                                    // because it runs on the pool thread. An empty URL or any
                                    // exception yields a null drawable.
                                    Bitmap bitmap = Glide.with(mContext).asBitmap().load(url).submit().get();
                                    return new BitmapDrawable(getResources(), bitmap);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return null;
                        });
                    } else if (stickerBean.getStickerType() == 14) {
                        //边框
                        stickerTool = stickerBean.toSerialNumberDrawView(a);
                    } else if (stickerBean.getStickerType() == 5) {
                        //时间
                        stickerTool = stickerBean.toDateDrawView(a);
                    } else if (stickerBean.getStickerType() == 3) {
                        //二维码
                        stickerTool = stickerBean.toQRCodeDrawView(a, new QRCodeEncoder() {
                            @Override
                            public String formatContent(String content, int format) {
                                return new QrCodeCodec().formatContents(content, CodeFormatUtil.qrCodeFormat(format));
                            }

                            @Override
                            public boolean[][] encodeMatrix(String content, int format) {
                                return new QrCodeCodec().encode(content, CodeFormatUtil.qrCodeFormat(format));
                            }
                        });
                    } else {
                        stickerTool = null;
                    }
                    if (stickerTool != null) {
                        stickerToolList.addLast(stickerTool);
                    }
                }
                // Lays out the rebuilt list from the top-left of the rendering rectangle.
                editorContainer.getLabelData(stickerToolList, editorContainer.getRenderingRect().left,
                        editorContainer.getRenderingRect().top);
                try {
                    // Waits 200 ms before reading the last x position and using it as the
                    // background length. Interruption is rethrown unchecked.
                    Thread.sleep(200);
                    float endX = editorContainer.getLastLocationX();
                    Log.d("edtior,", "lastLocationX:" + endX);
                    editorContainer.setBackgroundLength(endX);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            });
        }
    }

    /**
     * A null drawable clears the border. A BitmapDrawable's own bitmap is reused, and any other
     * drawable is drawn into a new ARGB_8888 bitmap at its intrinsic size.
     */
    @Override
    public void onSetBorder(Drawable drawable, int colorID) {
        if (drawable == null) {
            editorContainer.setBitMap(null);
        } else {
            if (drawable instanceof BitmapDrawable) {
                mBitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(),
                        canvas.getHeight());
                drawable.draw(canvas);
                mBitmap = bitmap;
            }
            editorContainer.setBitMap(mBitmap);
        }
    }

    /**
     * 设置打印内容的长度
     */
    private void setPrintContentLength(float locationX) {
        if (tvValue != null) {
            float printLength = (float) locationX / (editorContainer.getWidth() / 12);
            // Rounds to two decimals: 5.0361 becomes round(503.61) = 504, then 5.04.
            printLength = ((float) Math.round(printLength * 100) / 100);
            tvValue.setText("≈" + printLength + "mm");
        }
    }

    @Override
    public void onGravity(int bgAlpha) {
        // Passes the callback's bgAlpha value straight to the editor's setGravity.
        editorContainer.setGravity(bgAlpha);
    }

    @Override
    public void onTranslate(float dx, float dy) {
        editorContainer.setTranslate(dx, dy);
    }

    @Override
    public void onAlign(Layout.Alignment alignment) {
        editorContainer.setAlign(alignment);
    }

    @Override
    public void delete() {
        editorContainer.onDelete();
    }

    @Override
    public void flip() {
    }

    /**
     * Zoom out and zoom in both go through scaleAllItems, with steps of -1 and +1.
     */
    @Override
    public void reduce() {
// When zooming out
        editorContainer.scaleAllItems(-1f);
    }

    @Override
    public void add() {
// When zooming in
        editorContainer.scaleAllItems(1f);
    }

    @Override
    public void undo() {
        // The undo button is wired to undo.
        editorContainer.undo();
    }

    /**
     * The same matrix dialog is shown in mode 0 for align and mode 1 for translate.
     */
    @Override
    public void align() {
        showStickerMatrixDialog(0);
    }

    @Override
    public void copy() {
        // The copy button calls duplicateAll.
        editorContainer.duplicateAll();
    }

    @Override
    public void translate() {
        showStickerMatrixDialog(1);
    }


    /**
     * New panel data resets hasAddPanelData so that the next initialization callback loads it,
     * records its size and fetches its template. Without panel data, a Uri whose path ends in
     * ".ttf" is handed to an open text dialog.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.panelData = (StickerData) intent.getSerializableExtra(PANEL_DATA);
        Log.d("hcontin,", "panelData:" + this.panelData);
        if (this.panelData != null) {
            hasAddPanelData = false;
            width = panelData.getWidth();
            height = panelData.getHeight();
            Log.d("hcontin,", "getTempleId:" + panelData.getTempleId());
            //模版图
            findTemplateById(panelData.getTempleId());
        } else {
            Uri data = intent.getData();
            if (data != null && textStickerEditDialog != null) {
                String path = data.getPath();
                if (path.endsWith(".ttf")) {
                    textStickerEditDialog.setPathData(data);
                }
            }
        }
    }

    // 通过模版id获取模版数据
    private void findTemplateById(long id) {
        this.template = null;
        if (id > 0) {
            showLoadingDialog();
            AsyncHelper.getInstance().findTemplateById(id, new ObjectResponseHandler<Template>() {
                @Override
                public void onSuccess(Template response) {
                    Log.d("hcontin,", "onSuccess,data:" + response.toString());
                    template = response;
                    //模版图
                    setTemplate();
                    dismissLoadingDialog();
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    Log.d("hcontin,", "onFailure,message:" + msg);
                    dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * Both branches leave the editor with no background bitmap; they differ only in what they log.
     */
    private void setTemplate() {
        if (template != null && !TextUtils.isEmpty(template.getPictureUrl())) {
            Log.d("hcontin,", "template.getPictureUrl()：" + template.getPictureUrl());
            bitmap = BitmapFactory.decodeFile(null);
            editorContainer.setBitMap(null);
        } else {
            Log.d("hcontin,", "setTemplate为空时");
            bitmap = BitmapFactory.decodeFile(null);
            editorContainer.setBitMap(null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Creates the dialog once, but refreshes its alignment from getCommonAlignment() on every show.
     */
    private void showStickerMatrixDialog(int type) {
        if (stickerMatrixDialog == null) {
            stickerMatrixDialog = new StickerMatrixDialog(mContext);
            stickerMatrixDialog.setCallback(this);
        }
        stickerMatrixDialog.setAlign(editorContainer.getCommonAlignment());
        stickerMatrixDialog.show(type);
    }

    /**
     * Appends the fetched fonts after the default entry and pushes the list to the text dialog
     * with no sticker if the dialog exists. A failure or an empty page leaves only the default
     * font.
     */
    public void getTTFList() {
        AsyncHelper.getInstance().getTTFList(LanguageUtil.getLanguageNoDefault(mContext)
                .getDictValue(), new ObjectResponseHandler<PageResponse<TTF>>() {
            @Override
            public void onSuccess(PageResponse<TTF> response) {
                if (response.getList() != null && !response.getList().isEmpty()) {
                    ttfList.addAll(response.getList());
                    if (textStickerEditDialog != null) {
                        textStickerEditDialog.setData(ttfList, null, editorContainer.getLeast());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
            }
        });
    }

    /**
     * 更替标准指定画面中的图像
     */
    public void upgradeBitmapDrawableSticker(StickerDrawView drawView, String s, Bitmap bitmap) {
        runOnUiThread(() -> {
            drawView.setImagPath(s);
            drawView.setDrawable(new BitmapDrawable(getResources(), bitmap));
            editorContainer.invalidate();
        });
    }

    /**
     * Runs the save on the short pool in three steps. It uploads pending sticker images, uploads a
     * PNG of the whole canvas, then converts the editor to StickerData and hands it to saveFile;
     * fileFolder decides whether the save is new.
     */
    private void uploadImage(String templateName, final FileFolder fileFolder) {
        showLoadingDialog();
        ThreadManager.getShortPool().execute(() -> {
            // 先上传各贴纸中尚未上传的图片
            for (StickerTool stickerTool : editorContainer.getStickerList()) {
                // Only image stickers for which isLocalImage() is true are uploaded, each under a random
                // "image_<uuid>.png" name. The sticker's path is then rewritten to the uploaded
                // resource. Null bytes or isKrea skip the upload.
                if (stickerTool instanceof StickerDrawView && ((StickerDrawView) stickerTool).isLocalImage()) {
                    StickerDrawView stickerIcon = (StickerDrawView) stickerTool;
                    byte[] datas = stickerIcon.toPngBytes();
                    String imgName = MessageFormat.format("image_{0}.png", UUID.randomUUID());
                    if (datas != null && !isKrea) {
                        // The first failed upload aborts the whole save, with a toast and no later
                        // steps.
                        if (!UploadManagerUtil.getInstance().upload(datas, imgName)) {
                            showToast(getString(R.string.txt_upload_img_error));
                            dismissLoadingDialog();
                            return;
                        }
                        stickerIcon.setImagPath("https://resource.example/" + imgName);
                    }
                } else if (stickerTool instanceof PoorHandwritingDrawView) {
                    PoorHandwritingDrawView graffitiSticker = (PoorHandwritingDrawView) stickerTool;
                    // A graffiti sticker uploads only while getPicPath() is empty. After a successful
                    // upload, setPicPath records the remote path, so later saves skip it.
                    if (TextUtils.isEmpty(graffitiSticker.getPicPath())) {
                        byte[] datas = ((PoorHandwritingDrawView) stickerTool).getData();
                        String imgName = MessageFormat.format("image_{0}.png", UUID.randomUUID());
                        if (datas != null && !isKrea) {
                            if (!UploadManagerUtil.getInstance().upload(datas, imgName)) {
                                showToast(getString(R.string.txt_upload_img_error));
                                dismissLoadingDialog();
                                return;
                            }
                            String path = "https://resource.example/" + imgName;
                            graffitiSticker.setPicPath(path);
                        }
                    }
                }
            }


            // 生成整张画布的图片并上传
            Bitmap bitmap = editorContainer.getSaveBitMapData(true);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] bitMapData = bos.toByteArray();
            // Recycling is done only after compress has copied the pixels into the byte stream.
            bitmap.recycle();
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The random canvas name is sent to the server as the record's picture name.
            String imgName = MessageFormat.format("template_{0}.png", UUID.randomUUID());
            boolean flag = UploadManagerUtil.getInstance().upload(bitMapData, imgName);
            dismissLoadingDialog();
            // A failed canvas upload stops the save unless isKrea is set. In that case saving
            // continues with a picture name that was not uploaded.
            if (!flag && !isKrea) {
                showToast(getString(R.string.txt_upload_img_error));
                return;
            }
            // 保存该集
            StickerData stickerData = editorContainer.toStickerData();
            // Overwrites carry the folder's parent id and id, and template-backed edits carry the
            // template id.
            if (template != null) {
                stickerData.setTempleId(template.getId());
            }
            if (fileFolder != null) {
                stickerData.setParentId(fileFolder.getParentId());
                stickerData.setId(fileFolder.getId());
            }
            // 新创建型
            saveFile(fileFolder == null, stickerData, templateName, imgName);
        });

    }

    /**
     * 保存到云端
     */
    private void saveFile(final boolean newFile, StickerData stickerData, String templateName, String imgUrl) {
        // Builds the request on the UI thread. The sticker list is serialized with Gson into
        // androidContent, and the template id is sent as paperDirection. If put throws
        // JSONException, the request is still sent with the fields added before it.
        runOnUiThread(() -> {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", templateName);
                jsonObject.put("pictureUrl", "https://resource.example/" + imgUrl);
                jsonObject.put("platform", "1");
                jsonObject.put("parentId", stickerData.getParentId());
                // An overwrite names the record it replaces.
                if (!newFile) {
                    jsonObject.put("id", stickerData.getId());
                }
                jsonObject.put("width", stickerData.getWidth());
                jsonObject.put("height", stickerData.getHeight());
                jsonObject.put("language", LanguageUtil.getLanguageNoDefault(this).getId());
                jsonObject.put("paperDirection", stickerData.getTempleId());
                jsonObject.put("paperType", 1);
                Gson gson = new Gson();
                String stickers = gson.toJson(stickerData.getStickers());
                jsonObject.put("androidContent", stickers);
                jsonObject.put("scale", stickerData.getScale());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AsyncHelper.getInstance().addYumTemp(jsonObject, new ObjectResponseHandler<List<FileFolder>>() {
                @Override
                public void onSuccess(List<FileFolder> response) {
                    // On success a toast is shown, and the activity closes only when isOut is set.
                    // A failure is only logged.
                    showToast(getString(R.string.save_sucess));
                    if (isOut) {
                        finish();
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    Log.d("cloud,", "getFolderFileList,onFailure,message:" + msg);
                }
            });
        });

    }

}
