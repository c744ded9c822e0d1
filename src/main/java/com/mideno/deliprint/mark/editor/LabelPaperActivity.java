/*
 * Lets the user pick a label width and height and then opens GapEditorActivity with that size.
 * onNewIntent seeds mw and mh from a per-device default, lets width and height extras override it,
 * and writes the values into the two fields in the stored unit. It uses the views bound in
 * initView, so it must run after initView. The size dialog, filled from getPaperSizeList for the
 * current device type, rewrites the same fields and mw/mh when a size is picked. The unit stored
 * under the unitText key is shared state: initView writes mm when none is stored, and both the
 * display code and the confirm handler branch on it.
 */
package com.mideno.deliprint.mark.editor;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.Contants;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.device.DeviceInformation;
import com.mideno.deliprint.mark.editor.bean.PageSize;
import com.mideno.deliprint.mark.editor.view.PaperSizeDialog;
import com.mideno.deliprint.mark.framework.util.KeyBoardUtils;
import com.mideno.deliprint.mark.language.LanguageUtil;
import com.mideno.deliprint.mark.utils.SPUtil;
import com.mideno.deliprint.mark.utils.Util;
import com.mideno.deliprint.mark.widget.DrawableTextView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class LabelPaperActivity extends InitActivity {

    private ImageView ly_guide_label;
    private EditText etWidth;

    private EditText etHeight;

    private DrawableTextView tvSize;
    /**
     * Created on first open and reused, so the callback is registered once while the list is
     * refreshed on every open.
     */
    private PaperSizeDialog paperSizeDialog;
    private ImageView ivPaper;
    private ImageView ivPaperLine;
    private TextView tvWidthUnit;
    private TextView tvHeightUnit;
    /**
     * Preference key for the display unit; the code compares its value against "mm" and "in".
     */
    private static String IN_UNIT_TEXT = "unitText";
    /**
     * Current size in whole millimetres, set by onNewIntent, the dialog callback or the mm fields
     * on confirm; these are the values sent to the gap editor.
     */
    private int mw;
    private int mh;

    /**
     * Opens the preset size picker; a pick updates mw/mh and redraws both fields and unit labels
     * in the stored unit.
     */
    private void showPaperSizeDialog() {
        if (paperSizeDialog == null) {
            paperSizeDialog = new PaperSizeDialog(this);
            paperSizeDialog.setCallback(pageSize -> {
                //盒子单位
                String boxUnit = (String) SPUtil.readObject(IN_UNIT_TEXT);
                // mw and mh always take the picked millimetre values, even when the fields show
                // inches.
                mw = pageSize.getWidth();
                mh = pageSize.getHeight();
                if (!TextUtils.isEmpty(boxUnit) && boxUnit.equals("in")) {
                    // In inch mode the fields show the Util.mm2Inch strings, while mw and mh stay
                    // in millimetres.
                    String mwPx = Util.mm2Inch(LabelPaperActivity.this, pageSize.getWidth());
                    Log.d("unit,", "mwPx:" + mwPx);
                    String mhPx = Util.mm2Inch(LabelPaperActivity.this, pageSize.getHeight());
                    Log.d("unit,", "mhPx:" + mhPx);
                    etWidth.setText(MessageFormat.format("{0}", mwPx));
                    etHeight.setText(MessageFormat.format("{0}", mhPx));
                    // Moves the cursor to the end of the new text so further typing appends to it.
                    etWidth.setSelection(etWidth.getText().length());
                    etHeight.setSelection(etHeight.getText().length());
                    tvWidthUnit.setText(boxUnit);
                    tvHeightUnit.setText(boxUnit);
                } else {
                    // Taken for mm and also when the stored unit is empty or any value other than
                    // in; the unit labels then show that same stored value.
                    etWidth.setText(MessageFormat.format("{0}", pageSize.getWidth()));
                    etHeight.setText(MessageFormat.format("{0}", pageSize.getHeight()));
                    etWidth.setSelection(etWidth.getText().length());
                    etHeight.setSelection(etHeight.getText().length());
                    tvWidthUnit.setText(boxUnit);
                    tvHeightUnit.setText(boxUnit);
                }
            });
        }
        // The list is rebuilt on every open, so it follows the device type current at that moment.
        paperSizeDialog.setList(getPaperSizeList());
        paperSizeDialog.show();
    }

    /**
     * Opens without a size, so onNewIntent falls back to the device default.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, LabelPaperActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Builds the preset sizes in mm as two appended groups: a first group chosen by device type
     * (none for types outside the three families), then a second group that is the short 50
     * mm-wide set for LuckP_D1 and S2 and the general set otherwise. Because the groups are
     * concatenated, sizes can repeat; for L50 the 18 first-group sizes are followed by the same 18
     * plus 60x40 through 70x80, 41 entries in total.
     */
    public List<PageSize> getPaperSizeList() {
        List<PageSize> pageSizeList = new ArrayList<>();

        // These types get the narrow sizes, with widths from 22 to 50 mm and heights from 12 to 15
        // mm.
        if (TextUtils.equals("P11", DeviceInformation.getInstance().getDeviceType())
                || TextUtils.equals("P12", DeviceInformation.getInstance().getDeviceType())
                || TextUtils.equals("P15", DeviceInformation.getInstance().getDeviceType())
                || TextUtils.equals("LP90", DeviceInformation.getInstance().getDeviceType())
                || TextUtils.equals("M1", DeviceInformation.getInstance().getDeviceType())
                || TextUtils.equals("LP15", DeviceInformation.getInstance().getDeviceType())
                || TextUtils.equals("P1S", DeviceInformation.getInstance().getDeviceType())) {
            pageSizeList.add(new PageSize(22, 12));
            pageSizeList.add(new PageSize(22, 14));
            pageSizeList.add(new PageSize(26, 15));
            pageSizeList.add(new PageSize(30, 12));
            pageSizeList.add(new PageSize(30, 14));
            pageSizeList.add(new PageSize(30, 15));
            pageSizeList.add(new PageSize(40, 12));
            pageSizeList.add(new PageSize(40, 14));
            pageSizeList.add(new PageSize(40, 15));
            pageSizeList.add(new PageSize(50, 15));
        } else if (TextUtils.equals("L50", DeviceInformation.getInstance().getDeviceType())
                || TextUtils.equals("P50", DeviceInformation.getInstance().getDeviceType())
                || TextUtils.equals("D50", DeviceInformation.getInstance().getDeviceType())) {
            pageSizeList.add(new PageSize(20, 10));
            pageSizeList.add(new PageSize(25, 15));
            pageSizeList.add(new PageSize(30, 15));
            pageSizeList.add(new PageSize(30, 20));
            pageSizeList.add(new PageSize(30, 30));
            pageSizeList.add(new PageSize(40, 20));
            pageSizeList.add(new PageSize(40, 30));
            pageSizeList.add(new PageSize(40, 40));
            pageSizeList.add(new PageSize(40, 60));
            pageSizeList.add(new PageSize(40, 80));
            pageSizeList.add(new PageSize(45, 75));
            pageSizeList.add(new PageSize(50, 15));
            pageSizeList.add(new PageSize(50, 20));
            pageSizeList.add(new PageSize(50, 30));
            pageSizeList.add(new PageSize(50, 40));
            pageSizeList.add(new PageSize(50, 50));
            pageSizeList.add(new PageSize(50, 70));
            pageSizeList.add(new PageSize(50, 80));
        } else if (TextUtils.equals("D100", DeviceInformation.getInstance().getDeviceType())
                || TextUtils.equals("D200", DeviceInformation.getInstance().getDeviceType())) {
            pageSizeList.add(new PageSize(40, 20));
            pageSizeList.add(new PageSize(40, 40));
            pageSizeList.add(new PageSize(40, 60));
            pageSizeList.add(new PageSize(40, 80));
            pageSizeList.add(new PageSize(45, 75));
            pageSizeList.add(new PageSize(50, 15));
            pageSizeList.add(new PageSize(50, 20));
            pageSizeList.add(new PageSize(50, 40));
            pageSizeList.add(new PageSize(50, 50));
            pageSizeList.add(new PageSize(50, 70));
            pageSizeList.add(new PageSize(50, 80));
            pageSizeList.add(new PageSize(60, 80));
            pageSizeList.add(new PageSize(70, 40));
            pageSizeList.add(new PageSize(70, 80));
            pageSizeList.add(new PageSize(80, 50));
            pageSizeList.add(new PageSize(90, 60));
            pageSizeList.add(new PageSize(100, 80));
            pageSizeList.add(new PageSize(100, 120));
            pageSizeList.add(new PageSize(100, 150));
        }

        // This check is independent of the chain above, so every device also receives one of these
        // two groups; a P11 ends up with its 10 narrow sizes followed by the 23 general ones.
        if (TextUtils.equals("LuckP_D1", DeviceInformation.getInstance().getDeviceType())
                || TextUtils.equals("S2", DeviceInformation.getInstance().getDeviceType())) {

            pageSizeList.add(new PageSize(50, 15));
            pageSizeList.add(new PageSize(50, 30));
            pageSizeList.add(new PageSize(50, 40));
            pageSizeList.add(new PageSize(50, 50));
            pageSizeList.add(new PageSize(50, 60));
        } else {
            pageSizeList.add(new PageSize(20, 10));
            pageSizeList.add(new PageSize(25, 15));
            pageSizeList.add(new PageSize(30, 15));
            pageSizeList.add(new PageSize(30, 20));
            pageSizeList.add(new PageSize(30, 30));
            pageSizeList.add(new PageSize(40, 20));
            pageSizeList.add(new PageSize(40, 30));
            pageSizeList.add(new PageSize(40, 40));
            pageSizeList.add(new PageSize(40, 60));
            pageSizeList.add(new PageSize(40, 80));
            pageSizeList.add(new PageSize(45, 75));
            pageSizeList.add(new PageSize(50, 15));
            pageSizeList.add(new PageSize(50, 20));
            pageSizeList.add(new PageSize(50, 30));
            pageSizeList.add(new PageSize(50, 40));
            pageSizeList.add(new PageSize(50, 50));
            pageSizeList.add(new PageSize(50, 70));
            pageSizeList.add(new PageSize(50, 80));
            pageSizeList.add(new PageSize(60, 40));
            pageSizeList.add(new PageSize(60, 80));
            pageSizeList.add(new PageSize(70, 40));
            pageSizeList.add(new PageSize(70, 50));
            pageSizeList.add(new PageSize(70, 80));
        }

        return pageSizeList;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_label_paper;
    }

    @Override
    public void initData() {
        // Only P11, P12 and LP90 get the small paper images; P15 and the other narrow-preset types
        // get the big ones.
        if (TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P11")
                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P12")
                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "LP90")) {
            ivPaper.setImageResource(R.drawable.bg_small_paper);
            ivPaperLine.setImageResource(R.drawable.bg_small_paper_line);
        } else {
            ivPaper.setImageResource(R.drawable.bg_big_paper);
            ivPaperLine.setImageResource(R.drawable.bg_big_paper_line);
        }

        // The flag defaults to false, so the guide overlay shows on the first visit and stays
        // until it is tapped.
        boolean paperSizeGuide = (Boolean) SPUtil.get(this, Contants.GUIDE_PAPERSIZE, false);
        if (paperSizeGuide) {
            ly_guide_label.setVisibility(View.GONE);
        } else {
            ly_guide_label.setVisibility(View.VISIBLE);
            // Picks the guide image by language id; any id outside 0 to 8 falls back to the
            // English image, the same as id 2.
            switch (LanguageUtil.getLanguageNoDefault(this).getId()) {
                case 0://中文
                    ly_guide_label.setImageResource(R.drawable.label_guid);
                    break;
                case 2://英语
                    ly_guide_label.setImageResource(R.drawable.label_guid_eng);
                    break;
                case 3://韩语
                    ly_guide_label.setImageResource(R.drawable.label_guid_korea);
                    break;
                case 5://德语
                    ly_guide_label.setImageResource(R.drawable.label_guid_german);
                    break;
                case 6://法语
                    ly_guide_label.setImageResource(R.drawable.label_guid_french);
                    break;
                case 1://繁体
                    ly_guide_label.setImageResource(R.drawable.label_guid_tradition);
                    break;
                case 7://意大利
                    ly_guide_label.setImageResource(R.drawable.label_guid_italy);
                    break;
                case 8://西班牙
                    ly_guide_label.setImageResource(R.drawable.label_guid_spain);
                    break;
                case 4://日语
                    ly_guide_label.setImageResource(R.drawable.label_guid_jap);
                    break;
                default:
                    ly_guide_label.setImageResource(R.drawable.label_guid_eng);
                    break;
            }
        }
    }

    @Override
    public void initListener() {
        // The activity is the listener for these views; handling is keyed by view id in onClick.
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        tvSize.setOnClickListener(this);
        ly_guide_label.setOnClickListener(this);
    }

    @Override
    public void initView() {
        etWidth = findViewById(R.id.et_width);
        etHeight = findViewById(R.id.et_height);
        tvSize = findViewById(R.id.tv_size);
        ivPaper = findViewById(R.id.iv_paper);
        ivPaperLine = findViewById(R.id.iv_paper_line);
        tvWidthUnit = findViewById(R.id.tv_width_unit);
        tvHeightUnit = findViewById(R.id.tv_height_unit);
        ly_guide_label = findViewById(R.id.ly_guide_label);
        // Stores mm as the unit when none is stored or the stored value is empty.
        String boxUnit = (String) SPUtil.readObject(IN_UNIT_TEXT);
        if (boxUnit == null || boxUnit.isEmpty()) {
            SPUtil.saveObject(IN_UNIT_TEXT, "mm");
        }
    }

    @Override
    public void onClick(int id) {
        switch (id) {
            case R.id.iv_back:
                // Hides the keyboard, using etWidth as the view for the call, before leaving the
                // screen.
                KeyBoardUtils.hideKeyboard(etWidth);
                onBackPressed();
                break;
            case R.id.ly_guide_label:
                ly_guide_label.setVisibility(View.GONE);
                // Saves the dismissal so initData hides the overlay on later visits.
                SPUtil.put(this, Contants.GUIDE_PAPERSIZE, true);
                break;
            case R.id.tv_size:
                KeyBoardUtils.hideKeyboard(etWidth);
                showPaperSizeDialog();
                break;
            case R.id.tv_sure:
                KeyBoardUtils.hideKeyboard(etWidth);
                // Typed text replaces mw and mh only when both fields are filled; with a field
                // empty, the last values from the dialog or onNewIntent are used.
                if (!TextUtils.isEmpty(etWidth.getText().toString()) && !TextUtils.isEmpty(etHeight.getText().toString())) {
                    String boxUnit = (String) SPUtil.readObject(IN_UNIT_TEXT);
                    if (!TextUtils.isEmpty(boxUnit) && boxUnit.equals("mm")) {
                        // The fields take whole numbers only (inputType number), which parseInt reads.
                        mw = Integer.parseInt(etWidth.getText().toString());
                        mh = Integer.parseInt(etHeight.getText().toString());
                    } else if (!TextUtils.isEmpty(boxUnit) && boxUnit.equals("in")) {
                        // Inches, as mm2Inch shows them, go back to whole millimetres.
                        mw = Math.round(Float.parseFloat(etWidth.getText().toString()) * 25.4f);
                        mh = Math.round(Float.parseFloat(etHeight.getText().toString()) * 25.4f);
                    }
                }
                // mwInt and mhInt come out equal to mw and mh. With 40 and 30 typed in mm the
                // editor opens at 40 by 30, while 0 in either field shows the toast and keeps this
                // screen open.
                int mwInt = TextUtils.isEmpty(Integer.toString(mw)) ? 0 : Integer.parseInt(Integer.toString(mw));
                int mhInt = TextUtils.isEmpty(Integer.toString(mh)) ? 0 : Integer.parseInt(Integer.toString(mh));
                if (mwInt > 0 && mhInt > 0) {
                    // onBackPressed right after the start closes this screen, so the editor
                    // replaces it.
                    GapEditorActivity.start(mActivity, mwInt, mhInt);
                    onBackPressed();
                } else {
                    showToast(getString(R.string.home_qddy3));
                }
                break;
        }
    }

    /**
     * Defaults depend on device type and, for the narrow types, on language: Chinese (id 0) gets
     * 30x15 and every other language gets 40x12.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("label,", "deviceType:" + DeviceInformation.getInstance().getDeviceType());
        if (TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P11")
                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P12")
                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P15")
                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "LP90")
                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "M1")
                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P1S")) {
            if (LanguageUtil.getLanguageNoDefault(mContext).getId() == 0) {//0表示中文
                mw = 30;
                mh = 15;
            } else {
                mw = 40;
                mh = 12;
            }
        } else {
            if (TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "D100") || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "D200")) {
                mw = 100;
                mh = 150;
            } else if (TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "LuckP_D1")) {
                mw = 50;
                mh = 15;
            } else {
                // Matches any type whose name contains LP15 and gives it 30x12; unlike the
                // TextUtils.equals checks above, contains needs a non-null device type.
                if (DeviceInformation.getInstance().getDeviceType().contains("LP15")) {
                    mw = 30;
                    mh = 12;
                } else {
                    mw = 40;
                    mh = 30;
                }
            }
        }
        // Extras override the defaults only when present; a missing key keeps the default, so
        // start(activity) with no extras on a D100 shows 100 by 150.
        if (intent != null) {
            mw = intent.getIntExtra("width", mw);
            mh = intent.getIntExtra("height", mh);
        }
        //盒子单位
        String boxUnit = (String) SPUtil.readObject(IN_UNIT_TEXT);
        // Follows the same display rule as the dialog callback: inch strings from mm2Inch go in
        // the fields, while mw and mh stay in mm.
        if (!TextUtils.isEmpty(boxUnit) && boxUnit.equals("in")) {
            String mwPx = Util.mm2Inch(LabelPaperActivity.this, mw);
            Log.d("unit,", "mwPx:" + mwPx);
            String mhPx = Util.mm2Inch(LabelPaperActivity.this, mh);
            Log.d("unit,", "mhPx:" + mhPx);
            etWidth.setText(MessageFormat.format("{0}", mwPx));
            etHeight.setText(MessageFormat.format("{0}", mhPx));
            etWidth.setSelection(etWidth.getText().length());
            etHeight.setSelection(etHeight.getText().length());
            tvWidthUnit.setText(boxUnit);
            tvHeightUnit.setText(boxUnit);
        } else {
            etWidth.setText(MessageFormat.format("{0}", mw));
            etHeight.setText(MessageFormat.format("{0}", mh));
            etWidth.setSelection(etWidth.getText().length());
            etHeight.setSelection(etHeight.getText().length());
            tvWidthUnit.setText(boxUnit);
            tvHeightUnit.setText(boxUnit);
        }
    }


    /**
     * Opens the screen with an initial size in mm, which onNewIntent reads under the width and
     * height keys.
     */
    public static void start(Activity activity, int width, int height) {
        Intent intent = new Intent(activity, LabelPaperActivity.class);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        activity.startActivity(intent);
    }
}
