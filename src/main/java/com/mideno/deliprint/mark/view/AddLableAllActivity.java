/*
 * Collects the settings for a new label (printer model, label size, print rotation, tail length
 * and angle, and name) and opens StickerActivity with them as extras. The screen has two layouts,
 * chosen by the "pager_type" extra. Types "2" and "3" show a typed width, a shorter model list and
 * no rotation, size, tail or height rows. Every other type uses preset sizes. Choosing a model
 * refills the size list and resets its selection. Spinner and text-watcher callbacks write the
 * shared fields (device_type, lable_witdh, lable_height, angle_type, mPrintRotate), and the add
 * button reads those fields when it builds the Intent.
 */
package com.mideno.deliprint.mark.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.BaseActivity;
import com.mideno.deliprint.mark.device.DeviceInformation;
import com.mideno.deliprint.mark.eventbus.EventBusEntity;
import com.mideno.deliprint.mark.language.LanguageUtil;
import com.mideno.deliprint.mark.model.ScanGoodsBO;
import com.mideno.deliprint.mark.utils.ACache;
import com.mideno.deliprint.mark.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AddLableAllActivity extends BaseActivity {
    /**
     * Each spinner gets its adapter in code. size_adapter is replaced with a new instance every
     * time setSize runs.
     */
    private ArrayAdapter<String> size_adapter;
    private ArrayAdapter<String> device_adapter;
    private ArrayAdapter<String> angle_adapter;
    @BindView(R.id.size_spinner)
    Spinner sizeSpinner;
    /**
     * These lists back the three adapters. size_list is cleared and refilled in setSize, and the
     * other two are filled once in initView.
     */
    private List<String> size_list = new ArrayList<>();
    private List<String> device_list = new ArrayList<>();
    private List<String> angle_list = new ArrayList<>();
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btn_add)
    TextView btnAdd;
    @BindView(R.id.title_ly)
    RelativeLayout titleLy;
    @BindView(R.id.rotate_0)
    ImageView rotate0;
    @BindView(R.id.rotate_90)
    ImageView rotate90;
    @BindView(R.id.rotate_180)
    ImageView rotate180;
    @BindView(R.id.rotate_270)
    ImageView rotate270;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.switch_hand)
    Switch switchHand;
    @BindView(R.id.ly_width)
    LinearLayout lyWidth;
    @BindView(R.id.ly_heigh)
    LinearLayout lyHeigh;
    @BindView(R.id.ly_hand)
    LinearLayout lyHand;
    @BindView(R.id.ly_size)
    LinearLayout lySize;
    @BindView(R.id.device_spinner)
    Spinner deviceSpinner;
    /**
     * Read from the "pager_type" extra in onCreate before initView runs. It may be null, and a
     * null value takes the same branches as any type other than "2" or "3".
     */
    private String mPagerType;
    @BindView(R.id.pager_spinner)
    Spinner pagerSpinner;
    @BindView(R.id.ly_device)
    LinearLayout lyDevice;
    @BindView(R.id.ly_pager)
    LinearLayout lyPager;
    @BindView(R.id.tv_width)
    EditText tvWidth;
    @BindView(R.id.tv_height)
    EditText tvHeight;
    @BindView(R.id.ly_switch)
    LinearLayout lySwitch;
    @BindView(R.id.ly_tailangle)
    LinearLayout lyTailangle;
    @BindView(R.id.tailangle_spinner)
    Spinner tailangleSpinner;
    @BindView(R.id.ly_tail)
    LinearLayout lyTail;
    @BindView(R.id.v1)
    View v1;
    @BindView(R.id.v2)
    View v2;
    @BindView(R.id.tv_tail)
    EditText tvTail;
    ACache mAcache;
    @BindView(R.id.line_size)
    View lineSize;
    @BindView(R.id.tv_name)
    EditText tvName;
    /**
     * Label width and height in millimetres, taken from the size presets or the width/height
     * fields and passed on as "lable_width" / "lable_height". Both stay 0 if nothing ever writes
     * them.
     */
    private int lable_witdh;
    private int lable_height;
    /**
     * Tail direction code from 1 to 4, set by the tail-angle spinner and passed on as
     * "tail_angle".
     */
    private int angle_type;
    /**
     * Optional scan result from the incoming Intent. It is forwarded to StickerActivity only when
     * it is non-null.
     */
    private ScanGoodsBO scanResultBO;
    @BindView(R.id.ly_rotate)
    LinearLayout lyRotate;
    /**
     * Print rotation in degrees, one of 0, 90, 180 or 270. It is set by the rotate buttons or
     * forced by the model choice in pager type "1", and passed on as "angle".
     */
    private int mPrintRotate = 0;

    /**
     * Must run after ButterKnife.bind and after mPagerType is read, because it changes the bound
     * views and branches on the pager type. It attaches the listeners, fills the model list, picks
     * an initial model from the connected device, then fills the tail-angle list.
     */
    private void initView() {
        // Types "2" and "3" leave only the model and typed-width rows visible. Height, size and
        // tail cannot be edited there, so lable_height only changes through the size spinner
        // listener.
        if ("2".equals(mPagerType) || "3".equals(mPagerType)) {
            lyRotate.setVisibility(View.GONE);
            lyPager.setVisibility(View.GONE);
            lyTail.setVisibility(View.GONE);
            lySwitch.setVisibility(View.GONE);
            v1.setVisibility(View.GONE);
            v2.setVisibility(View.GONE);
            lySize.setVisibility(View.GONE);
            lyHand.setVisibility(View.VISIBLE);
            lyHeigh.setVisibility(View.GONE);
            // Checking the switch makes the width watcher store typed values. The listener is
            // attached further down, so this early call does not run it.
            switchHand.setChecked(true);
        } else {
            title.setText(getString(R.string.create_lable));
            lyRotate.setVisibility(View.VISIBLE);
        }
        mAcache = ACache.get(this);
        tvTail.setHint("0");
        // The hint shows a generated time string, and the add button uses a fresh one from the
        // same call when the name field is left empty.
        tvName.setHint(TimeUtils.getTiem());
        // Manual mode shows the width/height row and hides the preset row. Leaving manual mode
        // sets the size spinner back to its first preset so the stored width and height come from
        // a preset again.
        switchHand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    lyHand.setVisibility(View.VISIBLE);
                    lySize.setVisibility(View.GONE);
                } else {
                    lyHand.setVisibility(View.GONE);
                    lySize.setVisibility(View.VISIBLE);
                    // Position 0 is the first entry setSize added for the current model, for
                    // example "40 * 30mm" for P50.
                    if (sizeSpinner.getSelectedItemPosition() == 0) {
                        sizeSpinner.getOnItemSelectedListener().onItemSelected(sizeSpinner, sizeSpinner.getSelectedView(), 0, sizeSpinner.getSelectedItemId());
                    } else {
                        sizeSpinner.setSelection(0);
                    }
                }

            }
        });
        tvWidth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typed width is stored only in manual mode. Integer.valueOf throws
                // NumberFormatException for text that is not a decimal int, for example a value
                // above 2147483647.
                if (switchHand.isChecked() && !TextUtils.isEmpty(tvWidth.getText().toString())) {
                    lable_witdh = Integer.valueOf(tvWidth.getText().toString());
                }
            }
        });
        tvHeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the width watcher. Height is parsed only while the switch is on and
                // the field is non-empty.
                if (switchHand.isChecked() && !TextUtils.isEmpty(tvHeight.getText())) {
                    lable_height = Integer.valueOf(tvHeight.getText().toString());
                }
            }
        });
        // The "2"/"3" list has no P11, P12 or LP90, so every position shifts. Index 0 is P50 here
        // but P11 in the longer list.
        if ("2".equals(mPagerType) || "3".equals(mPagerType)) {
            device_list.add("P50");
            device_list.add("P80");
            device_list.add("L50");
            device_list.add("L80");
            device_list.add("S8");
            device_list.add("D50");
            device_list.add("S2");
            device_list.add("LuckP_D1");
            device_list.add("D210");
            device_list.add("A50");
            device_list.add("T3");
        } else {
            device_list.add("P11");
            device_list.add("P12");
            device_list.add("P50");
            device_list.add("P80");
            device_list.add("L50");
            device_list.add("L80");
            device_list.add("S8");
            device_list.add("D50");
            device_list.add("S2");
            device_list.add("LuckP_D1");
            device_list.add("LP90");
            device_list.add("D210");
            device_list.add("A50");
            device_list.add("T3");
        }
        // The stock Android spinner layouts are used for the closed view and for the drop-down
        // rows.
        device_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, device_list);
        device_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        deviceSpinner.setAdapter(device_adapter);
        deviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // device_type is assigned here before setSize reads it. setSize is only called
                // from this listener, so it never sees an unset model.
                device_type = device_list.get(position);
                // For pager type "1", the models P11, P12 and LP90 hide the size line, pager row
                // and tail row and force a 90° rotation with its button highlighted. Any other
                // model restores those rows and selects 0°.
                if ("1".equals(mPagerType)) {
                    if (device_list.get(position).equals("P11") || device_list.get(position).equals("P12") || device_list.get(position).equals("LP90")) {
                        lineSize.setVisibility(View.GONE);
                        lyPager.setVisibility(View.GONE);
                        lyTail.setVisibility(View.GONE);
                        mPrintRotate = 90;
                        rotate0.setImageResource(R.drawable.ic_rotate_0);
                        rotate0.setBackgroundResource(R.color.white);
                        rotate90.setImageResource(R.drawable.ic_rotate_90_n);
                        rotate90.setBackgroundResource(R.drawable.btn_bg_type4);
                        rotate180.setImageResource(R.drawable.ic_rotate_180);
                        rotate180.setBackgroundResource(R.color.white);
                        rotate270.setImageResource(R.drawable.ic_rotate_270);
                        rotate270.setBackgroundResource(R.color.white);
                    } else {
                        lineSize.setVisibility(View.VISIBLE);
                        lyPager.setVisibility(View.VISIBLE);
                        lyTail.setVisibility(View.VISIBLE);
                        mPrintRotate = 0;
                        rotate0.setImageResource(R.drawable.ic_rotate_0_n);
                        rotate0.setBackgroundResource(R.drawable.btn_bg_type4);
                        rotate90.setImageResource(R.drawable.ic_rotate_90);
                        rotate90.setBackgroundResource(R.color.white);
                        rotate180.setImageResource(R.drawable.ic_rotate_180);
                        rotate180.setBackgroundResource(R.color.white);
                        rotate270.setImageResource(R.drawable.ic_rotate_270);
                        rotate270.setBackgroundResource(R.color.white);
                    }
                } else {
                    // For any type other than "1", the width field is prefilled from the model: 50
                    // for P50, D50, LuckP_D1, A50, S2 and L50, and 80 for P80, T3 and L80. Other
                    // models keep whatever is already in the field. The width watcher then stores
                    // the value only if manual mode is on.
                    if (device_list.get(position).equals("P50") || device_list.get(position).equals("D50")
                        || device_list.get(position).equals("LuckP_D1") || device_list.get(position).equals("A50") || device_list.get(position).equals("S2")) {
                        tvWidth.setText("50");
                        // Moves the cursor to the end of the new text so that further typing
                        // appends to it.
                        tvWidth.setSelection(tvWidth.getText().length());
                    } else if (device_list.get(position).equals("P80") || device_list.get(position).equals("T3")) {
                        tvWidth.setText("80");
                        tvWidth.setSelection(tvWidth.getText().length());
                    } else if (device_list.get(position).equals("L50")) {
                        tvWidth.setText("50");
                        tvWidth.setSelection(tvWidth.getText().length());
                    } else if (device_list.get(position).equals("L80")) {
                        tvWidth.setText("80");
                        tvWidth.setSelection(tvWidth.getText().length());
                    }
                }
                // Rebuilds the size presets for the newly chosen model. This also resets the size
                // selection, which overwrites lable_witdh and lable_height with that model's
                // default preset.
                setSize();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Picks the starting model from the connected device's type. The numbers are positions in
        // device_list. In the longer list 0 is P11, 1 is P12, 2 is P50, 3 is P80, 4 is L50, 5 is
        // L80 and 6 is S8. Unknown types fall back to position 0.
        if (TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P11")) {
            deviceSpinner.setSelection(0);
        } else if (TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P12")
                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "LP90")) {
            deviceSpinner.setSelection(1);
        } else if (TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P50")
            || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "D50") || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "LuckP_D1")
            || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "A50")) {
            deviceSpinner.setSelection(2);
            // For "2"/"3" the shorter list starts at P50, so position 0 is P50 (and 1 is P80 in
            // the next branch). The width field is also filled directly.
            if ("2".equals(mPagerType) || "3".equals(mPagerType)) {
                deviceSpinner.setSelection(0);
                tvWidth.setText("50");
                tvWidth.setSelection(tvWidth.getText().length());
            }
        } else if (TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P80") || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "T3")) {
            deviceSpinner.setSelection(3);
            if ("2".equals(mPagerType) || "3".equals(mPagerType)) {
                deviceSpinner.setSelection(1);
                tvWidth.setText("80");
                tvWidth.setSelection(tvWidth.getText().length());
            }
        } else if (TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "L50")) {
            deviceSpinner.setSelection(4);
            if ("2".equals(mPagerType) || "3".equals(mPagerType)) {
                deviceSpinner.setSelection(2);
                // This branch fills 57 rather than the 50 that the model listener would use for
                // L50.
                tvWidth.setText("57");
                tvWidth.setSelection(tvWidth.getText().length());
            }
        } else if (TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "L80")) {
            deviceSpinner.setSelection(5);
            if ("2".equals(mPagerType) || "3".equals(mPagerType)) {
                deviceSpinner.setSelection(3);
                tvWidth.setText("80");
                tvWidth.setSelection(tvWidth.getText().length());
            }
        } else if (TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "S8")
            || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "S2")
            || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "D210")) {
            deviceSpinner.setSelection(6);
            if ("2".equals(mPagerType) || "3".equals(mPagerType)) {
                deviceSpinner.setSelection(4);
            }
        } else {
            deviceSpinner.setSelection(0);
        }
        // The four tail directions are added in the order bottom, top, left, right. The listener
        // below maps them by text, not by position.
        angle_list.add(getString(R.string.tail_b));
        angle_list.add(getString(R.string.tail_t));
        angle_list.add(getString(R.string.tail_l));
        angle_list.add(getString(R.string.tail_r));
        angle_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, angle_list);
        angle_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tailangleSpinner.setAdapter(angle_adapter);
        tailangleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each label is matched against its string resource, giving bottom → 1, top → 2,
                // left → 3 and right → 4.
                if (angle_list.get(position).equals(getString(R.string.tail_b))) {
                    angle_type = 1;
                } else if (angle_list.get(position).equals(getString(R.string.tail_t))) {
                    angle_type = 2;
                } else if (angle_list.get(position).equals(getString(R.string.tail_l))) {
                    angle_type = 3;
                } else if (angle_list.get(position).equals(getString(R.string.tail_r))) {
                    angle_type = 4;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Selecting the first entry sets the default tail direction to 1, the bottom option.
        tailangleSpinner.setSelection(0);
    }

    /**
     * Fills the size presets for device_type, installs a new adapter and listener, then selects a
     * default preset. Each entry has the form "W * Hmm", and the listener converts it back to
     * numbers.
     */
    private void setSize() {
        // The list is cleared first so that changing models replaces the presets instead of adding
        // to them.
        size_list.clear();
        if (device_type.equals("P11") || device_type.equals("P12") || device_type.equals("LP90")) {
            size_list.add("30 * 12mm");
            size_list.add("40 * 12mm");
            size_list.add("22 * 12mm");
            size_list.add("22 * 14mm");
            size_list.add("26 * 15mm");
            size_list.add("30 * 14mm");
            size_list.add("30 * 15mm");
            size_list.add("40 * 15mm");
            size_list.add("50 * 15mm");
            // The last P11/P12/LP90 entry is a localized text item, not a size. Choosing it leaves
            // this screen (see the listener below).
            size_list.add(getString(R.string.tyxl));
        } else if (device_type.equals("L50") || device_type.equals("P50") || device_type.equals("D50")) {
            size_list.add("40 * 30mm");
            size_list.add("20 * 10mm");
            size_list.add("25 * 15mm");
            size_list.add("30 * 15mm");
            size_list.add("30 * 20mm");
            size_list.add("40 * 20mm");
            size_list.add("40 * 40mm");
            size_list.add("40 * 60mm");
            size_list.add("40 * 80mm");
            size_list.add("45 * 75mm");
            size_list.add("50 * 20mm");
            size_list.add("50 * 30mm");
            size_list.add("50 * 50mm");
            size_list.add("50 * 70mm");
            size_list.add("50 * 80mm");
        } else if (device_type.equals("LuckP_D1")) {
            size_list.add("50 * 15mm");
            size_list.add("50 * 30mm");
            size_list.add("50 * 40mm");
            size_list.add("50 * 50mm");
            size_list.add("50 * 60mm");
        } else {
            size_list.add("40 * 30mm");
            size_list.add("20 * 10mm");
            size_list.add("25 * 15mm");
            size_list.add("30 * 15mm");
            size_list.add("30 * 20mm");
            size_list.add("40 * 20mm");
            size_list.add("40 * 40mm");
            size_list.add("40 * 60mm");
            size_list.add("40 * 80mm");
            size_list.add("45 * 75mm");
            size_list.add("50 * 20mm");
            size_list.add("50 * 30mm");
            size_list.add("50 * 50mm");
            size_list.add("50 * 70mm");
            size_list.add("50 * 80mm");
            size_list.add("60 * 40mm");
            size_list.add("60 * 80mm");
            size_list.add("70 * 40mm");
            size_list.add("70 * 80mm");
        }
        // A fresh adapter and listener are set every time, so the size spinner always reflects the
        // current size_list contents.
        size_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, size_list);
        size_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sizeSpinner.setAdapter(size_adapter);
        // Maps the chosen preset text to width and height by exact string match. For example, "45
        // * 75mm" gives lable_witdh 45 and lable_height 75. Text that matches no branch leaves
        // both values unchanged.
        sizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The localized text entry is looked up again on each selection, so the comparison
                // in the final branch follows the current language.
                String ss = getString(R.string.tyxl);
                if (size_list.get(position).equals("30 * 12mm")) {
                    lable_witdh = 30;
                    lable_height = 12;
                } else if (size_list.get(position).equals("40 * 12mm")) {
                    lable_witdh = 40;
                    lable_height = 12;
                } else if (size_list.get(position).equals("22 * 12mm")) {
                    lable_witdh = 22;
                    lable_height = 12;
                } else if (size_list.get(position).equals("22 * 14mm")) {
                    lable_witdh = 22;
                    lable_height = 14;
                } else if (size_list.get(position).equals("26 * 15mm")) {
                    lable_witdh = 26;
                    lable_height = 15;
                } else if (size_list.get(position).equals("30 * 14mm")) {
                    lable_witdh = 30;
                    lable_height = 14;
                } else if (size_list.get(position).equals("40 * 15mm")) {
                    lable_witdh = 40;
                    lable_height = 15;
                } else if (size_list.get(position).equals("50 * 15mm")) {
                    lable_witdh = 50;
                    lable_height = 15;
                } else if (size_list.get(position).equals("20 * 10mm")) {
                    lable_witdh = 20;
                    lable_height = 10;
                } else if (size_list.get(position).equals("25 * 15mm")) {
                    lable_witdh = 25;
                    lable_height = 15;
                } else if (size_list.get(position).equals("30 * 15mm")) {
                    lable_witdh = 30;
                    lable_height = 15;
                } else if (size_list.get(position).equals("30 * 20mm")) {
                    lable_witdh = 30;
                    lable_height = 20;
                } else if (size_list.get(position).equals("40 * 20mm")) {
                    lable_witdh = 40;
                    lable_height = 20;
                } else if (size_list.get(position).equals("40 * 30mm")) {
                    lable_witdh = 40;
                    lable_height = 30;
                } else if (size_list.get(position).equals("40 * 40mm")) {
                    lable_witdh = 40;
                    lable_height = 40;
                } else if (size_list.get(position).equals("40 * 60mm")) {
                    lable_witdh = 40;
                    lable_height = 60;
                } else if (size_list.get(position).equals("40 * 80mm")) {
                    lable_witdh = 40;
                    lable_height = 80;
                } else if (size_list.get(position).equals("45 * 75mm")) {
                    lable_witdh = 45;
                    lable_height = 75;
                } else if (size_list.get(position).equals("50 * 20mm")) {
                    lable_witdh = 50;
                    lable_height = 20;
                } else if (size_list.get(position).equals("50 * 30mm")) {
                    lable_witdh = 50;
                    lable_height = 30;
                } else if (size_list.get(position).equals("50 * 40mm")) {
                    lable_witdh = 50;
                    lable_height = 40;
                } else if (size_list.get(position).equals("50 * 50mm")) {
                    lable_witdh = 50;
                    lable_height = 50;
                } else if (size_list.get(position).equals("50 * 60mm")) {
                    lable_witdh = 50;
                    lable_height = 60;
                } else if (size_list.get(position).equals("50 * 70mm")) {
                    lable_witdh = 50;
                    lable_height = 70;
                } else if (size_list.get(position).equals("50 * 80mm")) {
                    lable_witdh = 50;
                    lable_height = 80;
                } else if (size_list.get(position).equals("60 * 40mm")) {
                    lable_witdh = 60;
                    lable_height = 40;
                } else if (size_list.get(position).equals("60 * 80mm")) {
                    lable_witdh = 60;
                    lable_height = 80;
                } else if (size_list.get(position).equals("60 * 80mm")) {
                    lable_witdh = 60;
                    lable_height = 80;
                } else if (size_list.get(position).equals("70 * 40mm")) {
                    lable_witdh = 70;
                    lable_height = 40;
                } else if (size_list.get(position).equals("70 * 80mm")) {
                    lable_witdh = 70;
                    lable_height = 80;
                } else if (size_list.get(position).equals(ss)) {
                    finish();
                    EventBus.getDefault().post(new EventBusEntity("CLOUD_MODE_XIANLAN"));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // For P11, P12 and LP90, the default preset depends on the language id. Id 0 selects "30 *
        // 12mm" and any other id selects "40 * 12mm". All other models start on their first
        // preset.
        if (device_type.equals("P11") || device_type.equals("P12") || device_type.equals("LP90")) {
            if (LanguageUtil.getLanguageNoDefault(this).getId() == 0) {
                sizeSpinner.setSelection(0);
            } else {
                sizeSpinner.setSelection(1);
            }
        } else {
            sizeSpinner.setSelection(0);
        }
    }

    private String device_type;//选择的机型

    /**
     * The soft keyboard is kept hidden when the screen opens, even though it contains text fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_add_lable_all);
        // Views must be bound before initView touches them, or the bound fields would still be
        // null.
        ButterKnife.bind(this);
        mPagerType = getIntent().getStringExtra("pager_type");
        // The cast expects a ScanGoodsBO. A missing extra gives null, and the add button checks
        // for that.
        scanResultBO = (ScanGoodsBO) getIntent().getSerializableExtra("scan_data");
        initView();
    }

    /**
     * The four rotate buttons each store their angle and highlight only themselves, using the "_n"
     * icon and the btn_bg_type4 background while the other three get plain icons on white. The add
     * button forwards everything, and the back button just closes the screen.
     */
    @OnClick({R.id.rotate_0, R.id.rotate_90, R.id.rotate_180, R.id.rotate_270, R.id.btn_add, R.id.img_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rotate_0:
                mPrintRotate = 0;
                rotate0.setImageResource(R.drawable.ic_rotate_0_n);
                rotate0.setBackgroundResource(R.drawable.btn_bg_type4);
                rotate90.setImageResource(R.drawable.ic_rotate_90);
                rotate90.setBackgroundResource(R.color.white);
                rotate180.setImageResource(R.drawable.ic_rotate_180);
                rotate180.setBackgroundResource(R.color.white);
                rotate270.setImageResource(R.drawable.ic_rotate_270);
                rotate270.setBackgroundResource(R.color.white);
                break;
            case R.id.rotate_90:
                mPrintRotate = 90;
                rotate0.setImageResource(R.drawable.ic_rotate_0);
                rotate0.setBackgroundResource(R.color.white);
                rotate90.setImageResource(R.drawable.ic_rotate_90_n);
                rotate90.setBackgroundResource(R.drawable.btn_bg_type4);
                rotate180.setImageResource(R.drawable.ic_rotate_180);
                rotate180.setBackgroundResource(R.color.white);
                rotate270.setImageResource(R.drawable.ic_rotate_270);
                rotate270.setBackgroundResource(R.color.white);
                break;
            case R.id.rotate_180:
                mPrintRotate = 180;
                rotate0.setImageResource(R.drawable.ic_rotate_0);
                rotate0.setBackgroundResource(R.color.white);
                rotate90.setImageResource(R.drawable.ic_rotate_90);
                rotate90.setBackgroundResource(R.color.white);
                rotate180.setImageResource(R.drawable.ic_rotate_180_n);
                rotate180.setBackgroundResource(R.drawable.btn_bg_type4);
                rotate270.setImageResource(R.drawable.ic_rotate_270);
                rotate270.setBackgroundResource(R.color.white);
                break;
            case R.id.rotate_270:
                mPrintRotate = 270;
                rotate0.setImageResource(R.drawable.ic_rotate_0);
                rotate0.setBackgroundResource(R.color.white);
                rotate90.setImageResource(R.drawable.ic_rotate_90);
                rotate90.setBackgroundResource(R.color.white);
                rotate180.setImageResource(R.drawable.ic_rotate_180);
                rotate180.setBackgroundResource(R.color.white);
                rotate270.setImageResource(R.drawable.ic_rotate_270_n);
                rotate270.setBackgroundResource(R.drawable.btn_bg_type4);
                break;
            // Collects the values gathered by the listeners into an Intent for StickerActivity.
            case R.id.btn_add:
                Intent add = new Intent(this, StickerActivity.class);
                add.putExtra("pager_type", mPagerType);
                add.putExtra("lable_width", lable_witdh);
                add.putExtra("lable_height", lable_height);
                // An empty name field is replaced by a newly generated time string, which may
                // differ from the hint shown earlier.
                if (!TextUtils.isEmpty(tvName.getText().toString())) {
                    add.putExtra("name", tvName.getText().toString());
                } else {
                    add.putExtra("name", TimeUtils.getTiem());
                }
                add.putExtra("angle", mPrintRotate);
                add.putExtra("device_type", device_type);
                // An empty tail field sends 0, matching the "0" hint. Other text goes through
                // Integer.valueOf, which throws for anything that is not a decimal int.
                if (TextUtils.isEmpty(tvTail.getText().toString())) {
                    add.putExtra("tail_length", 0);
                } else {
                    add.putExtra("tail_length", Integer.valueOf(tvTail.getText().toString()));
                }
                add.putExtra("tail_angle", angle_type);
                if (scanResultBO != null) {
                    add.putExtra("scan_data", scanResultBO);
                }
                // The Excel title and data extras are copied through unchanged, and only when the
                // incoming Intent has them.
                if (getIntent().getSerializableExtra("excel_title_list") != null) {
                    add.putExtra("excel_title_list", getIntent().getSerializableExtra("excel_title_list"));
                }
                if (getIntent().getSerializableExtra("excel_data_list") != null) {
                    add.putExtra("excel_data_list", getIntent().getSerializableExtra("excel_data_list"));
                }
                startActivity(add);
                // Closing this screen after starting the editor means going back from
                // StickerActivity skips the label-settings page.
                finish();
                break;
            case R.id.img_back:
                // Back closes the screen without passing any settings on.
                finish();
                break;
        }
    }
}
