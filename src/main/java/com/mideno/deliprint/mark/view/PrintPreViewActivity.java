/*
 * Turns a saved label draft, or a picked photo, into a preview and sends it to a connected label
 * printer, choosing one of five print routines by the device type string. Printing is event
 * driven: the sticker canvas is saved to a file under a tag, onEvent receives that tag and passes
 * the file to the print routine for the device, and a routine's completion callback may rebuild
 * the canvas and save it again. That loop drives serial-number copies (CreateSeqImg with
 * mNowPrintnum) and spreadsheet rows (CreateExcelImg with excel_position), so those counters, the
 * sticker list and the snapshot arrays are shared across the whole cycle. Rotation, copy count,
 * paper type and text-or-image rendering mode are set in the screen before printing and read by
 * every routine, and a Bluetooth and location-permission flow opens whenever no printer is
 * connected.
 */
package com.mideno.deliprint.mark.view;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.heaton.blelibrary.ble.Ble;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.BaseActivity;
import com.mideno.deliprint.mark.bluetooth.BleRssiDevice;
import com.mideno.deliprint.mark.device.DeviceDetailActivity;
import com.mideno.deliprint.mark.device.DeviceInformation;
import com.mideno.deliprint.mark.device.LocalDevice;
import com.mideno.deliprint.mark.eventbus.EventBusEntity;
import com.mideno.deliprint.mark.framework.util.KeyBoardUtils;
import com.mideno.deliprint.mark.gallery.editimage.utils.BitmapUtils;
import com.mideno.deliprint.mark.model.DraftSticker;
import com.mideno.deliprint.mark.model.DrawableDraftSticker;
import com.mideno.deliprint.mark.model.LabelDraft;
import com.mideno.deliprint.mark.model.TextDraftSticker;
import com.mideno.deliprint.mark.utils.BitmapFlex;
import com.mideno.deliprint.mark.utils.ClickUtils;
import com.mideno.deliprint.mark.utils.CodeUtil;
import com.mideno.deliprint.mark.utils.DensityUtil;
import com.mideno.deliprint.mark.utils.FastClickUtil;
import com.mideno.deliprint.mark.utils.FilePrintUtil;
import com.mideno.deliprint.mark.utils.FileUtil;
import com.mideno.deliprint.mark.widget.LocationPermissionDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.FormatException;
import com.renvefen.common.easypermissions.EasyPermissions;
import com.renvefen.common.easypermissions.helper.PermissionHelper;
import com.talnovik.sdk.PrinterCommandS8;
import com.talnovik.sdk.PrinterPortWithSpp;

import bitmap.tools.BitmapJoiner;

import flying.exsticker.ExSticker;
import flying.sticker.DrawableSticker;
import flying.sticker.Sticker;
import flying.sticker.StickerFileUtil;
import flying.sticker.TextSticker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reads its launch extras in initView: print_img, cymb, qdmb and pager_type always, then path in
 * photo mode, or lable (a LabelDraft), frame_print, excel_print, excel_list and angle in draft
 * mode. Either a photo or a draft is shown, never both, and several fields below only hold
 * meaningful values on one of those two paths.
 */
public class PrintPreViewActivity extends BaseActivity {

    /**
     * Zero until the first layout pass has measured the window. setLabelSize treats 0 as not yet
     * measured and then stores the display width minus width_space, so the preview keeps a margin
     * on both sides.
     */
    private double screen_width = 0d;
    /**
     * Display height minus 300dp, measured together with screen_width. Labels taller than they are
     * wide are fitted to this height, and notifyLabelView also hands it to mExSticker as the view
     * height.
     */
    private double screen_height;
    /**
     * 10dp converted to pixels in onCreate before initView runs, so the width measured later in
     * setLabelSize already leaves this margin.
     */
    private int width_space;

    @BindView(R.id.btn_print)
    TextView btnPrint;
    @BindView(R.id.rotate_270)
    ImageView rotate270;
    @BindView(R.id.rotate_180)
    ImageView rotate180;
    @BindView(R.id.rotate_90)
    ImageView rotate90;
    @BindView(R.id.rotate_0)
    ImageView rotate0;
    @BindView(R.id.print_num)
    EditText printNumTv;
    @BindView(R.id.print_reduce_num)
    ImageView printReduceNum;
    @BindView(R.id.print_add_num)
    ImageView printAddNum;
    /**
     * Copy count as text, read from printNumTv after the print delay. The routines parse it again
     * for their loops, and it falls back to "1" when the field is empty.
     */
    private String mPrintnum = "1";
    /**
     * Serial copies dispatched so far in the current serial run. printJudge resets it to 0,
     * onEvent compares it with the requested count and increments it after each dispatch, and
     * CreateSeqImg treats 0 as the first copy that only records the original values.
     */
    private int mNowPrintnum = 0;
    /**
     * Draft being printed. It is only loaded on the draft path, so it stays null in photo mode and
     * the tail and background reads that use it belong to the draft path.
     */
    private LabelDraft mLable;
    private String mPrintdesit;
    private String mPrintspace;
    @BindView(R.id.exsticker)
    ExSticker mExSticker;
    /**
     * Rotation in degrees given to postRotate for the scaled label bitmap: 0, 90, 180 or 270. For
     * the L50 and L80 device types the 0 and 180 choices are stored the other way round, so
     * pressing rotate_0 stores 180 there.
     */
    private int mPrintRotate = 0;

    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.content_ly)
    RelativeLayout contentLy;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.title_ly)
    RelativeLayout titleLy;
    @BindView(R.id.print_img)
    ImageView printImg;
    @BindView(R.id.img_ly)
    ScrollView imgLy;
    @BindView(R.id.mode_txt)
    CheckBox modeTxt;
    @BindView(R.id.mode_img)
    CheckBox modeImg;
    @BindView(R.id.notice_img)
    LinearLayout noticeImg;
    /**
     * True when an image path was passed instead of a draft. The preview then shows showImg, the
     * pager type is forced to "2" and the rotation and label controls are hidden.
     */
    private boolean print_img;
    /**
     * cymb preselects image mode (dithered output) for a draft; qdmb makes initImg finish in text
     * mode for a photo. Both come from intent extras and default to false.
     */
    private boolean cymb;
    private boolean qdmb;
    /**
     * Grey or dithered copy of the photo, rebuilt by the modeImg listener on every toggle.
     * printJudge writes it to the label file before printing in photo mode.
     */
    private Bitmap showImg;
    /**
     * When "0", the background URL is cleared before every save so only the stickers are rendered
     * into the print file. onEvent puts mLable's background back after a dispatch.
     */
    private String frame_print;

    @BindView(R.id.lable_back)
    View lableBack;

    /**
     * Label size in label units. The print routines turn them into printer dots by multiplying by
     * 8, so a 50-unit side becomes 400 dots, or 392 in routines that subtract one unit first.
     */
    private int lable_width, lable_height;
    private List<LabelDraft> mPrintLogo;
    /**
     * Spreadsheet rows from the excel_list extra, one String array per row, replaced by an empty
     * list when the extra is missing. end_num defaults to its size and both range fields are
     * clamped to it.
     */
    private List<String[]> data_list;
    @BindView(R.id.excel_ly)
    LinearLayout excelLy;
    @BindView(R.id.start_num)
    EditText startNum;
    @BindView(R.id.end_num)
    EditText endNum;
    private boolean excel_print = false;
    /**
     * 1-based row now being printed. It is set to start_num when an Excel print starts, and
     * CreateExcelImg advances it and fills stickers from row index excel_position - 1.
     */
    private int excel_position = 1;
    /**
     * Inclusive 1-based row range chosen in the startNum and endNum fields. end_num stays 0 for
     * non-Excel labels, and several routines rely on that value.
     */
    private int start_num = 1;
    private int end_num;

    /**
     * "1" is a fixed-size label (both axes scaled, positioning commands sent), "2" is paper sized
     * by width only, where height follows the image, and "3" leaves the label size unset. It
     * defaults to "1" and photos force "2".
     */
    private String mPagerType;

    /**
     * Label size after rotation. It equals lable_width and lable_height at 0 or 180 degrees and is
     * swapped at 90 or 270, and the P80 page setup and the printImgSz page size use it.
     */
    private int print_width, print_height;

    private Ble<BleRssiDevice> ble = Ble.getInstance();
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Request code for the system enable-Bluetooth screen that scanAndconnect starts when the
     * adapter is off or missing.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    AlertDialog printDialog;
    private AlertDialog.Builder printDialogBuild;
    private ConnectingBluetoothDialog scanAndConnectDialog;
    private LocationPermissionDialog locationPermissionDialog;
    /**
     * Request code used for the location permission request made through requestPermission.
     */
    public static final int LOCATION_REQUEST_CODE = 1001;
    /**
     * Location permissions checked before the Bluetooth scan dialog opens, because BLE scanning on
     * Android requires location access.
     */
    public static String[] LOCATION_PERMISSION = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * Moves to the next spreadsheet row after a row's copies have gone out. While rows remain it
     * writes that row into every Excel-bound sticker and saves the canvas under LABEL_EXCEL_PRINT,
     * which onEvent turns into the next print; once the range is done it puts row index 0 back for
     * the preview. Example: with start 1 and end 3, the first print uses the stickers as shown,
     * positions 2 and 3 fill row indices 1 and 2, and position 4 equals end_num + 1 and resets.
     * For non-Excel labels end_num is 0, so only the counter moves.
     */
    private void CreateExcelImg() {

        excel_position++;
        Log.e("excel_position", excel_position + "");
        Log.e("start_num", start_num + "");
        Log.e("end_num", end_num + "");
        // Rows remain while excel_position is at most end_num; the comparison is written as
        // end_num + 1 > excel_position because positions are 1-based.
        if (end_num + 1 > excel_position) {
            // Each updated sticker is swapped in with remove(i) followed by add(i, ...), so list
            // order, and with it drawing order, stays the same.
            for (int i = 0; i < mExSticker.getStickers().size(); i++) {
                if (mExSticker.getStickers().get(i).stickerType == Sticker.TYPE_TEXT) {
                    TextSticker mTextSticker = (TextSticker) mExSticker.getStickers().get(i);
                    if (mTextSticker.isExcel()) {
                        // The row index is excel_position - 1 because the data arrays are 0-based.
                        // resizeText re-measures the sticker so longer cell text gets a box that
                        // fits it.
                        mTextSticker.setText(getExcelData(mTextSticker, excel_position - 1));
                        mTextSticker.resizeText();
                        mExSticker.getStickers().remove(i);
                        mExSticker.getStickers().add(i, mTextSticker);
                    }
                } else if (mExSticker.getStickers().get(i).stickerType == Sticker.TYPE_SERIAL) {
                    TextSticker mTextSticker = (TextSticker) mExSticker.getStickers().get(i);
                    // Serial text stickers are not Excel-bound but still advance with the row:
                    // value = start + step * (excel_position - 1). Example: start "100", step 5
                    // and position 3 give 110, placed between the stored prefix and suffix.
                    int i_num = Integer.parseInt(mTextSticker.getSeqStartNum()) + mTextSticker.getSeqNum() * (excel_position  - 1);
                    mTextSticker.setText(mTextSticker.getSeqBfNum() + i_num + mTextSticker.getSeqAfNum());
                    mTextSticker.resizeText();
                    mExSticker.getStickers().remove(i);
                    mExSticker.getStickers().add(i, mTextSticker);
                } else if (mExSticker.getStickers().get(i).stickerType == Sticker.TYPE_BARCODE) {
                    DrawableSticker mDrawableSticker = (DrawableSticker) mExSticker.getStickers().get(i);
                    if (mDrawableSticker.isExcel()) {

                        Bitmap bitmap = null;
                        // Fixed-length symbologies need an exact digit count here: 7 for EAN8, 12
                        // for EAN13, 11 for UPC-A and 13 for ITF-14. A cell of any other length is
                        // replaced by that many zeros so an image is still produced, and a
                        // FormatException is only logged, which leaves bitmap null.
                        if (mDrawableSticker.getCodeType().equals("EAN8")) {
                            if (getExcelData(mDrawableSticker, excel_position - 1).length() != 7) {
                                try {
                                    bitmap = CodeUtil.createBarcode(CodeUtil.getEAN13("0000000"), 300, 50, 0, BarcodeFormat.EAN_8);
                                } catch (FormatException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    bitmap = CodeUtil.createBarcode(CodeUtil.getEAN13(getExcelData(mDrawableSticker, excel_position - 1)), 300, 50, 0, BarcodeFormat.EAN_8);
                                } catch (FormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (mDrawableSticker.getCodeType().equals("EAN13")) {
                            if (getExcelData(mDrawableSticker, excel_position - 1).length() != 12) {
                                try {
                                    bitmap = CodeUtil.createBarcode(CodeUtil.getEAN13("000000000000"), 300, 50, 0, BarcodeFormat.EAN_13);
                                } catch (FormatException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    bitmap = CodeUtil.createBarcode(CodeUtil.getEAN13(getExcelData(mDrawableSticker, excel_position - 1)), 300, 50, 0, BarcodeFormat.EAN_13);
                                } catch (FormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (mDrawableSticker.getCodeType().equals("UPC-A")) {
                            if (getExcelData(mDrawableSticker, excel_position - 1).length() != 11) {
                                try {
                                    bitmap = CodeUtil.createBarcode(CodeUtil.getEAN13("00000000000"), 300, 50, 0, BarcodeFormat.UPC_A);
                                } catch (FormatException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    bitmap = CodeUtil.createBarcode(CodeUtil.getEAN13(getExcelData(mDrawableSticker, excel_position - 1)), 300, 50, 0, BarcodeFormat.UPC_A);
                                } catch (FormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (mDrawableSticker.getCodeType().equals("ITF-14")) {
                            if (getExcelData(mDrawableSticker, excel_position - 1).length() != 13) {
                                try {
                                    bitmap = CodeUtil.createBarcode(CodeUtil.getEAN13("0000000000000"), 300, 50, 0, BarcodeFormat.ITF);
                                } catch (FormatException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    bitmap = CodeUtil.createBarcode(CodeUtil.getEAN13(getExcelData(mDrawableSticker, excel_position - 1)), 300, 50, 0, BarcodeFormat.ITF);
                                } catch (FormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (mDrawableSticker.getCodeType().equals("CODE39")) {
                            // CODE39 and CODE128 accept any non-empty cell text. An empty cell
                            // leaves bitmap null and skips encoding.
                            if (!TextUtils.isEmpty(getExcelData(mDrawableSticker, excel_position - 1))) {
                                bitmap = CodeUtil.createBarcode(getExcelData(mDrawableSticker, excel_position - 1), 300, 50, 0, BarcodeFormat.CODE_39);
                            }
                        } else if (mDrawableSticker.getCodeType().equals("CODE128")) {
                            if (!TextUtils.isEmpty(getExcelData(mDrawableSticker, excel_position - 1))) {
                                bitmap = CodeUtil.createBarcode(getExcelData(mDrawableSticker, excel_position - 1), 300, 50, 0, BarcodeFormat.CODE_128);
                            }
                        }
                        mDrawableSticker.setDrawable(new BitmapDrawable(bitmap));
                        // The stored code is the raw cell text, not the zero-filled value that may
                        // have been encoded for a fixed-length barcode.
                        mDrawableSticker.setCode(getExcelData(mDrawableSticker, excel_position - 1));
                        mExSticker.getStickers().remove(i);
                        mExSticker.getStickers().add(i, mDrawableSticker);
                    }
                } else if (mExSticker.getStickers().get(i).stickerType == Sticker.TYPE_QRCODE) {
                    DrawableSticker mDrawableSticker = (DrawableSticker) mExSticker.getStickers().get(i);
                    if (mDrawableSticker.isExcel()) {
                        // s starts as the cell text. For a code type that is none of the three
                        // named ones, the sticker's own code is encoded as a QR code instead and
                        // kept as s.
                        String s = getExcelData(mDrawableSticker, excel_position - 1);
                        Bitmap bitmap = null;
                        if ("DATA Matrix".equals(mDrawableSticker.getCodeType())) {
                            if (!TextUtils.isEmpty(getExcelData(mDrawableSticker, excel_position - 1))) {
                                bitmap = CodeUtil.createQRcodeImage(getExcelData(mDrawableSticker, excel_position - 1), 300, 300, BarcodeFormat.DATA_MATRIX);
                            }
                        } else if ("PDF417".equals(mDrawableSticker.getCodeType())) {
                            if (!TextUtils.isEmpty(getExcelData(mDrawableSticker, excel_position - 1))) {
                                bitmap = CodeUtil.createQRcodeImage(getExcelData(mDrawableSticker, excel_position - 1), 300, 300, BarcodeFormat.PDF_417);
                            }
                        } else if ("QRcode".equals(mDrawableSticker.getCodeType())) {
                            if (!TextUtils.isEmpty(getExcelData(mDrawableSticker, excel_position - 1))) {
                                bitmap = CodeUtil.createQRcodeImage(getExcelData(mDrawableSticker, excel_position - 1), 300, 300, BarcodeFormat.QR_CODE);
                            }
                        } else {
                            if (!TextUtils.isEmpty(mDrawableSticker.getCode())) {
                                s = mDrawableSticker.getCode();
                                bitmap = CodeUtil.createQRcodeImage(mDrawableSticker.getCode(), 300, 300, BarcodeFormat.QR_CODE);
                            }

                        }
                        // A 2D sticker is taken out and put back at the same index; for a cell
                        // that gives no image it gets an empty drawable for this copy. The size
                        // check guards the remove.
                        if (mExSticker.getStickers().size() > i) {
                            mExSticker.getStickers().remove(i);
                        }
                        mDrawableSticker.setDrawable(new BitmapDrawable(bitmap));
                        mDrawableSticker.setCode(s);
                        mExSticker.getStickers().add(i, mDrawableSticker);
                    }
                }

            }
            // Same frame rule as every save: with frame_print "0" the background is cleared so
            // only the stickers are rendered into the file.
            if ("0".equals(frame_print)) {
                mExSticker.setBackURL("", lableBack);
            }
            // Each row is written to the shared label file. The tag passed to save is one of the
            // ids onEvent switches on.
            File file = FileUtil.getLabelFile();

            // The paper type is passed to save as 1, 2 or 3; any value other than "2" or "3" is
            // sent as 1.
            if ("2".equals(mPagerType)) {
                mExSticker.save(file, lableBack, mExSticker.getBackRUL(), 2, "LABEL_EXCEL_PRINT");
            } else if ("3".equals(mPagerType)) {
                mExSticker.save(file, lableBack, mExSticker.getBackRUL(), 3, "LABEL_EXCEL_PRINT");
            } else {
                mExSticker.save(file, lableBack, mExSticker.getBackRUL(), 1, "LABEL_EXCEL_PRINT");
            }
        } else {
            // Runs once, on the step just past the range. dismissLoading closes the spinner opened
            // when the Excel print started.
            if (end_num + 1 == excel_position) {
                dismissLoading();
                if (mExSticker.getStickers() != null) {
                    for (int i = 0; i < mExSticker.getStickers().size(); i++) {
                        if (mExSticker.getStickers().get(i).stickerType == Sticker.TYPE_TEXT) {
                            TextSticker mTextSticker = (TextSticker) mExSticker.getStickers().get(i);
                            if (mTextSticker.isExcel()) {
                                // Row index 0 restores the first spreadsheet row into the preview.
                                // Serial text stickers are not touched here and keep the value of
                                // the last row printed.
                                mTextSticker.setText(getExcelData(mTextSticker, 0));
                                mTextSticker.resizeText();
                                mExSticker.getStickers().remove(i);
                                mExSticker.getStickers().add(i, mTextSticker);
                            }
                        } else if (mExSticker.getStickers().get(i).stickerType == Sticker.TYPE_BARCODE) {
                            DrawableSticker mDrawableSticker = (DrawableSticker) mExSticker.getStickers().get(i);
                            if (mDrawableSticker.isExcel()) {
                                Bitmap bitmap = null;
                                if (mDrawableSticker.getCodeType().equals("EAN8")) {
                                    if (getExcelData(mDrawableSticker, 0).length() != 7) {
                                        try {
                                            bitmap = CodeUtil.createBarcode(CodeUtil.getEAN13("0000000"), 300, 50, 0, BarcodeFormat.EAN_8);
                                        } catch (FormatException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            bitmap = CodeUtil.createBarcode(CodeUtil.getEAN13(getExcelData(mDrawableSticker, 0)), 300, 50, 0, BarcodeFormat.EAN_8);
                                        } catch (FormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (mDrawableSticker.getCodeType().equals("EAN13")) {
                                    if (getExcelData(mDrawableSticker, 0).length() != 12) {
                                        try {
                                            bitmap = CodeUtil.createBarcode(CodeUtil.getEAN13("000000000000"), 300, 50, 0, BarcodeFormat.EAN_13);
                                        } catch (FormatException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            bitmap = CodeUtil.createBarcode(CodeUtil.getEAN13(getExcelData(mDrawableSticker, 0)), 300, 50, 0, BarcodeFormat.EAN_13);
                                        } catch (FormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (mDrawableSticker.getCodeType().equals("UPC-A")) {
                                    if (getExcelData(mDrawableSticker, 0).length() != 11) {
                                        try {
                                            bitmap = CodeUtil.createBarcode(CodeUtil.getEAN13("00000000000"), 300, 50, 0, BarcodeFormat.UPC_A);
                                        } catch (FormatException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            bitmap = CodeUtil.createBarcode(CodeUtil.getEAN13(getExcelData(mDrawableSticker, 0)), 300, 50, 0, BarcodeFormat.UPC_A);
                                        } catch (FormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (mDrawableSticker.getCodeType().equals("ITF-14")) {
                                    if (getExcelData(mDrawableSticker, 0).length() != 13) {
                                        try {
                                            bitmap = CodeUtil.createBarcode(CodeUtil.getEAN13("0000000000000"), 300, 50, 0, BarcodeFormat.ITF);
                                        } catch (FormatException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            bitmap = CodeUtil.createBarcode(CodeUtil.getEAN13(getExcelData(mDrawableSticker, 0)), 300, 50, 0, BarcodeFormat.ITF);
                                        } catch (FormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (mDrawableSticker.getCodeType().equals("CODE39")) {
                                    if (!TextUtils.isEmpty(getExcelData(mDrawableSticker, 0))) {
                                        bitmap = CodeUtil.createBarcode(getExcelData(mDrawableSticker, 0), 300, 50, 0, BarcodeFormat.CODE_39);
                                    }
                                } else if (mDrawableSticker.getCodeType().equals("CODE128")) {
                                    if (!TextUtils.isEmpty(getExcelData(mDrawableSticker, 0))) {
                                        bitmap = CodeUtil.createBarcode(getExcelData(mDrawableSticker, 0), 300, 50, 0, BarcodeFormat.CODE_128);
                                    }
                                }
                                mDrawableSticker.setDrawable(new BitmapDrawable(bitmap));
                                mDrawableSticker.setCode(getExcelData(mDrawableSticker, 0));
                                mExSticker.getStickers().remove(i);
                                mExSticker.getStickers().add(i, mDrawableSticker);
                            }
                        } else if (mExSticker.getStickers().get(i).stickerType == Sticker.TYPE_QRCODE) {
                            DrawableSticker mDrawableSticker = (DrawableSticker) mExSticker.getStickers().get(i);
                            if (mDrawableSticker.isExcel()) {
                                String s = getExcelData(mDrawableSticker, 0);
                                Bitmap bitmap = null;
                                if ("DATA Matrix".equals(mDrawableSticker.getCodeType())) {
                                    if (!TextUtils.isEmpty(getExcelData(mDrawableSticker, 0))) {
                                        bitmap = CodeUtil.createQRcodeImage(getExcelData(mDrawableSticker, 0), 300, 300, BarcodeFormat.DATA_MATRIX);
                                    }
                                } else if ("PDF417".equals(mDrawableSticker.getCodeType())) {
                                    if (!TextUtils.isEmpty(getExcelData(mDrawableSticker, 0))) {
                                        bitmap = CodeUtil.createQRcodeImage(getExcelData(mDrawableSticker, 0), 300, 300, BarcodeFormat.PDF_417);
                                    }
                                } else if ("QRcode".equals(mDrawableSticker.getCodeType())) {
                                    if (!TextUtils.isEmpty(getExcelData(mDrawableSticker, 0))) {
                                        bitmap = CodeUtil.createQRcodeImage(getExcelData(mDrawableSticker, 0), 300, 300, BarcodeFormat.QR_CODE);
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(mDrawableSticker.getCode())) {
                                        s = mDrawableSticker.getCode();
                                        bitmap = CodeUtil.createQRcodeImage(mDrawableSticker.getCode(), 300, 300, BarcodeFormat.QR_CODE);
                                    }
                                }
                                if (mExSticker.getStickers().size() > i) {
                                    mExSticker.getStickers().remove(i);
                                }
                                mDrawableSticker.setDrawable(new BitmapDrawable(bitmap));
                                mDrawableSticker.setCode(s);
                                mExSticker.getStickers().add(i, mDrawableSticker);

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Prepares the next copy of a serial-number print and saves it under PRE_LABEL_PREINT_SEQ. On
     * the first call (mNowPrintnum 0) it only records each serial text sticker's text and start
     * number by list index. Later calls add the step to every serial sticker: text becomes prefix
     * + (start + step) + suffix and stores the new start, and barcodes are rebuilt from their
     * stored code plus step. Example: start "5", step 1 and three copies print 5, 6 and 7.
     */
    private void CreateSeqImg() {
        for (int i = 0; i < mExSticker.getStickers().size(); i++) {
            if (mExSticker.getStickers().get(i).isSeq()) {
                if (mExSticker.getStickers().get(i) instanceof TextSticker) {
                    //创建序列文本
                    if (mNowPrintnum == 0) {
                        seq_print_frist = true;
                        normal_text[i] = ((TextSticker) mExSticker.getStickers().get(i)).getText().toString();
                        normal_seq_st_num[i] = mExSticker.getStickers().get(i).getSeqStartNum();

                    } else {
                        seq_print_frist = false;
                        // Long arithmetic on the stored start, so the running value itself
                        // advances each time. Example: start "0099" with step 1 gives "100";
                        // leading zeros are not kept.
                        String str = Long.valueOf(mExSticker.getStickers().get(i).getSeqStartNum()) + Long.valueOf(mExSticker.getStickers().get(i).getSeqNum()) + "";

                        String seq = mExSticker.getStickers().get(i).getSeqBfNum() + str + mExSticker.getStickers().get(i).getSeqAfNum();
                        // The new start is written back so the next call adds the step to this
                        // copy's value, not to the draft's original.
                        mExSticker.getStickers().get(i).setSeqStartNum(str);
                        ((TextSticker) mExSticker.getStickers().get(i)).setText(seq);
                        Log.e("bf_num", mExSticker.getStickers().get(i).getSeqBfNum());
                        Log.e("af_num", mExSticker.getStickers().get(i).getSeqAfNum());
                        Log.e("md_num", str);
                        Log.e("seq", seq);
                    }
                } else {
                    //创建序列条形码
                    int degree = Integer.valueOf(((DrawableSticker) mExSticker.getStickers().get(i)).getCodeLocation());
                    if (mNowPrintnum == 0) {
                        seq_print_frist = true;
                    } else {
                        seq_print_frist = false;
                        // The barcode's current code is the running value, so each call advances
                        // from the number printed last, and it must parse as a long.
                        String str = ((DrawableSticker) mExSticker.getStickers().get(i)).getCode().toString();
                        str = (Long.valueOf(str) + Long.valueOf(mExSticker.getStickers().get(i).getSeqNum())) + "";
                        Bitmap bitmap = null;
                        if (((DrawableSticker) mExSticker.getStickers().get(i)).getCodeType().equals("EAN8")) {
                            // Normalises to exactly 7 digits: a longer value drops its first
                            // character and a shorter one is left-padded with zeros. Example:
                            // "12345" gives le = 2, zero starts as "0" and the loop adds one more,
                            // so the result is "0012345".
                            if (str.length() > 7) {
                                str = str.substring(1, str.length());
                            } else if (str.length() < 7) {
                                String zero = "0";
                                int le = 7 - str.length();
                                for (int i1 = 1; i1 < le; i1++) {
                                    zero += "0";
                                }
                                str = zero + str;
                            }
                            try {
                                bitmap = CodeUtil.createBarcode(CodeUtil.getEAN13(str), 300, 50, degree, BarcodeFormat.EAN_8);
                            } catch (FormatException e) {
                                e.printStackTrace();
                            }
                        } else if (((DrawableSticker) mExSticker.getStickers().get(i)).getCodeType().equals("EAN13")) {
                            // Same rule for 12 digits. Only the first character is removed, which
                            // covers a carry such as 999999999999 + 1 = 1000000000000, turning it
                            // into "000000000000".
                            if (str.length() > 12) {
                                str = str.substring(1, str.length());
                            } else if (str.length() < 12) {
                                String zero = "0";
                                int le = 12 - str.length();
                                for (int i1 = 1; i1 < le; i1++) {
                                    zero += "0";
                                }
                                str = zero + str;
                            }
                            try {
                                bitmap = CodeUtil.createBarcode(CodeUtil.getEAN13(str), 300, 50, degree, BarcodeFormat.EAN_13);
                            } catch (FormatException e) {
                                e.printStackTrace();
                            }
                        } else if (((DrawableSticker) mExSticker.getStickers().get(i)).getCodeType().equals("UPC-A")) {
                            // Same rule for 11 digits, for UPC-A.
                            if (str.length() > 11) {
                                str = str.substring(1, str.length());
                            } else if (str.length() < 11) {
                                String zero = "0";
                                int le = 11 - str.length();
                                for (int i1 = 1; i1 < le; i1++) {
                                    zero += "0";
                                }
                                str = zero + str;
                            }
                            try {
                                bitmap = CodeUtil.createBarcode(CodeUtil.getEAN13(str), 300, 50, degree, BarcodeFormat.UPC_A);
                            } catch (FormatException e) {
                                e.printStackTrace();
                            }
                        } else if (((DrawableSticker) mExSticker.getStickers().get(i)).getCodeType().equals("ITF-14")) {
                            // Same rule for 13 digits, for ITF-14.
                            if (str.length() > 13) {
                                str = str.substring(1, str.length());
                            } else if (str.length() < 13) {
                                String zero = "0";
                                int le = 13 - str.length();
                                for (int i1 = 1; i1 < le; i1++) {
                                    zero += "0";
                                }
                                str = zero + str;
                            }
                            try {
                                bitmap = CodeUtil.createBarcode(CodeUtil.getEAN13(str), 300, 50, degree, BarcodeFormat.ITF);
                            } catch (FormatException e) {
                                e.printStackTrace();
                            }
                        } else if (((DrawableSticker) mExSticker.getStickers().get(i)).getCodeType().equals("CODE39")) {
                            // Variable-length codes are not padded; they lose one leading
                            // character only when longer than 19 characters.
                            if (str.length() > 19) {
                                str = str.substring(1, str.length());
                            }
                            bitmap = CodeUtil.createBarcode(str, 300, 50, degree, BarcodeFormat.CODE_39);
                        } else if (((DrawableSticker) mExSticker.getStickers().get(i)).getCodeType().equals("CODE128")) {
                            if (str.length() > 19) {
                                str = str.substring(1, str.length());
                            }
                            bitmap = CodeUtil.createBarcode(str, 300, 50, degree, BarcodeFormat.CODE_128);
                        }
                        // A new sticker replaces the old one, copying its matrix, code location,
                        // code type and serial step so the next call can advance from the stored
                        // code. Because the old object is replaced rather than changed,
                        // normal_draw still holds the original for onEvent to put back.
                        DrawableSticker mDrawableSticker = new DrawableSticker(200, new BitmapDrawable(bitmap), Sticker.TYPE_BARCODE);
                        mDrawableSticker.setMatrix(mExSticker.getStickers().get(i).getMatrix());
                        mDrawableSticker.setCodeLocation(((DrawableSticker) mExSticker.getStickers().get(i)).getCodeLocation());
                        mDrawableSticker.setCode(str);
                        mDrawableSticker.setCodeType(((DrawableSticker) mExSticker.getStickers().get(i)).getCodeType());
                        mDrawableSticker.setSeq(mExSticker.getStickers().get(i).isSeq());
                        mDrawableSticker.setSeqNum(mExSticker.getStickers().get(i).getSeqNum());
                        mExSticker.getStickers().remove(i);
                        mExSticker.getStickers().add(i, mDrawableSticker);
                    }
                }
            }
        }
        // Frame rule and save as in the other paths; the PRE_LABEL_PREINT_SEQ tag sends the file
        // to the serial case in onEvent.
        if ("0".equals(frame_print)) {
            mExSticker.setBackURL("", lableBack);
        }
        File file = FileUtil.getLabelFile();
        if ("2".equals(mPagerType)) {
            mExSticker.save(file, lableBack, mExSticker.getBackRUL(), 2, "PRE_LABEL_PREINT_SEQ");
        } else if ("3".equals(mPagerType)) {
            mExSticker.save(file, lableBack, mExSticker.getBackRUL(), 3, "PRE_LABEL_PREINT_SEQ");
        } else {
            mExSticker.save(file, lableBack, mExSticker.getBackRUL(), 1, "PRE_LABEL_PREINT_SEQ");
        }
    }

    /**
     * True while the current serial copy is the first one. printImgSz uses it to call saveLog only
     * once per serial run.
     */
    boolean seq_print_frist;
    /**
     * Snapshot of the sticker list taken in printJudge before a serial run. Barcode entries are
     * restored from it by index when the run ends.
     */
    private ArrayList<Sticker> normal_draw;
    /**
     * Original text per sticker index, filled by the first CreateSeqImg call. The array is sized
     * to the sticker count so indices match list positions; non-serial slots stay null.
     */
    private String[] normal_text;
    /**
     * Original start number per sticker index, restored into serial text stickers together with
     * normal_text when the run ends.
     */
    private String[] normal_seq_st_num;
    private ArrayAdapter<String> pager_adapter;
    private List<String> pager_list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before initView reads them, and width_space is set first because
        // setLabelSize subtracts it. The last step puts the cursor at the end of the copy-count
        // field.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printpreview);
        ButterKnife.bind(this);
        width_space = DensityUtil.dip2px(PrintPreViewActivity.this, 10);
        initView();
        printNumTv.setSelection(printNumTv.getText().length());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Receives the file written by mExSticker.save; the id is the tag that was given to save. It
     * runs on the main thread, and each case passes the file to the routine for the connected
     * device type; those routines start their own threads for sending.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusEntity entity) {
        switch (entity.getId()) {
            // Copies of an unchanging label: the full copy count goes to the routine in one call.
            // The background is restored afterwards because frame_print may have cleared it for
            // rendering.
            case "PRE_LABEL_PREINT":
                Log.e("lable_width", lable_width + "");
                File print_file = (File) entity.getData();
                // A missing file ends the event without printing, and the background is not
                // restored on this path.
                if (!print_file.exists()) {
                    return;
                }
                if ("P11".equals(DeviceInformation.getInstance().getDeviceType())
                        || "P12".equals(DeviceInformation.getInstance().getDeviceType())
                        || "LP90".equals(DeviceInformation.getInstance().getDeviceType())) {
                    Log.d("printPre,", "printImgAyin PRE_LABEL_PRINT");
                    printImgAyin(print_file.getPath(), mPrintnum, mPrintdesit, false, "");
                } else if ("P50".equals(DeviceInformation.getInstance().getDeviceType())
                        || "D50".equals(DeviceInformation.getInstance().getDeviceType())
                        || "LuckP_D1".equals(DeviceInformation.getInstance().getDeviceType())
                        || "S2".equals(DeviceInformation.getInstance().getDeviceType())) {
                    Log.d("printPre,", "printImgAyinP50 PRE_LABEL_PRINT");
                    printImgAyinP50(print_file.getPath(), mPrintnum, mPrintdesit, "", false, 0);
                } else if ("P80".equals(DeviceInformation.getInstance().getDeviceType())) {
                    Log.d("printPre,", "printImgAyinP80 PRE_LABEL_PRINT");
                    printImgAyinP80(print_file.getPath(), mPrintnum, mPrintdesit, "", false, 0);
                }else if ("L50".equals(DeviceInformation.getInstance().getDeviceType())
                        || "L80".equals(DeviceInformation.getInstance().getDeviceType())) {
                    Log.d("printPre,", "printImgSz PRE_LABEL_PRINT");
                    printImgSz(print_file.getAbsolutePath(), Integer.valueOf(mPrintnum),"");
                }
                else if ("S8".equals(DeviceInformation.getInstance().getDeviceType())
                        ||"S2".equals(DeviceInformation.getInstance().getDeviceType())
                        ||"D210".equals(DeviceInformation.getInstance().getDeviceType())
                        || "A50".equals(DeviceInformation.getInstance().getDeviceType())) {
                    Log.d("printPre,", "printImgS8 PRE_LABEL_PRINT");
                    printImgS8(print_file.getPath(), mPrintnum, mPrintdesit, "", false, 0);
                }
                mExSticker.setBackURL(mLable.getBackURL(), lableBack);
                break;
            case "PRE_LABEL_PREINT_SEQ":
                File print_seq_file = (File) entity.getData();
                // End of a serial run: once the dispatched count reaches the requested count,
                // serial text stickers get their original text and start back, serial barcodes get
                // their original object from normal_draw, and nothing more is printed. Example:
                // with 3 copies, the fourth save arrives with mNowPrintnum 3 and only restores.
                if (mNowPrintnum >= Integer.valueOf(printNumTv.getText().toString())) {
                    for (int i = 0; i < mExSticker.getStickers().size(); i++) {
                        if (mExSticker.getStickers().get(i).isSeq()) {
                            if (mExSticker.getStickers().get(i) instanceof TextSticker) {
                                Log.e("normal_text", normal_text[i]);
                                ((TextSticker) mExSticker.getStickers().get(i)).setText(normal_text[i]);
                                ((TextSticker) mExSticker.getStickers().get(i)).setSeqStartNum(normal_seq_st_num[i]);
                            } else {
                                Log.e("normal_draw", i + "");
                                mExSticker.getStickers().remove(i);
                                mExSticker.getStickers().add(i, normal_draw.get(i));
                            }
                        }
                    }
                    return;
                }
                    // Each serial copy is dispatched on its own, with count "1" for most routines,
                    // because every copy carries a different value. The routine then calls
                    // CreateSeqImg, which saves the next copy and brings control back to this
                    // case.
                    if ("P11".equals(DeviceInformation.getInstance().getDeviceType())
                        || "P12".equals(DeviceInformation.getInstance().getDeviceType())
                        || "LP90".equals(DeviceInformation.getInstance().getDeviceType())) {

                    printImgAyin(print_seq_file.getPath(), "1", mPrintdesit, false, "seq");

                } else if ("P50".equals(DeviceInformation.getInstance().getDeviceType())
                        || "D50".equals(DeviceInformation.getInstance().getDeviceType())
                        || "LuckP_D1".equals(DeviceInformation.getInstance().getDeviceType())
                        || "S2".equals(DeviceInformation.getInstance().getDeviceType())) {

                    printImgAyinP50(print_seq_file.getPath(), "1", mPrintdesit, "seq", false, 0);

                } else if ("P80".equals(DeviceInformation.getInstance().getDeviceType())) {

                    printImgAyinP80(print_seq_file.getPath(), mPrintnum, mPrintdesit, "seq", false, 0);

                }else if ("L50".equals(DeviceInformation.getInstance().getDeviceType())
                        || "L80".equals(DeviceInformation.getInstance().getDeviceType())) {
                    printImgSz(print_seq_file.getAbsolutePath(), 1,"seq");

                }
                else if ("S8".equals(DeviceInformation.getInstance().getDeviceType())
                        ||"S2".equals(DeviceInformation.getInstance().getDeviceType())
                        ||"D210".equals(DeviceInformation.getInstance().getDeviceType())
                        || "A50".equals(DeviceInformation.getInstance().getDeviceType())) {
                    Log.d("print,", "PRE_LABEL_PRINT_SEQ:");
                    printImgS8(print_seq_file.getPath(), mPrintnum, mPrintdesit, "", false, 0);
                }
                // The copy is counted as dispatched straight away, while its send is still running
                // on a worker thread.
                mNowPrintnum++;
                mExSticker.setBackURL(mLable.getBackURL(), lableBack);
                break;
            // One spreadsheet row arrives here per save. excel_position is passed to the P50 and
            // P80 routines, and the routines that call CreateExcelImg after a row's last copy move
            // the run on to the next row.
            case "LABEL_EXCEL_PRINT":
                File excel_file = (File) entity.getData();
                    if ("P11".equals(DeviceInformation.getInstance().getDeviceType())
                        || "P12".equals(DeviceInformation.getInstance().getDeviceType())
                        || "LP90".equals(DeviceInformation.getInstance().getDeviceType())) {
                    printImgAyin(excel_file.getPath(), mPrintnum, mPrintdesit, true, "");
                } else if ("P50".equals(DeviceInformation.getInstance().getDeviceType())
                        || "D50".equals(DeviceInformation.getInstance().getDeviceType())
                        || "LuckP_D1".equals(DeviceInformation.getInstance().getDeviceType())
                        || "S2".equals(DeviceInformation.getInstance().getDeviceType())) {
                    printImgAyinP50(excel_file.getPath(), mPrintnum, mPrintdesit, "", true, excel_position);
                } else if ("P80".equals(DeviceInformation.getInstance().getDeviceType())) {
                    printImgAyinP80(excel_file.getPath(), mPrintnum, mPrintdesit, "", true, excel_position);
                }else if ("L50".equals(DeviceInformation.getInstance().getDeviceType())
                        || "L80".equals(DeviceInformation.getInstance().getDeviceType())) {
                    printImgSz(excel_file.getAbsolutePath(), Integer.valueOf(mPrintnum),"");

                }
                else if ("S8".equals(DeviceInformation.getInstance().getDeviceType())
                        ||"S2".equals(DeviceInformation.getInstance().getDeviceType())
                        ||"D210".equals(DeviceInformation.getInstance().getDeviceType())
                        || "A50".equals(DeviceInformation.getInstance().getDeviceType())) {
                    printImgS8(excel_file.getPath(), mPrintnum, mPrintdesit, "", false, 0);
                }
                break;
        }
    }

    private void hasLocationPermissions(){
        // Runs on the UI thread because it may show a dialog. Without location permission a
        // rationale dialog, created once and reused, offers to request it; cancelling only warns
        // when location services are off. With permission it goes straight to
        // requestLocationPermissions, which then opens the scan dialog at once.
        runOnUiThread(()->{
            if(!hasPermissions(LOCATION_PERMISSION)){
                if(locationPermissionDialog == null){
                    locationPermissionDialog = new LocationPermissionDialog(this, new LocationPermissionDialog.Callback() {
                        @Override
                        public void onCancel() {
                            if(!isLocationEnabled()) {
                                showToast(getResources().getString(R.string.local_notice));
                            }
                        }

                        @Override
                        public void onConfirm() {
                            requestLocationPermissions();
                        }
                    });
                    //对位置权限的必要性说明文案
                    locationPermissionDialog.setTextData(getResources().getString(R.string.pemission_location));
                }
                //弹出权限说明窗
                locationPermissionDialog.show();
            }
            else {
                //说明已有权限，可以直接请求
                requestLocationPermissions();
            }
        });

    }

    private void requestLocationPermissions() {
        // Both outcomes open the scan dialog, so a denial does not block connecting. A grant also
        // warns when the system location switch is off, since scanning then finds nothing.
        hasLocationPermissions(new EasyPermissions.Callback() {
            @Override
            public void onGranted(int requestCode, @NonNull List<String> perms) {
                //定位权限请求到了之后则检测定位服务是否打开，如果没打开则提示用户应该打开
                if(!isLocationEnabled()) {
                    showToast(getResources().getString(R.string.local_notice));
                }
                //定位权限请求到了之后则弹出连接的对话框
                showDeviceScanAndConnectDialog();
            }

            @Override
            public void onDenied(int requestCode, @NonNull List<String> perms) {
                //定位权限没有请求到之后，也弹出对话框
                showDeviceScanAndConnectDialog();
            }
        });
    }

    private void scanAndconnect() {

        // Entry point whenever a print routine finds no connection. Rapid repeat calls are
        // ignored, devices without BLE are rejected with a toast, Bluetooth is requested when off,
        // and otherwise the location check follows, ending in the scan dialog.
        if (FastClickUtil.isFastClick()) {
            return;
        }

        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "设备不支持BLE!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        // A null adapter also takes this branch, so the enable request is made even when no
        // adapter was found.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            //未开启蓝牙，打开蓝牙设置界面，去开启蓝牙
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            hasLocationPermissions();
        }
    }

    private void showDeviceScanAndConnectDialog(){
        // A new dialog is built on each call. Its callback only opens the device detail screen
        // when the dialog asks for it; the connection result and device are not used here.
        scanAndConnectDialog = new ConnectingBluetoothDialog(this, ble);
        scanAndConnectDialog.setCallback(new ConnectingBluetoothDialog.Callback() {
            @Override
            public void onResult(boolean isconnect, LocalDevice device, boolean isToDeviceDitailActivity) {
                if(isToDeviceDitailActivity) {
                    //跳转到设备详情界面
                    Intent intentToDetail = new Intent(PrintPreViewActivity.this, DeviceDetailActivity.class);
                    startActivity(intentToDetail);
                }
            }
        });
        scanAndConnectDialog.show();
    }
    /**
     * Handles the rotation, copy count, print and back buttons. Each rotation case sets
     * mPrintRotate and print_width and print_height, then highlights only the chosen button by
     * resetting the other three icons and backgrounds.
     */
    @OnClick({2131362402, 2131362045, 2131362861, 2131362866, 2131362952, 2131362955, 2131362953, 2131362954,
            2131363063, 2131362224})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rotate_0:
                if ("L50".equals(DeviceInformation.getInstance().getDeviceType())
                        || "L80".equals(DeviceInformation.getInstance().getDeviceType())) {
                    mPrintRotate = 180;
                } else {
                    mPrintRotate = 0;
                }
                // 0 and 180 degrees keep the label's own width and height for the page size.
                print_width = lable_width;
                print_height = lable_height;
                rotate270.setImageResource(R.drawable.ic_rotate_270);
                rotate270.setBackgroundResource(R.color.white);
                rotate180.setImageResource(R.drawable.ic_rotate_180);
                rotate180.setBackgroundResource(R.color.white);
                rotate90.setImageResource(R.drawable.ic_rotate_90);
                rotate90.setBackgroundResource(R.color.white);
                rotate0.setImageResource(R.drawable.ic_rotate_0_n);
                rotate0.setBackgroundResource(R.drawable.btn_bg_type4);
                break;
            case R.id.rotate_90:
                mPrintRotate = 90;
                // 90 and 270 degrees swap width and height, because the rotated bitmap has that
                // shape.
                print_width = lable_height;
                print_height = lable_width;
                rotate270.setImageResource(R.drawable.ic_rotate_270);
                rotate270.setBackgroundResource(R.color.white);
                rotate180.setImageResource(R.drawable.ic_rotate_180);
                rotate180.setBackgroundResource(R.color.white);
                rotate0.setImageResource(R.drawable.ic_rotate_0);
                rotate0.setBackgroundResource(R.color.white);
                rotate90.setImageResource(R.drawable.ic_rotate_90_n);
                rotate90.setBackgroundResource(R.drawable.btn_bg_type4);
                break;
            case R.id.rotate_180:
                if ("L50".equals(DeviceInformation.getInstance().getDeviceType())
                        || "L80".equals(DeviceInformation.getInstance().getDeviceType())) {
                    mPrintRotate = 0;
                } else {
                    mPrintRotate = 180;
                }
                print_width = lable_width;
                print_height = lable_height;
                rotate270.setImageResource(R.drawable.ic_rotate_270);
                rotate270.setBackgroundResource(R.color.white);
                rotate90.setImageResource(R.drawable.ic_rotate_90);
                rotate90.setBackgroundResource(R.color.white);
                rotate0.setImageResource(R.drawable.ic_rotate_0);
                rotate0.setBackgroundResource(R.color.white);
                rotate180.setImageResource(R.drawable.ic_rotate_180_n);
                rotate180.setBackgroundResource(R.drawable.btn_bg_type4);
                break;
            case R.id.rotate_270:
                mPrintRotate = 270;
                print_width = lable_height;
                print_height = lable_width;
                rotate180.setImageResource(R.drawable.ic_rotate_180);
                rotate180.setBackgroundResource(R.color.white);
                rotate90.setImageResource(R.drawable.ic_rotate_90);
                rotate90.setBackgroundResource(R.color.white);
                rotate0.setImageResource(R.drawable.ic_rotate_0);
                rotate0.setBackgroundResource(R.color.white);
                rotate270.setImageResource(R.drawable.ic_rotate_270_n);
                rotate270.setBackgroundResource(R.drawable.btn_bg_type4);
                break;
            case R.id.print_add_num:
                if (TextUtils.isEmpty(printNumTv.getText())) {
                    printNumTv.setText("0");
                }
                // The count is capped at 99: at 99 or more the add icon greys out and no increment
                // happens. An empty field counts as 0, so the first tap gives 1.
                if (Integer.valueOf(printNumTv.getText().toString()) >= 99) {
                    printAddNum.setImageResource(R.drawable.ic_un_add);
                } else {
                    printAddNum.setImageResource(R.drawable.ic_add);
                    printNumTv.setText((Integer.valueOf(printNumTv.getText().toString()) + 1) + "");
                }
                if (Integer.valueOf(printNumTv.getText().toString()) > 1) {
                    printReduceNum.setImageResource(R.drawable.ic_decrese);
                } else {
                    printReduceNum.setImageResource(R.drawable.ic_un_decrese);
                }
                printNumTv.setSelection(printNumTv.getText().length());
                break;
            case R.id.print_reduce_num:
                if (TextUtils.isEmpty(printNumTv.getText())) {
                    printNumTv.setText("1");
                }
                // The count never goes below 1, and an empty field is first set to 1. The icon
                // checks that follow re-derive both button states from the final value.
                if (Integer.valueOf(printNumTv.getText().toString()) > 1) {
                    printReduceNum.setImageResource(R.drawable.ic_decrese);
                    printNumTv.setText((Integer.valueOf(printNumTv.getText().toString()) - 1) + "");
                } else {
                    printReduceNum.setImageResource(R.drawable.ic_un_decrese);
                }
                if (Integer.valueOf(printNumTv.getText().toString()) >= 99) {
                    printAddNum.setImageResource(R.drawable.ic_un_add);
                } else {
                    printAddNum.setImageResource(R.drawable.ic_add);
                }
                if (Integer.valueOf(printNumTv.getText().toString()) > 1) {
                    printReduceNum.setImageResource(R.drawable.ic_decrese);
                } else {
                    printReduceNum.setImageResource(R.drawable.ic_un_decrese);
                }
                printNumTv.setSelection(printNumTv.getText().length());
                break;
            case R.id.btn_print:
                // Either connection counts as connected: the getPrinterP850 port or the
                // DeviceInformation connection. With neither, the user is told to connect and the
                // scan flow starts.
                if ((!DeviceInformation.getInstance().getPrinterP850().isConnected() && !DeviceInformation.getInstance().isConnected())) {
                    toast(getString(R.string.please_link_print));
                    scanAndconnect();
                    return;
                } else {
                    KeyBoardUtils.closeKeybord(printNumTv, this);
                }
                // The print work runs 1 s later on the main thread, after the keyboard has been
                // closed, and only when ClickUtils.isFastClickToast() returns true.
                if (ClickUtils.isFastClickToast()) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            xuliefalse =false;
                            // The count is read only now, so edits made before the delay are
                            // included, and an empty field becomes 1. xuliefalse is reset at the
                            // same point.
                            mPrintnum = printNumTv.getText().toString();
                            if (TextUtils.isEmpty(mPrintnum)) {
                                mPrintnum = "1";
                                printNumTv.setText("1");
                            }
                            if (excel_print) {
                                // An Excel print needs both range fields filled. It sets
                                // excel_position to the first row of the range; from row 1 it
                                // saves the canvas as it stands, from a later row CreateExcelImg
                                // fills and saves that row first. The LABEL_EXCEL_PRINT event
                                // prints it and CreateExcelImg drives the later rows.
                                if (!TextUtils.isEmpty(startNum.getText().toString()) && !TextUtils.isEmpty(endNum.getText().toString())) {
                                    showLoading("");
                                    excel_position = start_num;
                                    if ("0".equals(frame_print)) {
                                        mExSticker.setBackURL("", lableBack);
                                    }
                                    File file = FileUtil.getLabelFile();
                                    if (start_num > 1) {
                                        excel_position = start_num - 1;
                                        CreateExcelImg();
                                    } else if ("2".equals(mPagerType)) {
                                        Log.d("printPre,", "mExSticker.save222:");
                                        mExSticker.save(file, lableBack, mExSticker.getBackRUL(), 2, "LABEL_EXCEL_PRINT");
                                    } else if ("3".equals(mPagerType)) {
                                        Log.d("printPre,", "mExSticker.save333:");
                                        mExSticker.save(file, lableBack, mExSticker.getBackRUL(), 3, "LABEL_EXCEL_PRINT");
                                    } else {
                                        Log.d("printPre,", "mExSticker.save111:");
                                        mExSticker.save(file, lableBack, mExSticker.getBackRUL(), 1, "LABEL_EXCEL_PRINT");
                                    }
                                } else {
                                    toast(getResources().getString(R.string.edit_excel_pager));
                                }
                            } else {
                                printJudge();
                            }
                        }
                    }, 1000);
                }
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }

    boolean xuliefalse;
    private void printJudge() {
        // Starts a non-Excel print, after playing the default notification sound. A count of
        // exactly "1" and a count above 1 are handled separately below; a count of 0 matches
        // neither branch and prints nothing.
        Uri notifyUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), notifyUri);
        ringtone.play();
        if (!TextUtils.isEmpty(mPrintnum) && mPrintnum.equals("1")) {
            File file = FileUtil.getLabelFile();
            if (print_img) {
                Log.d("printPre,", "getDeviceType1111:" + DeviceInformation.getInstance().getDeviceType());
                // Photo prints skip the canvas: the prepared showImg is written to the label file
                // and passed straight to the routine for the device type.
                StickerFileUtil.saveBitmap(file, showImg);
                    if ("P11".equals(DeviceInformation.getInstance().getDeviceType())
                        || "P12".equals(DeviceInformation.getInstance().getDeviceType())
                        || "LP90".equals(DeviceInformation.getInstance().getDeviceType())) {
                    Log.d("printPre,", "printImgAyin:");
                    printImgAyin(file.getPath(), mPrintnum, mPrintdesit, false, "");
                } else if ("P50".equals(DeviceInformation.getInstance().getDeviceType())
                        || "D50".equals(DeviceInformation.getInstance().getDeviceType())
                        || "LuckP_D1".equals(DeviceInformation.getInstance().getDeviceType())
                        || "S2".equals(DeviceInformation.getInstance().getDeviceType())) {
                    Log.d("printPre,", "printImgAyinP50:");
                    DeviceInformation.getInstance().getPrinterP850().printerWake();
                    printImgAyinP50(file.getPath(), mPrintnum, mPrintdesit, "",false, 0);

                }else if ("P80".equals(DeviceInformation.getInstance().getDeviceType())) {
                        Log.d("printPre,", "printImgAyinP80:");
                        DeviceInformation.getInstance().getPrinterP850().printerWake();
                        printImgAyinP80(file.getPath(), mPrintnum, mPrintdesit, "", false, 0);
                }else if ("L50".equals(DeviceInformation.getInstance().getDeviceType())
                        || "L80".equals(DeviceInformation.getInstance().getDeviceType())) {
                    Log.d("printPre,", "printImgSz:");
                    printImgSz(file.getAbsolutePath(), Integer.valueOf(mPrintnum),"");
                }
                else if ("S8".equals(DeviceInformation.getInstance().getDeviceType())
                        ||"S2".equals(DeviceInformation.getInstance().getDeviceType())
                        ||"D210".equals(DeviceInformation.getInstance().getDeviceType())
                        ||"A50".equals(DeviceInformation.getInstance().getDeviceType())) {
                    Log.d("printPre,", "printJudge:");
                    printImgS8(file.getPath(), mPrintnum, mPrintdesit, "", false, 0);
                }


            } else {
                Log.d("printPre,", "getDeviceType2222:" + DeviceInformation.getInstance().getDeviceType());
                // A draft with one copy is saved to the file, and printing continues in onEvent
                // under PRE_LABEL_PREINT.
                if ("0".equals(frame_print)) {
                    Log.d("printPre,", "mExSticker.setBackURL000:");
                    mExSticker.setBackURL("", lableBack);
                }
                if ("2".equals(mPagerType)) {
                    Log.d("printPre,", "mExSticker.save，mPagerType2222:");
                    mExSticker.save(file, lableBack, mExSticker.getBackRUL(), 2, "PRE_LABEL_PREINT");
                } else if ("3".equals(mPagerType)) {
                    Log.d("printPre,", "mExSticker.save，mPagerType3333:");
                    mExSticker.save(file, lableBack, mExSticker.getBackRUL(), 3, "PRE_LABEL_PREINT");
                } else {
                    Log.d("printPre,", "mExSticker.save，mPagerType1111:");
                    mExSticker.save(file, lableBack, mExSticker.getBackRUL(), 1, "PRE_LABEL_PREINT");
                }
            }
        }
        //多份打印
        else if (!TextUtils.isEmpty(mPrintnum) && Integer.valueOf(mPrintnum) > 1) {
            // Several copies of a photo are printed exactly like one copy, with the full count
            // passed to the routine.
            File file = FileUtil.getLabelFile();
            if (print_img) {
                Log.d("printPre,", "getDeviceType33333:" + DeviceInformation.getInstance().getDeviceType());
                StickerFileUtil.saveBitmap(file, showImg);
                    if ("P11".equals(DeviceInformation.getInstance().getDeviceType())
                        || "P12".equals(DeviceInformation.getInstance().getDeviceType())
                        || "LP90".equals(DeviceInformation.getInstance().getDeviceType())) {
                    Log.d("printPre,", "printImgAyin1111:");
                    printImgAyin(file.getPath(), mPrintnum, mPrintdesit,false, "");
                } else if ("P50".equals(DeviceInformation.getInstance().getDeviceType())
                        || "D50".equals(DeviceInformation.getInstance().getDeviceType())
                        || "LuckP_D1".equals(DeviceInformation.getInstance().getDeviceType())
                        || "S2".equals(DeviceInformation.getInstance().getDeviceType())) {
                    Log.d("printPre,", "printImgAyinP501111:");
                    DeviceInformation.getInstance().getPrinterP850().printerWake();
                    printImgAyinP50(file.getPath(), mPrintnum, mPrintdesit, "",false, 0);
                }else if ("P80".equals(DeviceInformation.getInstance().getDeviceType())) {
                        Log.d("printPre,", "printImgAyinP801111:");
                        DeviceInformation.getInstance().getPrinterP850().printerWake();
                        printImgAyinP80(file.getPath(), mPrintnum, mPrintdesit, "", false, 0);
                }
              else if ("L50".equals(DeviceInformation.getInstance().getDeviceType())
                        || "L80".equals(DeviceInformation.getInstance().getDeviceType())) {
                        Log.d("printPre,", "printImgSz1111:");
                        printImgSz(file.getAbsolutePath(), Integer.valueOf(mPrintnum),"");
                }
                else if ("S8".equals(DeviceInformation.getInstance().getDeviceType())
                        ||"S2".equals(DeviceInformation.getInstance().getDeviceType())
                        ||"D210".equals(DeviceInformation.getInstance().getDeviceType())
                         ||"A50".equals(DeviceInformation.getInstance().getDeviceType())) {
                    Log.d("printPre,", "printImgS81111:");
                    printImgS8(file.getPath(), mPrintnum, mPrintdesit, "", false, 0);
                }
            } else {
                // Snapshot before a possible serial run: normal_draw keeps every sticker object,
                // and the two arrays are sized to the sticker count for CreateSeqImg to fill by
                // index.
                normal_draw = new ArrayList<>();
                normal_text = new String[mExSticker.getStickers().size()];
                normal_seq_st_num = new String[mExSticker.getStickers().size()];
                boolean print_seq_codes = false;
                for (int i = 0; i < mExSticker.getStickers().size(); i++) {
                    normal_draw.add(mExSticker.getStickers().get(i));
                    if (mExSticker.getStickers().get(i).isSeq()) {
                        print_seq_codes = true;
                    }
                }
                //多份序列打印
                if (print_seq_codes) {
                    // mNowPrintnum 0 makes the first CreateSeqImg call record the originals
                    // without advancing, so the first copy prints the start value.
                    mNowPrintnum = 0;
                    CreateSeqImg();
                } else {
                    // Several copies without serial stickers are saved once; onEvent then passes
                    // the full count to the print routine.
                    if ("0".equals(frame_print)) {
                        mExSticker.setBackURL("", lableBack);
                    }
                    if ("2".equals(mPagerType)) {
                        Log.d("printPre,", "普通打印222:");
                        mExSticker.save(file, lableBack, mExSticker.getBackRUL(), 2, "PRE_LABEL_PREINT");
                    } else if ("3".equals(mPagerType)) {
                        Log.d("printPre,", "普通打印333:");
                        mExSticker.save(file, lableBack, mExSticker.getBackRUL(), 3, "PRE_LABEL_PREINT");
                    } else {
                        Log.d("printPre,", "普通打印111:");
                        mExSticker.save(file, lableBack, mExSticker.getBackRUL(), 1, "PRE_LABEL_PREINT");
                    }
                }

            }
        }
    }



    /**
     * 设置预览标签大小
     */
    public void setLabelSize() {
        // Measures the usable area only once. The first call waits for a layout pass of the
        // sticker view so the size is read after the view exists; later calls reuse the stored
        // size and refit the preview at once.
        if (screen_width == 0) {
            mExSticker.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself first, so the measurement runs once even
                            // though later layout passes keep happening.
                            mExSticker.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            DisplayMetrics dm = getResources().getDisplayMetrics();
                            // The height keeps 300dp of the display out of the preview, and the
                            // width loses width_space, before the label is fitted.
                            screen_height = dm.heightPixels - DensityUtil.dip2px(PrintPreViewActivity.this, 300);
                            screen_width = dm.widthPixels - width_space;
                            notifyLabelView();
                        }
                    });
        } else {
            notifyLabelView();
        }
    }

    /**
     * 更新界面数据
     */
    public void notifyLabelView() {
        // Fits the label into the measured area and keeps its aspect ratio: wide labels fill the
        // width, square ones use the width for both sides and tall ones fill the height. Example:
        // a width of 1000 px and a 50 × 30 label give 1000 × 600; a 30 × 50 label with a height of
        // 900 gives 540 × 900.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lableBack.getLayoutParams();
        if (lable_width > lable_height) {
            params.height = (int) ((screen_width / lable_width) * lable_height);
            params.width = (int) screen_width;
            lableBack.setLayoutParams(params);
        } else if (lable_width == lable_height) {
            params.height = (int) screen_width;
            params.width = (int) screen_width;
            lableBack.setLayoutParams(params);
        } else {
            params.height = (int) screen_height;
            params.width = (int) ((screen_height / lable_height) * lable_width);
            lableBack.setLayoutParams(params);
        }
        Log.e("height", params.height + "");
        Log.e("width", params.width + "");
        // The sticker view gets the full available height, not the fitted label height.
        mExSticker.setViewHeight((int) screen_height);
    }

    private void initView() {
        // Reads the launch extras and sets up one of two modes. The photo path hides rotation and
        // label controls and prepares the image after layout; the draft path loads the LabelDraft,
        // copies frame_print into it and builds the sticker preview. The two mode checkboxes are
        // tied together at the end so exactly one stays checked.
        print_img = getIntent().getBooleanExtra("print_img", false);
        cymb = getIntent().getBooleanExtra("cymb", false);
        qdmb = getIntent().getBooleanExtra("qdmb", false);
        mPagerType = getIntent().getStringExtra("pager_type");
        // A missing pager_type means a fixed-size label.
        if (TextUtils.isEmpty(mPagerType)) {
            mPagerType = "1";
        }
        if (print_img) {
                // For the P80 type a photo is given a label width of 80 units, which that
                // routine's scaling reads.
                if ("P80".equals(DeviceInformation.getInstance().getDeviceType())) {
                    lable_width = 80;
                }
            mPagerType = "2";
            tv1.setVisibility(View.GONE);
            rotate0.setVisibility(View.GONE);
            rotate90.setVisibility(View.GONE);
            rotate180.setVisibility(View.GONE);
            rotate270.setVisibility(View.GONE);
            contentLy.setVisibility(View.GONE);
            imgLy.setVisibility(View.VISIBLE);
            initImg();
        } else {
            // The initial box is checked before the listeners below are attached, so this choice
            // does not trigger them.
            if (cymb) {
                modeImg.setChecked(true);
            } else {
                modeTxt.setChecked(true);
            }
            mExSticker.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            lableBack.setBackground(getResources().getDrawable(R.drawable.bg_label));
            mLable = (LabelDraft) getIntent().getSerializableExtra("lable");
            frame_print = getIntent().getStringExtra("frame_print");
            mLable.setFrame_print(frame_print);
            excel_print = getIntent().getBooleanExtra("excel_print", false);
            contentLy.setVisibility(View.VISIBLE);
            imgLy.setVisibility(View.GONE);
            initLabel();
        }
        // Checking one box unchecks the other and the other way round. setChecked on a box already
        // in that state does not fire its listener again, so the pair settles after one round.
        modeTxt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    modeImg.setChecked(false);
                } else {
                    modeImg.setChecked(true);
                }
            }
        });
        modeImg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // In photo mode, image mode passes the grey photo through convertGreyImgByFloyd
                // and text mode keeps the plain grey image; the file at path is decoded again on
                // every toggle.
                if (b) {
                    if (print_img) {
                        String path = getIntent().getStringExtra("path");
                        showImg = BitmapFlex.convertGreyImgByFloyd(bitmap2Gray(BitmapFactory.decodeFile(path)));
                        printImg.setImageBitmap(showImg);
                    }
                    modeTxt.setChecked(false);
                } else {
                    if (print_img) {
                        String path = getIntent().getStringExtra("path");
                        showImg = bitmap2Gray(BitmapFactory.decodeFile(path));
                        printImg.setImageBitmap(showImg);
                    }
                    modeTxt.setChecked(true);
                }
            }
        });
    }

    /**
     * 拼接两个字节数组
     */
    public static byte[] addBytes(byte[] data1, byte[] data2) {
        // Returns a new array holding data1 followed by data2, leaving both inputs unchanged.
        // Example: {1, 2} and {3} give {1, 2, 3}. The print routines nest calls to it, starting
        // from an empty array, to build one command buffer per copy.
        byte[] data3 = null;
        data3 = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, data3, 0, data1.length);
        System.arraycopy(data2, 0, data3, data1.length, data2.length);
        return data3;
    }

    /**
     * 图片灰度处理
     **/
    public Bitmap bitmap2Gray(Bitmap bmSrc) {
        // Draws the source through a colour matrix with saturation 0 into a new ARGB_8888 bitmap
        // of the same size, giving grey pixels; transparent areas stay transparent and the source
        // bitmap is not changed.
        int width, height;
        height = bmSrc.getHeight();
        width = bmSrc.getWidth();
        Bitmap bmpGray = null;
        bmpGray = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGray);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmSrc, 0, 0, paint);
        return bmpGray;
    }

    private void initImg() {
        // Waits for the first layout of the image view, then checks the image-mode box, whose
        // listener builds showImg; qdmb switches to text mode instead. Out-of-memory errors from
        // decoding a large photo are caught and logged so the screen stays open.
        printImg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                printImg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                try {
                    modeImg.setChecked(true);
                    if (qdmb) {
                        modeTxt.setChecked(true);
                    } else {
                        modeImg.setChecked(true);
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    Log.e("OutOfMemoryError", e.getMessage().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Exception", e.getMessage().toString());
                }
            }
        });
    }

    /**
     * 显示预览以及赋值打印
     */
    private void initLabel() {
        // Sets up the draft preview. For Excel prints it shows the row range, defaulting to all
        // rows, and keeps the fields within the row count. It then sizes the preview for the paper
        // type, applies the starting rotation from the angle extra and loads the draft's stickers,
        // locked so the preview cannot be edited.
        if (excel_print) {
            excelLy.setVisibility(View.VISIBLE);
            data_list = (List<String[]>) getIntent().getSerializableExtra("excel_list");
            if (data_list == null) {
                data_list = new ArrayList<>();
            }
            start_num = 1;
            end_num = data_list.size();
            startNum.setText(start_num + "");
            startNum.setSelection(1);
            endNum.setText(end_num + "");
            // An empty start field is ignored and the previous start is kept. A value above the
            // row count sets start_num to the row count.
            startNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (TextUtils.isEmpty(startNum.getText().toString())) {
                        return;
                    }
                    if (Integer.parseInt(startNum.getText().toString()) > data_list.size()) {
                        start_num = data_list.size();
                        startNum.setText(String.valueOf(end_num));
                    } else {
                        start_num = Integer.parseInt(startNum.getText().toString());
                    }
                }
            });
            endNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                // setText inside the watcher fires it again with the clamped value, which then
                // takes the else branch and stores it. Example: typing 10 with 6 rows stores 6.
                @Override
                public void afterTextChanged(Editable editable) {
                    if (TextUtils.isEmpty(endNum.getText().toString())) {
                        return;
                    }
                    if (Integer.parseInt(endNum.getText().toString()) > data_list.size()) {
                        end_num = data_list.size();
                        endNum.setText(String.valueOf(end_num));
                    } else {
                        end_num = Integer.parseInt(endNum.getText().toString());
                    }
                }
            });
        }
        // Pager "2" takes only the width from the draft. The sticker view scrolls and sizes
        // itself, and the label background is drawn on the sticker view instead of lableBack.
        if ("2".equals(mPagerType)) {
            lable_width = mLable.getLable_width();
            mExSticker.setAutoScorll(true);
            mExSticker.refreshSize();
            lableBack.setVisibility(View.GONE);
            mExSticker.setBackgroundResource(R.drawable.bg_label);
        } else if (!"3".equals(mPagerType)) {
            lable_width = mLable.getLable_width();
            lable_height = mLable.getLable_height();
            print_width = lable_width;
            print_height = lable_height;
            setLabelSize();
            // The angle extra is stored on the draft before the L50 and L80 adjustment below
            // changes mPrintRotate.
            mPrintRotate = getIntent().getIntExtra("angle", 0);
            mLable.setAngle(mPrintRotate);

            // Mirrors the rotation button handlers so the highlighted button matches the stored
            // rotation. An angle that is none of the four values keeps the print size set just
            // above and changes no buttons.
            if (mPrintRotate == 0) {
                if ("L50".equals(DeviceInformation.getInstance().getDeviceType())
                        || "L80".equals(DeviceInformation.getInstance().getDeviceType())) {
                    mPrintRotate = 180;
                } else {
                    mPrintRotate = 0;
                }
                print_width = lable_width;
                print_height = lable_height;
                rotate270.setImageResource(R.drawable.ic_rotate_270);
                rotate270.setBackgroundResource(R.color.white);
                rotate180.setImageResource(R.drawable.ic_rotate_180);
                rotate180.setBackgroundResource(R.color.white);
                rotate90.setImageResource(R.drawable.ic_rotate_90);
                rotate90.setBackgroundResource(R.color.white);
                rotate0.setImageResource(R.drawable.ic_rotate_0_n);
                rotate0.setBackgroundResource(R.drawable.btn_bg_type4);
            } else if (mPrintRotate == 90) {
                mPrintRotate = 90;
                print_width = lable_height;
                print_height = lable_width;
                rotate270.setImageResource(R.drawable.ic_rotate_270);
                rotate270.setBackgroundResource(R.color.white);
                rotate180.setImageResource(R.drawable.ic_rotate_180);
                rotate180.setBackgroundResource(R.color.white);
                rotate0.setImageResource(R.drawable.ic_rotate_0);
                rotate0.setBackgroundResource(R.color.white);
                rotate90.setImageResource(R.drawable.ic_rotate_90_n);
                rotate90.setBackgroundResource(R.drawable.btn_bg_type4);
            } else if (mPrintRotate == 180) {
                if ("L50".equals(DeviceInformation.getInstance().getDeviceType())
                        || "L80".equals(DeviceInformation.getInstance().getDeviceType())) {
                    mPrintRotate = 0;
                } else {
                    mPrintRotate = 180;
                }
                print_width = lable_width;
                print_height = lable_height;
                rotate270.setImageResource(R.drawable.ic_rotate_270);
                rotate270.setBackgroundResource(R.color.white);
                rotate90.setImageResource(R.drawable.ic_rotate_90);
                rotate90.setBackgroundResource(R.color.white);
                rotate0.setImageResource(R.drawable.ic_rotate_0);
                rotate0.setBackgroundResource(R.color.white);
                rotate180.setImageResource(R.drawable.ic_rotate_180_n);
                rotate180.setBackgroundResource(R.drawable.btn_bg_type4);

            } else if (mPrintRotate == 270) {
                mPrintRotate = 270;
                print_width = lable_height;
                print_height = lable_width;
                rotate0.setImageResource(R.drawable.ic_rotate_0);
                rotate0.setBackgroundResource(R.color.white);
                rotate90.setImageResource(R.drawable.ic_rotate_90);
                rotate90.setBackgroundResource(R.color.white);
                rotate180.setImageResource(R.drawable.ic_rotate_180);
                rotate180.setBackgroundResource(R.color.white);
                rotate270.setImageResource(R.drawable.ic_rotate_270_n);
                rotate270.setBackgroundResource(R.drawable.btn_bg_type4);
            }
        }
        // The draft's stickers are always loaded here when a draft exists, and locking keeps the
        // preview read-only.
        if (mLable != null) {
            showDraft(mLable);
            mExSticker.setLocked(true);
        }
    }

    /**
     * 打印图片
     *
     * @param path
     */
    private void printImgSz(final String path, final int printnum, String type) {

        // Prints on the L50 and L80 types through DeviceInformation.print inside an AsyncTask. The
        // background step scales the file to (label - 1) * 8 dots per side, rotates and greys it,
        // and appends a blank tail strip when the draft has a tail length. For serial copies
        // onPostExecute calls CreateSeqImg, which saves the next copy.
        Log.e("printImgSz", path);
        new AsyncTask<Integer, Integer, String>() {

            @Override
            protected void onPreExecute() {
                showLoading("");

            }

            @Override
            protected String doInBackground(Integer... params) {
                Bitmap bitmap_rotu = BitmapFactory.decodeFile(path);
                Bitmap newbm;
                int bmpHeight = bitmap_rotu.getHeight();
                int bmpWidth = bitmap_rotu.getWidth();
                // Example: a 40 × 30 label gives target sizes of 312 × 232 dots; the scale factors
                // are these sizes divided by the decoded bitmap's width and height.
                float width_sc = (Float.valueOf(lable_width) - 1) * 8;
                float height_sc = (Float.valueOf(lable_height) - 1) * 8;
                Matrix matrix = new Matrix();
                matrix.postScale(width_sc / bmpWidth, height_sc / bmpHeight);// 长和宽放大缩小的比例
                matrix.postRotate(mPrintRotate);// 旋转角度
                newbm = Bitmap.createBitmap(bitmap_rotu, 0, 0, bmpWidth, bmpHeight, matrix, true);
                newbm = bitmap2Gray(newbm);

                // Tail strips are blank ARGB_4444 bitmaps tail_length * 8 dots deep, turned black
                // and white. Angles 1 and 2 at rotation 0 or 180, and 3 and 4 at 90 or 270, use a
                // strip as wide as the image joined with flag 1; the other pairings use a strip as
                // tall as the image joined with flag 0. List order decides which end the strip
                // goes on.
                if (mLable.getTail_length() > 0) {
                    if (mLable.getTail_angle() == 1 || mLable.getTail_angle() == 2) {
                        if (mPrintRotate == 0 || mPrintRotate == 180) {
                            List<Bitmap> list = new ArrayList<>();
                            //创建刀尾
                            Bitmap tail = BitmapJoiner.toBlackWhite(Bitmap.createBitmap(newbm.getWidth(), Integer.valueOf(mLable.getTail_length()) * 8, Bitmap.Config.ARGB_4444));
                            if (mLable.getTail_angle() == 1 && mPrintRotate == 180) {
                                list.add(newbm);
                                list.add(tail);
                            } else if (mLable.getTail_angle() == 1 && mPrintRotate == 0) {
                                list.add(tail);
                                list.add(newbm);
                            } else if (mLable.getTail_angle() == 2 && mPrintRotate == 180) {
                                list.add(newbm);
                                list.add(tail);
                            } else if (mLable.getTail_angle() == 2 && mPrintRotate == 0) {
                                list.add(newbm);
                                list.add(tail);
                            }
                            newbm = BitmapJoiner.join(list, 1);
                        }
                    }
                    if (mLable.getTail_angle() == 3 || mLable.getTail_angle() == 4) {
                        if (mPrintRotate == 270 || mPrintRotate == 90) {
                            List<Bitmap> list = new ArrayList<>();
                            //创建刀尾
                            Bitmap tail = BitmapJoiner.toBlackWhite(Bitmap.createBitmap(newbm.getWidth(), Integer.valueOf(mLable.getTail_length()) * 8, Bitmap.Config.ARGB_4444));
                            if (mLable.getTail_angle() == 4 && mPrintRotate == 90) {
                                list.add(newbm);
                                list.add(tail);
                            } else if (mLable.getTail_angle() == 4 && mPrintRotate == 270) {
                                list.add(newbm);
                                list.add(tail);
                            } else if (mLable.getTail_angle() == 3 && mPrintRotate == 90) {
                                list.add(tail);
                                list.add(newbm);
                            } else if (mLable.getTail_angle() == 3 && mPrintRotate == 270) {
                                list.add(newbm);
                                list.add(tail);
                            }
                            newbm = BitmapJoiner.join(list, 1);
                        }
                    }

                    if (mLable.getTail_angle() == 1 || mLable.getTail_angle() == 2) {
                        if (mPrintRotate == 270 || mPrintRotate == 90) {
                            List<Bitmap> list = new ArrayList<>();
                            //创建刀尾
                            Bitmap tail = BitmapJoiner.toBlackWhite(Bitmap.createBitmap(Integer.valueOf(mLable.getTail_length()) * 8, newbm.getHeight(), Bitmap.Config.ARGB_4444));
                            if (mLable.getTail_angle() == 1 && mPrintRotate == 90) {
                                list.add(tail);
                                list.add(newbm);
                            } else if (mLable.getTail_angle() == 1 && mPrintRotate == 270) {
                                list.add(newbm);
                                list.add(tail);
                            } else if (mLable.getTail_angle() == 2 && mPrintRotate == 90) {
                                list.add(newbm);
                                list.add(tail);
                            } else if (mLable.getTail_angle() == 2 && mPrintRotate == 270) {
                                list.add(tail);
                                list.add(newbm);
                            }
                            newbm = BitmapJoiner.join(list, 0);
                        }
                    }
                    if (mLable.getTail_angle() == 3 || mLable.getTail_angle() == 4) {
                        if (mPrintRotate == 0 || mPrintRotate == 180) {
                            List<Bitmap> list = new ArrayList<>();
                            //创建刀尾
                            Bitmap tail = BitmapJoiner.toBlackWhite(Bitmap.createBitmap(Integer.valueOf(mLable.getTail_length()) * 8, newbm.getHeight(), Bitmap.Config.ARGB_4444));
                            if (mLable.getTail_angle() == 3 && mPrintRotate == 0) {
                                list.add(tail);
                                list.add(newbm);
                            } else if (mLable.getTail_angle() == 3 && mPrintRotate == 180) {
                                list.add(newbm);
                                list.add(tail);
                            } else if (mLable.getTail_angle() == 4 && mPrintRotate == 0) {
                                list.add(newbm);
                                list.add(tail);
                            } else if (mLable.getTail_angle() == 4 && mPrintRotate == 180) {
                                list.add(tail);
                                list.add(newbm);
                            }
                            newbm = BitmapJoiner.join(list, 0);
                        }
                    }
                }
                // Page size in label units: tail_length is added to print_height when the strip
                // was joined with flag 1 and to print_width when joined with flag 0. A tail angle
                // outside 1 to 4 matches none of the cases, and then nothing is sent.
                Bitmap finalBp = newbm;
                if (type.equals("seq")) {
                    // Serial copies call saveLog only for the first copy of the run; other prints
                    // call it after every send.
                    if (seq_print_frist) {
                        saveLog(path);
                    }
                    if ((mLable.getTail_angle() == 1 || mLable.getTail_angle() == 2)
                            && (mPrintRotate == 0 || mPrintRotate == 180)) {
                        DeviceInformation.getInstance().print( print_width, print_height + (Integer.valueOf(mLable.getTail_length())), printnum, finalBp);
                    } else if ((mLable.getTail_angle() == 3 || mLable.getTail_angle() == 4)
                            && (mPrintRotate == 270 || mPrintRotate == 90)) {
                        DeviceInformation.getInstance().print( print_width, print_height + (Integer.valueOf(mLable.getTail_length())), printnum, finalBp);
                    } else if ((mLable.getTail_angle() == 1 || mLable.getTail_angle() == 2)
                            && (mPrintRotate == 270 || mPrintRotate == 90)) {
                        DeviceInformation.getInstance().print( print_width + (Integer.valueOf(mLable.getTail_length())), print_height, printnum, finalBp);
                    } else if ((mLable.getTail_angle() == 3 || mLable.getTail_angle() == 4)
                            && (mPrintRotate == 0 || mPrintRotate == 180)) {
                        DeviceInformation.getInstance().print( print_width + (Integer.valueOf(mLable.getTail_length())), print_height, printnum, finalBp);
                    }
                } else {
                    if ((mLable.getTail_angle() == 1 || mLable.getTail_angle() == 2)
                            && (mPrintRotate == 0 || mPrintRotate == 180)) {
                        DeviceInformation.getInstance().print( print_width, print_height + (Integer.valueOf(mLable.getTail_length())), printnum, finalBp);
                    } else if ((mLable.getTail_angle() == 3 || mLable.getTail_angle() == 4)
                            && (mPrintRotate == 270 || mPrintRotate == 90)) {
                        DeviceInformation.getInstance().print( print_width, print_height + (Integer.valueOf(mLable.getTail_length())), printnum, finalBp);
                    } else if ((mLable.getTail_angle() == 1 || mLable.getTail_angle() == 2)
                            && (mPrintRotate == 270 || mPrintRotate == 90)) {
                        DeviceInformation.getInstance().print( print_width + (Integer.valueOf(mLable.getTail_length())), print_height, printnum, finalBp);
                    } else if ((mLable.getTail_angle() == 3 || mLable.getTail_angle() == 4)
                            && (mPrintRotate == 0 || mPrintRotate == 180)) {
                        DeviceInformation.getInstance().print( print_width + (Integer.valueOf(mLable.getTail_length())), print_height, printnum, finalBp);
                    }
                    saveLog(path);
                }

                return "";

            }

            @Override
            protected void onPostExecute(String result) {
                // After a serial copy has been sent, CreateSeqImg prepares and saves the next one,
                // which brings control back to onEvent.
                if (type.equals("seq")) {
                    CreateSeqImg();

                }
                dismissLoading();
            }


        }.execute();
    }

    /**
     * P11/P12/LP90 打印
     */
    public void printImgAyin(final String file, final String printNum, final String desti, final boolean excel,
                             final String type) {
        // Prints on the P11, P12 and LP90 types over the getPrinterP850 port. It decodes the saved
        // file, scales it to dots, and converts it to black and white by thresholding in text mode
        // or with convertGreyImgByFloyd in image mode. Serial copies send one buffer and call
        // CreateSeqImg on the UI thread; other prints loop over the count, waiting up to 15 s for
        // each send result.
        if (!DeviceInformation.getInstance().getPrinterP850().isConnected()) {
            toast(getString(R.string.please_link_print));
            scanAndconnect();
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        int bmpHeight = bitmap.getHeight();
        int bmpWidth = bitmap.getWidth();
        Matrix matrix;
        // Narrow 12-unit path: photos on P12 and everything on LP90 are scaled uniformly to 96
        // dots wide (12 * 8) without rotation, and lable_width is overwritten with 12. Example: an
        // 800 px wide file scales by 0.12.
        if ((print_img && "P12".equals(DeviceInformation.getInstance().getDeviceType()))
                || "LP90".equals(DeviceInformation.getInstance().getDeviceType())) {
            lable_width = 12;
            float scale = 12 * 8.0F / bmpWidth;
            matrix = new Matrix();
            matrix.postScale(scale, scale);
        } else {
            // Otherwise each axis maps to (label - 1) * 8 dots, and the rotation is applied after
            // scaling. Example: a 40 × 30 label from an 800 × 600 file scales by 0.39 and about
            // 0.387.
            float scaleWidth = (lable_width - 1) * 8.0F / bmpWidth;
            float scaleHeight = (lable_height - 1) * 8.0F / bmpHeight;
            matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            matrix.postRotate(mPrintRotate);
        }
        Bitmap newbm;
        if (modeTxt.isChecked()) {
            Log.e("mode", "modeTxt");
            newbm = BitmapJoiner.toBlackWhite(bitmap2Gray(Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true)));
        } else {
            Log.e("mode", "modeImg");
            newbm = BitmapFlex.convertGreyImgByFloyd(bitmap2Gray(Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight,
                    matrix, true)));
        }
        final Bitmap printBp = newbm;
        if (type.equals("seq")) {
            // Fixed-size labels use printBitmapL11 followed by a positioning command; other paper
            // uses printBitmap and then feeds 100 dot lines after the image.
            if ("1".equals(mPagerType)) {
                new Thread(() -> {
                    byte[] bs = addBytes(addBytes(addBytes(addBytes(addBytes(new byte[0],
                            DeviceInformation.getInstance().getPrinterP850().printerWakeupL11()),
                            DeviceInformation.getInstance().getPrinterP850().enablePrinterL11()),
                            DeviceInformation.getInstance().getPrinterP850().printBitmapL11(printBp, 0)),
                            DeviceInformation.getInstance().getPrinterP850().printerPositionL11()),
                            DeviceInformation.getInstance().getPrinterP850().stopPrintJobL11());
                    DeviceInformation.getInstance().getPrinterP850().portSendCmd(bs);
                    runOnUiThread(() -> {
                        // Loading is dismissed here only while mNowPrintnum is 0; CreateSeqImg
                        // then prepares the next copy in every case.
                        if (mNowPrintnum == 0) {
                            dismissLoading();
                            saveLog(file);
                        }
                        CreateSeqImg();
                    });
                }).start();
            } else {
                new Thread(() -> {
                    byte[] bs = addBytes(addBytes(addBytes(addBytes(addBytes(new byte[0],
                            DeviceInformation.getInstance().getPrinterP850().printerWakeupL11()),
                            DeviceInformation.getInstance().getPrinterP850().enablePrinterL11()),
                            DeviceInformation.getInstance().getPrinterP850().printBitmap(printBp, 0)),
                            DeviceInformation.getInstance().getPrinterP850().printLinedotsL11(100)),
                            DeviceInformation.getInstance().getPrinterP850().stopPrintJobL11());
                    DeviceInformation.getInstance().getPrinterP850().portSendCmd(bs);
                    runOnUiThread(() -> {
                        if (mNowPrintnum == 0) {
                            dismissLoading();
                            saveLog(file);
                        }
                        CreateSeqImg();
                    });
                }).start();
            }
        } else {
            showLoading("打印中");
            if ("1".equals(mPagerType)) {
                new Thread(() -> {
                    // Each copy is a complete wake, enable, image, position and stop sequence in
                    // one buffer, and the count is parsed again at every loop test.
                    for (int i = 0; i < Integer.valueOf(printNum); i++) {
                        byte[] bs = addBytes(addBytes(addBytes(addBytes(addBytes(new byte[0],
                                DeviceInformation.getInstance().getPrinterP850().printerWakeupL11()),
                                DeviceInformation.getInstance().getPrinterP850().enablePrinterL11()),
                                DeviceInformation.getInstance().getPrinterP850().printBitmapL11(printBp, 0)),
                                DeviceInformation.getInstance().getPrinterP850().printerPositionL11()),
                                DeviceInformation.getInstance().getPrinterP850().stopPrintJobL11());
                        DeviceInformation.getInstance().getPrinterP850().portSendCmd(bs);
                        final int index = i;
                        runOnUiThread(() -> {
                            // Only the callback for the last copy closes the spinner, calls
                            // saveLog and, for fixed-size labels, calls CreateExcelImg so an Excel
                            // run can continue.
                            if (index == Integer.valueOf(printNum) - 1) {
                                dismissLoading();
                                saveLog(file);
                                CreateExcelImg();
                            }
                        });
                        // Waits up to 15000 ms for the port to report the send. A false result
                        // ends the loop, and the remaining copies are not sent.
                        if (!DeviceInformation.getInstance().getPrinterP850().getSendResult(15000)) {
                            break;
                        }
                    }
                }).start();
            } else {
                new Thread(() -> {
                    for (int i = 0; i < Integer.valueOf(printNum); i++) {
                        byte[] bs = addBytes(addBytes(addBytes(addBytes(addBytes(new byte[0],
                                DeviceInformation.getInstance().getPrinterP850().printerWakeupL11()),
                                DeviceInformation.getInstance().getPrinterP850().enablePrinterL11()),
                                DeviceInformation.getInstance().getPrinterP850().printBitmap(printBp, 0)),
                                DeviceInformation.getInstance().getPrinterP850().printLinedotsL11(100)),
                                DeviceInformation.getInstance().getPrinterP850().stopPrintJobL11());
                        DeviceInformation.getInstance().getPrinterP850().portSendCmd(bs);
                        final int index = i;
                        runOnUiThread(() -> {
                            if (index == Integer.valueOf(printNum) - 1) {
                                dismissLoading();
                                saveLog(file);
                            }
                        });
                        if (!DeviceInformation.getInstance().getPrinterP850().getSendResult(15000)) {
                            break;
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * P50/D50/LuckP_D1/S2 打印
     */
    public void printImgAyinP50(final String file, final String printNum, final String desti, final String type,
                                final boolean excel, final int position) {
        // Prints on the P50, D50, LuckP_D1 and S2 types over the getPrinterP850 port. Labels are
        // scaled to label_width * 8 dots, independently per axis for pager "1" and by width only
        // otherwise, then rotated and converted. Photos ignore the label geometry and use a
        // compressed copy of the original file. Copies are sent on a worker thread with a 50 s
        // wait each.
        if (!DeviceInformation.getInstance().getPrinterP850().isConnected()) {
            toast(getString(R.string.please_link_print));
            scanAndconnect();
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        int bmpHeight = bitmap.getHeight();
        int bmpWidth = bitmap.getWidth();
        // Example: a 50 × 30 label maps to 400 × 240 dots. With pager "2" both axes use the width
        // factor, so the image keeps its aspect ratio.
        float scaleWidth = lable_width * 8.0F / bmpWidth;
        float scaleHeight = lable_height * 8.0F / bmpHeight;
        Matrix matrix = new Matrix();
        if ("1".equals(mPagerType)) {
            matrix.postScale(scaleWidth, scaleHeight);
        } else {
            matrix.postScale(scaleWidth, scaleWidth);
        }
        matrix.postRotate(mPrintRotate);
        Bitmap newbm;
        // The photo is decoded again from the path extra and compressed; text mode keeps it grey
        // and image mode dithers it. No rotation or tail is applied on this path.
        if (print_img) {
            Bitmap picture = BitmapFlex.compressPic(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
            if (modeTxt.isChecked()) {
                Log.e("mode,", "modeTxt");
                newbm = bitmap2Gray(picture);
            } else {
                Log.e("mode,", "modeImg111");
                newbm = BitmapFlex.convertGreyImgByFloyd(bitmap2Gray(picture));
            }
        } else {
            if (modeTxt.isChecked()) {
                Log.e("mode,", "modeTxt");
                newbm = bitmap2Gray(Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true));
            } else {
                Log.e("mode,", "modeImg222");
                newbm = BitmapFlex.convertGreyImgByFloyd(bitmap2Gray(Bitmap.createBitmap(bitmap, 0, 0, bmpWidth,
                        bmpHeight, matrix, true)));
            }
            // Only one of the four tail arrangements applies, chosen by whether the tail angle and
            // the rotation put the strip across the image's height (flag 1) or its width (flag 0);
            // list order picks which end receives it.
            if (mLable.getTail_length() > 0) {
                if ((mLable.getTail_angle() == 1 || mLable.getTail_angle() == 2)
                        && (mPrintRotate == 0 || mPrintRotate == 180)) {
                    List<Bitmap> list = new ArrayList<>();
                    //创建刀尾
                    Bitmap tail = BitmapJoiner.toBlackWhite(Bitmap.createBitmap(newbm.getWidth(),
                            mLable.getTail_length() * 8, Bitmap.Config.ARGB_4444));
                    if (mLable.getTail_angle() == 1 && mPrintRotate == 180) {
                        list.add(tail);
                        list.add(newbm);
                    } else if (mLable.getTail_angle() == 1 && mPrintRotate == 0) {
                        list.add(newbm);
                        list.add(tail);
                    } else if (mLable.getTail_angle() == 2 && mPrintRotate == 180) {
                        list.add(newbm);
                        list.add(tail);
                    } else if (mLable.getTail_angle() == 2 && mPrintRotate == 0) {
                        list.add(newbm);
                        list.add(tail);
                    }
                    newbm = BitmapJoiner.join(list, 1);
                } else if ((mLable.getTail_angle() == 3 || mLable.getTail_angle() == 4)
                        && (mPrintRotate == 270 || mPrintRotate == 90)) {
                    List<Bitmap> list = new ArrayList<>();
                    //创建刀尾
                    Bitmap tail = BitmapJoiner.toBlackWhite(Bitmap.createBitmap(newbm.getWidth(),
                            mLable.getTail_length() * 8, Bitmap.Config.ARGB_4444));
                    if (mLable.getTail_angle() == 4 && mPrintRotate == 90) {
                        list.add(newbm);
                        list.add(tail);
                    } else if (mLable.getTail_angle() == 4 && mPrintRotate == 270) {
                        list.add(newbm);
                        list.add(tail);
                    } else if (mLable.getTail_angle() == 3 && mPrintRotate == 90) {
                        list.add(tail);
                        list.add(newbm);
                    } else if (mLable.getTail_angle() == 3 && mPrintRotate == 270) {
                        list.add(newbm);
                        list.add(tail);
                    }
                    newbm = BitmapJoiner.join(list, 1);
                } else if ((mLable.getTail_angle() == 1 || mLable.getTail_angle() == 2)
                        && (mPrintRotate == 270 || mPrintRotate == 90)) {
                    List<Bitmap> list = new ArrayList<>();
                    //创建刀尾
                    Bitmap tail = BitmapJoiner.toBlackWhite(Bitmap.createBitmap(mLable.getTail_length() * 8,
                            newbm.getHeight(), Bitmap.Config.ARGB_4444));
                    if (mLable.getTail_angle() == 1 && mPrintRotate == 90) {
                        list.add(tail);
                        list.add(newbm);
                    } else if (mLable.getTail_angle() == 1 && mPrintRotate == 270) {
                        list.add(newbm);
                        list.add(tail);
                    } else if (mLable.getTail_angle() == 2 && mPrintRotate == 90) {
                        list.add(newbm);
                        list.add(tail);
                    } else if (mLable.getTail_angle() == 2 && mPrintRotate == 270) {
                        list.add(tail);
                        list.add(newbm);
                    }
                    newbm = BitmapJoiner.join(list, 0);
                } else if ((mLable.getTail_angle() == 3 || mLable.getTail_angle() == 4)
                        && (mPrintRotate == 0 || mPrintRotate == 180)) {
                    List<Bitmap> list = new ArrayList<>();
                    //创建刀尾
                    Bitmap tail = BitmapJoiner.toBlackWhite(Bitmap.createBitmap(mLable.getTail_length() * 8,
                            newbm.getHeight(), Bitmap.Config.ARGB_4444));
                    if (mLable.getTail_angle() == 3 && mPrintRotate == 0) {
                        list.add(newbm);
                        list.add(tail);
                    } else if (mLable.getTail_angle() == 3 && mPrintRotate == 180) {
                        list.add(tail);
                        list.add(newbm);
                    } else if (mLable.getTail_angle() == 4 && mPrintRotate == 0) {
                        list.add(tail);
                        list.add(newbm);
                    } else if (mLable.getTail_angle() == 4 && mPrintRotate == 180) {
                        list.add(newbm);
                        list.add(tail);
                    }
                    newbm = BitmapJoiner.join(list, 0);
                }
            }
        }
        final Bitmap resultBp = newbm;
        Log.e("TAG", "222222222222222222");
        if (type.equals("seq")) {
            Log.e("TAG", "333333333333");
            if ("1".equals(mPagerType)) {
                Log.e("TAG", "4444444444444");
                new Thread(() -> {
                    if (DeviceInformation.getInstance().getPrinterP850().isConnected()) {
                        // A serial copy is framed by adjustPositionAuto(81) before the job and
                        // adjustPositionAuto(80) after it, with printerLocation(32, 0) following
                        // the image.
                        byte[] bs = addBytes(addBytes(addBytes(addBytes(addBytes(addBytes(new byte[0],
                                DeviceInformation.getInstance().getPrinterP850().startPrintjob()),
                                DeviceInformation.getInstance().getPrinterP850().adjustPositionAuto(81)),
                                DeviceInformation.getInstance().getPrinterP850().printBitmap(resultBp)),
                                DeviceInformation.getInstance().getPrinterP850().printerLocation(32, 0)),
                                DeviceInformation.getInstance().getPrinterP850().stopPrintjob()),
                                DeviceInformation.getInstance().getPrinterP850().adjustPositionAuto(80));
                        DeviceInformation.getInstance().getPrinterP850().portSendCmd(bs);
                        runOnUiThread(() -> {
                            // For non-Excel labels end_num is 0 and onEvent passes position 0, so
                            // this condition holds and CreateSeqImg always runs.
                            if (position >= end_num) {
                                CreateSeqImg();
                            }
                        });
                        runOnUiThread(() -> {
                            if (mNowPrintnum == 0) {
                                dismissLoading();
                                saveLog(file);
                            }
                        });
                    } else {
                        toast(getString(R.string.please_link_print));
                        scanAndconnect();
                    }
                }).start();
            } else {
                Log.e("TAG", "555555555555555555");
                // Paper other than fixed-size labels gets no positioning commands; a 100-dot feed
                // follows each image instead.
                new Thread(() -> {
                    if (DeviceInformation.getInstance().getPrinterP850().isConnected()) {
                        byte[] bs = addBytes(addBytes(addBytes(addBytes(new byte[0],
                                DeviceInformation.getInstance().getPrinterP850().startPrintjob()),
                                DeviceInformation.getInstance().getPrinterP850().printBitmap(resultBp)),
                                DeviceInformation.getInstance().getPrinterP850().feed(100)),
                                DeviceInformation.getInstance().getPrinterP850().stopPrintjob());
                        DeviceInformation.getInstance().getPrinterP850().portSendCmd(bs);
                        runOnUiThread(() -> {
                            if (position >= end_num) {
                                CreateSeqImg();
                            }
                        });
                        runOnUiThread(() -> {
                            if (mNowPrintnum == 0) {
                                dismissLoading();
                                saveLog(file);
                            }
                        });
                    } else {
                        toast(getString(R.string.please_link_print));
                        scanAndconnect();
                    }
                }).start();
            }
        } else {
            Log.e("TAG", "66666666666666666");
            showLoading("打印中");
            if ("1".equals(mPagerType)) {
                new Thread(() -> {
                    for (int i = 0; i < Integer.parseInt(printNum); i++) {
                        // Copies that come up while the port is disconnected are skipped without
                        // notice, and the loop keeps counting.
                        if (DeviceInformation.getInstance().getPrinterP850().isConnected()) {
                            byte[] bs = addBytes(addBytes(new byte[0],
                                    DeviceInformation.getInstance().getPrinterP850().printerWake()),
                                    DeviceInformation.getInstance().getPrinterP850().startPrintjob());
                            // Only the first copy adds adjustPositionAuto(81) and only the last
                            // adds adjustPositionAuto(80), so positioning happens once at each end
                            // of the run.
                            if (i == 0) {
                                bs = addBytes(bs, DeviceInformation.getInstance().getPrinterP850().adjustPositionAuto(81));
                            }
                            byte[] bs1 = addBytes(addBytes(addBytes(bs,
                                    DeviceInformation.getInstance().getPrinterP850().printBitmap(resultBp)),
                                    DeviceInformation.getInstance().getPrinterP850().printerLocation(32, 0)),
                                    DeviceInformation.getInstance().getPrinterP850().stopPrintjob());
                            if (i == Integer.parseInt(printNum) - 1) {
                                bs1 = addBytes(bs1, DeviceInformation.getInstance().getPrinterP850().adjustPositionAuto(80));
                                // CreateExcelImg is posted as soon as the last copy's buffer has
                                // been built, before that buffer is sent.
                                runOnUiThread(() -> CreateExcelImg());
                            }
                            DeviceInformation.getInstance().getPrinterP850().portSendCmd(bs1);
                            // Waits up to 50000 ms for each send. A failed send ends the loop, but
                            // saveLog and dismissLoading still run afterwards.
                            if (!DeviceInformation.getInstance().getPrinterP850().getSendResult(50000)) {
                                break;
                            }
                        }
                    }
                    saveLog(file);
                    runOnUiThread(() -> dismissLoading());
                }).start();
            } else {
                Log.e("TAG", "77777777777777777");
                new Thread(() -> {
                    // Non-label paper: each copy is start job, image, 100-dot feed and stop job,
                    // with the same 50 s wait per copy and CreateExcelImg posted for the last one.
                    for (int i = 0; i < Integer.valueOf(printNum); i++) {
                        if (DeviceInformation.getInstance().getPrinterP850().isConnected()) {
                            byte[] bs = addBytes(addBytes(addBytes(addBytes(new byte[0],
                                    DeviceInformation.getInstance().getPrinterP850().startPrintjob()),
                                    DeviceInformation.getInstance().getPrinterP850().printBitmap(resultBp)),
                                    DeviceInformation.getInstance().getPrinterP850().feed(100)),
                                    DeviceInformation.getInstance().getPrinterP850().stopPrintjob());
                            DeviceInformation.getInstance().getPrinterP850().portSendCmd(bs);
                            if (i == Integer.valueOf(printNum) - 1) {
                                runOnUiThread(() -> CreateExcelImg());
                            }
                            if (!DeviceInformation.getInstance().getPrinterP850().getSendResult(50000)) {
                                break;
                            }
                        }
                    }
                    saveLog(file);
                    runOnUiThread(() -> dismissLoading());
                }).start();
            }
        }
    }

    /**
     * P80 打印
     */
    public void printImgAyinP80(final String file, final String printNum, final String desti, final String type,
                                final boolean excel, final int position) {
        // Prints on the P80 type and accepts either connection. The bitmap is built as in
        // printImgAyinP50, then drawn on a page through getPrinterP80: fixed-size labels use a
        // page of print_width * 8 by print_height * 8 dots, and other paper is lable_width * 8
        // wide and 100 dots taller than the image.
        if (!DeviceInformation.getInstance().getPrinterP850().isConnected()
                && !DeviceInformation.getInstance().isConnected()) {
            toast(getString(R.string.please_link_print));
            scanAndconnect();
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        int bmpHeight = bitmap.getHeight();
        int bmpWidth = bitmap.getWidth();
        float scaleWidth = lable_width * 8.0F / bmpWidth;
        float scaleHeight = lable_height * 8.0F / bmpHeight;
        Matrix matrix = new Matrix();
        if ("1".equals(mPagerType)) {
            matrix.postScale(scaleWidth, scaleHeight);
        } else {
            matrix.postScale(scaleWidth, scaleWidth);
        }
        matrix.postRotate(mPrintRotate);
        Bitmap newbm;
        if (print_img) {
            Bitmap picture = BitmapFlex.compressPic(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
            if (modeTxt.isChecked()) {
                Log.e("mode", "modeTxt");
                newbm = bitmap2Gray(picture);
            } else {
                Log.e("mode", "modeImg");
                newbm = BitmapFlex.convertGreyImgByFloyd(bitmap2Gray(picture));
            }
        } else {
            if (modeTxt.isChecked()) {
                Log.e("mode", "modeTxt");
                newbm = bitmap2Gray(Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true));
            } else {
                Log.e("mode", "modeImg");
                newbm = BitmapFlex.convertGreyImgByFloyd(bitmap2Gray(Bitmap.createBitmap(bitmap, 0, 0, bmpWidth,
                        bmpHeight, matrix, true)));
            }
            if (mLable.getTail_length() > 0) {
                if ((mLable.getTail_angle() == 1 || mLable.getTail_angle() == 2)
                        && (mPrintRotate == 0 || mPrintRotate == 180)) {
                    List<Bitmap> list = new ArrayList<>();
                    //创建刀尾
                    Bitmap tail = BitmapJoiner.toBlackWhite(Bitmap.createBitmap(newbm.getWidth(),
                            mLable.getTail_length() * 8, Bitmap.Config.ARGB_4444));
                    if (mLable.getTail_angle() == 1 && mPrintRotate == 180) {
                        list.add(tail);
                        list.add(newbm);
                    } else if (mLable.getTail_angle() == 1 && mPrintRotate == 0) {
                        list.add(newbm);
                        list.add(tail);
                    } else if (mLable.getTail_angle() == 2 && mPrintRotate == 180) {
                        list.add(newbm);
                        list.add(tail);
                    } else if (mLable.getTail_angle() == 2 && mPrintRotate == 0) {
                        list.add(newbm);
                        list.add(tail);
                    }
                    newbm = BitmapJoiner.join(list, 1);
                } else if ((mLable.getTail_angle() == 3 || mLable.getTail_angle() == 4)
                        && (mPrintRotate == 270 || mPrintRotate == 90)) {
                    List<Bitmap> list = new ArrayList<>();
                    //创建刀尾
                    Bitmap tail = BitmapJoiner.toBlackWhite(Bitmap.createBitmap(newbm.getWidth(),
                            mLable.getTail_length() * 8, Bitmap.Config.ARGB_4444));
                    if (mLable.getTail_angle() == 4 && mPrintRotate == 90) {
                        list.add(newbm);
                        list.add(tail);
                    } else if (mLable.getTail_angle() == 4 && mPrintRotate == 270) {
                        list.add(newbm);
                        list.add(tail);
                    } else if (mLable.getTail_angle() == 3 && mPrintRotate == 90) {
                        list.add(tail);
                        list.add(newbm);
                    } else if (mLable.getTail_angle() == 3 && mPrintRotate == 270) {
                        list.add(newbm);
                        list.add(tail);
                    }
                    newbm = BitmapJoiner.join(list, 1);
                } else if ((mLable.getTail_angle() == 1 || mLable.getTail_angle() == 2)
                        && (mPrintRotate == 270 || mPrintRotate == 90)) {
                    List<Bitmap> list = new ArrayList<>();
                    //创建刀尾
                    Bitmap tail = BitmapJoiner.toBlackWhite(Bitmap.createBitmap(mLable.getTail_length() * 8,
                            newbm.getHeight(), Bitmap.Config.ARGB_4444));
                    if (mLable.getTail_angle() == 1 && mPrintRotate == 90) {
                        list.add(tail);
                        list.add(newbm);
                    } else if (mLable.getTail_angle() == 1 && mPrintRotate == 270) {
                        list.add(newbm);
                        list.add(tail);
                    } else if (mLable.getTail_angle() == 2 && mPrintRotate == 90) {
                        list.add(newbm);
                        list.add(tail);
                    } else if (mLable.getTail_angle() == 2 && mPrintRotate == 270) {
                        list.add(tail);
                        list.add(newbm);
                    }
                    newbm = BitmapJoiner.join(list, 0);
                } else if ((mLable.getTail_angle() == 3 || mLable.getTail_angle() == 4)
                        && (mPrintRotate == 0 || mPrintRotate == 180)) {
                    List<Bitmap> list = new ArrayList<>();
                    //创建刀尾
                    Bitmap tail = BitmapJoiner.toBlackWhite(Bitmap.createBitmap(mLable.getTail_length() * 8,
                            newbm.getHeight(), Bitmap.Config.ARGB_4444));
                    if (mLable.getTail_angle() == 3 && mPrintRotate == 0) {
                        list.add(newbm);
                        list.add(tail);
                    } else if (mLable.getTail_angle() == 3 && mPrintRotate == 180) {
                        list.add(tail);
                        list.add(newbm);
                    } else if (mLable.getTail_angle() == 4 && mPrintRotate == 0) {
                        list.add(tail);
                        list.add(newbm);
                    } else if (mLable.getTail_angle() == 4 && mPrintRotate == 180) {
                        list.add(newbm);
                        list.add(tail);
                    }
                    newbm = BitmapJoiner.join(list, 0);
                }
            }
        }
        final Bitmap resultBp = newbm;
        if (type.equals("seq")) {
            if ("1".equals(mPagerType)) {
                new Thread(() -> {
                    if (!DeviceInformation.getInstance().getPrinterP850().isConnected()
                            && !DeviceInformation.getInstance().isConnected()) {
                        toast(getString(R.string.please_link_print));
                        scanAndconnect();
                    } else {
                        // Example: a 50 × 30 label rotated to 90 has print_width 30 and
                        // print_height 50, giving a 240 × 400 dot page.
                        DeviceInformation.getInstance().getPrinterP80().pageSetup(print_width * 8, print_height * 8);
                        DeviceInformation.getInstance().getPrinterP80().drawGraphicWithP80(0, 0, resultBp);
                        DeviceInformation.getInstance().getPrinterP80().print(0, 1);
                        runOnUiThread(() -> {
                            if (position >= end_num) {
                                CreateSeqImg();
                            }
                            if (mNowPrintnum == 0) {
                                dismissLoading();
                                saveLog(file);
                            }
                        });
                    }
                    runOnUiThread(() -> dismissLoading());
                }).start();
            } else {
                new Thread(() -> {
                    if (!DeviceInformation.getInstance().getPrinterP850().isConnected()
                            && !DeviceInformation.getInstance().isConnected()) {
                        toast(getString(R.string.please_link_print));
                        scanAndconnect();
                    } else {
                        // Width-only paper: the page height follows the final image plus 100 dots.
                        DeviceInformation.getInstance().getPrinterP80().pageSetup(lable_width * 8, resultBp.getHeight() + 100);
                        DeviceInformation.getInstance().getPrinterP80().drawGraphicWithP80(0, 0, resultBp);
                        DeviceInformation.getInstance().getPrinterP80().print(0, 0);
                        runOnUiThread(() -> {
                            if (mNowPrintnum == 0) {
                                dismissLoading();
                                saveLog(file);
                            }
                            CreateSeqImg();
                        });
                    }
                }).start();
            }
        } else {
            showLoading("打印中");
            if ("1".equals(mPagerType)) {
                new Thread(() -> {
                    // There is no send-result wait between copies here; each copy is set up, drawn
                    // and printed in turn, and the last one posts CreateExcelImg.
                    for (int i = 0; i < Integer.valueOf(printNum); i++) {
                        if (DeviceInformation.getInstance().getPrinterP850().isConnected()
                                || DeviceInformation.getInstance().isConnected()) {
                            DeviceInformation.getInstance().getPrinterP80().pageSetup(print_width * 8, print_height * 8);
                            DeviceInformation.getInstance().getPrinterP80().drawGraphicWithP80(0, 0, resultBp);
                            DeviceInformation.getInstance().getPrinterP80().print(0, 1);
                            if (i == Integer.valueOf(printNum) - 1) {
                                DeviceInformation.getInstance().getPrinterP850().adjustPositionAuto(80);
                                runOnUiThread(() -> CreateExcelImg());
                            }
                        }
                    }
                    runOnUiThread(() -> dismissLoading());
                    saveLog(file);
                }).start();
            } else {
                new Thread(() -> {
                    for (int i = 0; i < Integer.valueOf(printNum); i++) {
                        if (DeviceInformation.getInstance().getPrinterP850().isConnected()
                                || DeviceInformation.getInstance().isConnected()) {
                            DeviceInformation.getInstance().getPrinterP80().pageSetup(lable_width * 8, resultBp.getHeight() + 100);
                            DeviceInformation.getInstance().getPrinterP80().drawGraphicWithP80(0, 0, resultBp);
                            DeviceInformation.getInstance().getPrinterP80().print(0, 0);
                            DeviceInformation.getInstance().getPrinterP850().stopPrintjob();
                            if (i == Integer.valueOf(printNum) - 1) {
                                runOnUiThread(() -> CreateExcelImg());
                            }
                        }
                    }
                    runOnUiThread(() -> dismissLoading());
                    saveLog(file);
                }).start();
            }
        }
    }

    /**
     * S8/D210/A50 打印
     */
    public void printImgS8(final String file, final String printNum, final String desti, final String type,
                           final boolean excel, final int position) {
        // Prints on the S8, D210 and A50 types through a PrinterPortWithSpp port and
        // PrinterCommandS8. Labels are scaled to 1680 dots wide (210 * 8), or 2520 (315 * 8) when
        // the device name contains S8pro or D210pro, and photos are resized to those widths in
        // image mode. Each copy is sent as wake, enable, image, an optional 50 dot-line feed and
        // stop.
        if (!DeviceInformation.getInstance().getPrinterS8().isConnected()) {
            toast(getString(R.string.please_link_print));
            scanAndconnect();
            Log.d("print,", "isConnected:");
            return;
        }
        Log.d("print,", "file:" + file);
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        Log.d("print,", "result:" + bitmap);
        int bmpHeight = bitmap.getHeight();
        int bmpWidth = bitmap.getWidth();
        float scaleWidth;
        if (!DeviceInformation.getInstance().getDeviceName().contains("S8pro")
                && !DeviceInformation.getInstance().getDeviceName().contains("D210pro")) {
            // Example: an 840 px wide label file on a standard model scales by 2.0 to reach 1680
            // dots.
            scaleWidth = 210 * 8.0F / bmpWidth;
        } else {
            scaleWidth = 315 * 8.0F / bmpWidth;
        }
        float scaleHeight = (float) bmpHeight * 8.0F / (float) bmpHeight;
        Matrix matrix = new Matrix();
        if ("1".equals(mPagerType)) {
            matrix.postScale(scaleWidth, scaleHeight);
        } else {
            matrix.postScale(scaleWidth, scaleWidth);
        }
        matrix.postRotate(mPrintRotate);
        Bitmap newbm;
        if (print_img) {
            Bitmap picture = FilePrintUtil.compressPic_new(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
            Log.e("print,", "width1:" + picture.getWidth());
            Log.e("print,", "height1:" + picture.getHeight());
            if (modeTxt.isChecked()) {
                Log.e("print,", "modeTxt1");
                newbm = bitmap2Gray(picture);
            } else {
                Bitmap sized;
                if (!DeviceInformation.getInstance().getDeviceName().contains("S8pro")
                        && !DeviceInformation.getInstance().getDeviceName().contains("D210pro")) {
                    // A50 photos keep their compressed size; other standard models are resized to
                    // 1680 wide and three times the decoded label file's height.
                    if (DeviceInformation.getInstance().getDeviceName().contains("A50")) {
                        sized = FilePrintUtil.setImgSize(picture, picture.getWidth(), picture.getHeight());
                    } else {
                        sized = FilePrintUtil.setImgSize(picture, 1680, bmpHeight * 3);
                    }
                    Log.e("print,", "width2:" + sized.getWidth());
                    Log.e("print,", "height2:" + sized.getHeight());
                    Log.e("print,", "S8打印中");
                } else {
                    sized = FilePrintUtil.setImgSize(picture, 2520, bmpHeight);
                    Log.e("print,", "S8pro打印中");
                }
                Log.e("print,", "modeImg1");
                newbm = BitmapFlex.convertGreyImgByFloyd(bitmap2Gray(sized));
                Log.e("print,", "width3:" + newbm.getWidth());
                Log.e("print,", "height3:" + newbm.getHeight());
            }
        } else if (modeTxt.isChecked()) {
            if (DeviceInformation.getInstance().getDeviceName().contains("A50")) {
                newbm = bitmap2Gray(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                        true));
                Log.d("print,", "newbm111:" + newbm);
            } else {
                newbm = bitmap2Gray(Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true));
                Log.d("print,", "newbm222:" + newbm);
            }
        } else if (DeviceInformation.getInstance().getDeviceName().contains("A50")) {
            newbm = BitmapFlex.convertGreyImgByFloyd(bitmap2Gray(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true)));
        } else {
            newbm = BitmapFlex.convertGreyImgByFloyd(bitmap2Gray(Bitmap.createBitmap(bitmap, 0, 0, bmpWidth,
                    bmpHeight, matrix, true)));
        }
        showLoading("打印中");
        final Bitmap finalMBitMap = newbm;
        new Thread(() -> {
            // Before sending, the final bitmap is passed to BitmapUtils.bitMap2Path with the
            // YXQImage folder under the app's external files directory.
            BitmapUtils.bitMap2Path(finalMBitMap, getExternalFilesDir(null).getAbsolutePath() + "/YXQImage/");
            Log.d("printPre,", "A50打印");
            for (int i = 0; i < Integer.valueOf(printNum); i++) {
                // A copy is sent only while the S8 port is connected and a bitmap exists;
                // otherwise that copy is skipped and the loop continues.
                if (DeviceInformation.getInstance().getPrinterS8().isConnected() && finalMBitMap != null) {
                    Log.d("print,", "开始打印，newbm:" + String.valueOf(finalMBitMap) + ",i:" + i);
                    PrinterPortWithSpp printerS8 = DeviceInformation.getInstance().getPrinterS8();
                    PrinterCommandS8 commandS8 = new PrinterCommandS8(printerS8);
                    byte[] bs = addBytes(addBytes(addBytes(new byte[0],
                            commandS8.printerWakeupS8()), commandS8.enablePrinterS8()), commandS8.printBitmapS8(finalMBitMap));
                    // A50 devices get no trailing 50 dot-line feed after the image.
                    if (!DeviceInformation.getInstance().getDeviceName().contains("A50")) {
                        bs = addBytes(bs, commandS8.printLinedotsS8(50));
                    }
                    byte[] bs1 = addBytes(bs, commandS8.stopPrintJobS8());
                    DeviceInformation.getInstance().getPrinterS8().portSendCmd(bs1);
                    Log.d("print,", "结束:");
                    // As in the other routines, the last copy posts CreateExcelImg so an Excel run
                    // can continue. There is no send-result wait between copies.
                    if (i == Integer.valueOf(printNum) - 1) {
                        runOnUiThread(() -> CreateExcelImg());
                    }
                }
            }
            saveLog(file);
            runOnUiThread(() -> dismissLoading());
        }).start();
    }

    private void saveLog(final String path) {
    }

    /**
     * 获取贴纸在指定行的Excel数据，没有数据时返回空字符串
     */
    public String getExcelData(Sticker sticker, int index) {
        // Returns the sticker's cell for a 0-based row. It returns an empty string when the
        // sticker is null, it has no data, the row is past the end, or the cell is null or the
        // text "null". Example: data {"A", "null"} gives "A" for row 0 and "" for rows 1 and 2.
        // Callers rely on never getting null for their length and isEmpty checks.
        String[] data;
        String value;
        if (sticker != null && (data = sticker.getExcelData()) != null && data.length > index) {
            value = data[index];
        } else {
            value = null;
        }
        if (value != null && !"null".equals(value)) {
            return value;
        }
        return "";
    }

    /**
     * 展示草稿
     */
    public void showDraft(LabelDraft mLable) {
        // Rebuilds the canvas from the draft: the background is set first, then the list is
        // cleared and each saved sticker is recreated in saved order, so drawing order matches the
        // draft. Drawable stickers with an image path carry code, Excel and serial settings; those
        // without a path are shapes rebuilt from fill, stroke width and radius.
        mExSticker.setBackURL(mLable.getBackURL(),lableBack);
        mExSticker.getStickers().clear();
            for (DraftSticker draftSticker : mLable.getDraftStickers()) {
                if (draftSticker instanceof DrawableDraftSticker) {
                    if (!TextUtils.isEmpty(draftSticker.getPath())) {
                        Bitmap bp = BitmapFactory.decodeFile(draftSticker.getPath());
                        // The image is decoded from the saved path, and the saved matrix values
                        // restore the sticker's position, scale and rotation.
                        DrawableSticker mdrawableSticker = new DrawableSticker(draftSticker.getHeight(), new BitmapDrawable(bp), Sticker.TYPE_IMAGE);
                        mdrawableSticker.setPath(draftSticker.getPath());
                        mdrawableSticker.getMatrix().setValues(draftSticker.getMartixValues());
                        mdrawableSticker.setDrawType(draftSticker.getType());
                        mdrawableSticker.setExcel(draftSticker.isIs_excel());
                        mdrawableSticker.setExcelData(draftSticker.getExcel_data());
                        DrawableDraftSticker drawableDraftSticker = (DrawableDraftSticker) draftSticker;
                        mdrawableSticker.setCode(drawableDraftSticker.getCode());
                        mdrawableSticker.setCodeType(drawableDraftSticker.getCode_type());
                        mdrawableSticker.setCodeLocation(drawableDraftSticker.getCode_location());
                        if (drawableDraftSticker.is_seq()) {
                            mdrawableSticker.setSeq(true);
                            mdrawableSticker.setSeqNum(drawableDraftSticker.getSeq_num());
                        }
                        mExSticker.addSticker(mdrawableSticker);
                    } else {
                        Sticker mdrawableSticker = new DrawableSticker(draftSticker.getType(), draftSticker.is_fill(), draftSticker.getPainWidth(), draftSticker.getRadius());
                        mdrawableSticker.getMatrix().setValues(draftSticker.getMartixValues());
                        mdrawableSticker.setExcel(draftSticker.isIs_excel());
                        mExSticker.addSticker(mdrawableSticker);
                    }

                } else if (draftSticker instanceof TextDraftSticker) {
                    TextDraftSticker textDraftSticker = (TextDraftSticker) draftSticker;
                    // Text stickers get content, size, style, width, gravity and Excel data;
                    // serial stickers also get step, prefix, suffix and start number, which
                    // CreateSeqImg later advances.
                    TextSticker mdrawableSticker = new TextSticker(getApplicationContext(), draftSticker.getType());
                    mdrawableSticker.setExcelData(draftSticker.getExcel_data());
                    mdrawableSticker.setText( textDraftSticker.getEditContent());
                    mdrawableSticker.setTextSize(textDraftSticker.getTextSize());
                    mdrawableSticker.setTextBold(textDraftSticker.isTextBold());
                    mdrawableSticker.setTextUnderline(textDraftSticker.isTextUnderline());
                    mdrawableSticker.setTextWidth(textDraftSticker.getWidth());
                    mdrawableSticker.setTextGravity(textDraftSticker.getTextGravity());
                    mdrawableSticker.setExcel(textDraftSticker.isIs_excel());
                    if (textDraftSticker.is_seq()) {
                        mdrawableSticker.setSeq(true);
                        mdrawableSticker.setSeqNum(textDraftSticker.getSeq_num());
                        mdrawableSticker.setSeqBfNum(textDraftSticker.getSeq_bf_num());
                        mdrawableSticker.setSeqAfNum(textDraftSticker.getSeq_af_num());
                        mdrawableSticker.setSeqStartNum(textDraftSticker.getSeq_st_num() );
                    }
                    // Italic is restored only when the stored italic value is exactly -0.5f.
                    if (textDraftSticker.getTextItalic() == -0.5f) {
                        ((TextSticker) mdrawableSticker).setTextItalic(true);
                    }
                    ((TextSticker) mdrawableSticker).setLetterSpacing(textDraftSticker.getLetter_spacing());
                    ((TextSticker) mdrawableSticker).setLineSpacing(0, textDraftSticker.getLine_spacing());
                    // A font is loaded only when its path is set and the file exists; otherwise
                    // the default typeface stays and the font id and URL are not copied.
                    if (!TextUtils.isEmpty(textDraftSticker.getTextTypefacePath()) && new File(textDraftSticker.getTextTypefacePath()).exists()) {
                        Typeface mTypeface = Typeface.createFromFile(textDraftSticker.getTextTypefacePath());
                        ((TextSticker) mdrawableSticker).setTypefacePath(textDraftSticker.getTextTypefacePath());
                        ((TextSticker) mdrawableSticker).setTypefaceId( textDraftSticker.getTextTypefaceId());
                        ((TextSticker) mdrawableSticker).setTypefaceUrl(textDraftSticker.getTextTypefaceUrl());
                        ((TextSticker) mdrawableSticker).setTypeface(mTypeface);
                    }

                    ((TextSticker) mdrawableSticker).resizeText();
                    ((TextSticker) mdrawableSticker).getMatrix().setValues(draftSticker.getMartixValues());
                    mExSticker.addSticker(mdrawableSticker);
                }
            }
    }

    /**
     * 显示吐司
     *
     * @param msg
     */
    public void showToast(String msg) {
        // Ignores empty messages and posts to the UI thread, so permission callbacks and worker
        // threads can call it.
        if (!TextUtils.isEmpty(msg)) {
            runOnUiThread(() -> Toast.makeText(PrintPreViewActivity.this, msg, Toast.LENGTH_SHORT).show());
        }

    }

    public boolean hasPermissions(@NonNull String... perms){
        return EasyPermissions.hasPermissions(this,perms);
    }

    public boolean isLocationEnabled() {
        // Reads the system LOCATION_MODE setting. A missing setting counts as off, and any mode
        // other than LOCATION_MODE_OFF counts as on.
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;
        try {
            locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
        }
        catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    public void requestPermission(EasyPermissions.Callback callbacks, int requestCode, @NonNull String... perms) {
        // If every permission is already held, the callback runs at once with all of them and no
        // request is made. Otherwise the callback is stored and a direct system request is sent
        // with requestCode. The field is cleared first, so an earlier callback is never left
        // behind when the shortcut is taken.
        this.callbacks = null;

        if (hasPermissions(perms)) {
            if (callbacks != null) {
                callbacks.onGranted(requestCode, Arrays.asList(perms));
            }
            return;
        }

        this.callbacks = callbacks;
        PermissionHelper.newInstance(this).directRequestPermissions(requestCode, perms);
    }

    /**
     * Callback for the last request sent by requestPermission; null when the last call was
     * answered at once.
     */
    private EasyPermissions.Callback callbacks;
    public void hasLocationPermissions(EasyPermissions.Callback callbacks){
        // Location request using LOCATION_REQUEST_CODE. Unlike the no-argument overload, it shows
        // no rationale dialog.
        requestPermission(callbacks, LOCATION_REQUEST_CODE, LOCATION_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.Callback callback = callbacks;
        callbacks = null;
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            hasLocationPermissions();
        }
    }
}
