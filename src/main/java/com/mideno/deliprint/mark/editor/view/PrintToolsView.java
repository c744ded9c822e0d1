/*
 * A collapsible print-settings panel. It keeps the chosen paper direction, tail direction and
 * length, copy count, page range, density, print mode and paper type in fields, and hands them all
 * to a Callback when the print button is tapped. Direction dialogs, the plus and minus buttons and
 * the checkbox listeners write into those fields, then call the matching show method to redraw the
 * labels. Typed values are checked only when an edit text loses focus, and onInterceptTouchEvent
 * forces that by clearing focus on taps outside the fields. Hosts seed the fields through
 * setMaxPage, setTailDirection and similar setters, and call attachActivity so keyboard handling
 * can see the activity.
 */
package com.mideno.deliprint.mark.editor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.LifecycleObserver;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.device.DeviceInformation;
import com.mideno.deliprint.mark.framework.util.KeyBoardUtils;
import com.mideno.deliprint.mark.widget.DrawableTextView;
import com.mideno.deliprint.mark.widget.seekbar.AutoSeekBar;

import java.text.MessageFormat;

public class PrintToolsView extends ConstraintLayout implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Receives the final settings; while it is null, tapping print does nothing.
     */
    private Callback callback;
    /**
     * Both direction dialogs are built on first use and then reused, so each gets its callback
     * only once.
     */
    private PaperDirectionDialog paperDirectionDialog;
    private TailDirectionDialog tailDirectionDialog;
    /**
     * Used only for keyboard checks. It is null until attachActivity runs, and it is cleared again
     * when that activity is destroyed.
     */
    private Activity mActivity;
    private int type; //打印模式：TXT图片模式（0：TXT模式，1：图片模式）
    /**
     * Each group shows or hides a whole row at once; groupPage and groupTail are switched by
     * setMaxPage and showTail.
     */
    private Group groupNum, groupPaper, groupDensity, groupPage, groupTail;
    private DrawableTextView tvPaperDirection, tvTailDirection, tvAdd, tvReduce, tvToogle;
    private int printNum = 1;//打印份数
    private EditText etPrintNum, etTail, etStartPage, etEndPage;
    private ConstraintLayout clContainer;
    /**
     * Upper bound for the copy count, enforced by the add button and by focus loss on the count
     * field.
     */
    private int maxNum = 999;
    private AutoSeekBar sbDensity;
    /**
     * Mirrors whether clContainer is shown; toogle reads it to choose between open and close.
     */
    private boolean isOpen = false;
    private CheckBox mode_txt, mode_img, paper_gap, paper_continu, paper_transparent, paper_black;;

    /**
     * All four constructors end in initView, so the view is fully wired whether it is built in
     * code or inflated from XML.
     */
    public PrintToolsView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PrintToolsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PrintToolsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PrintToolsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Parses an edit text's content and falls back to defalue when the text is empty or not a
     * whole number. For example, "12" gives 12, while "" or "1a" give defalue; the latter also
     * prints the stack trace.
     */
    private int formatString(String data, int defalue) {
        int value = defalue;
        if (!TextUtils.isEmpty(data)) {
            try {
                value = Integer.parseInt(data);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Must run after initView has looked up every view, because it dereferences those fields; the
     * print and direction backgrounds are looked up here instead.
     */
    private void initListener() {
        findViewById(R.id.tv_print).setOnClickListener(this);
        findViewById(R.id.bg_paper_direction).setOnClickListener(this);
        findViewById(R.id.bg_tail_direction).setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        tvReduce.setOnClickListener(this);
        tvToogle.setOnClickListener(this);
        etTail.setOnFocusChangeListener(this);
        etStartPage.setOnFocusChangeListener(this);
        etEndPage.setOnFocusChangeListener(this);
        etPrintNum.setOnFocusChangeListener(this);

        // Keeps the two mode boxes mutually exclusive: unchecking text checks image, and the
        // reverse. setChecked only notifies when the state actually changes, so the pair settles
        // after one round instead of looping.
        mode_txt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mode_txt.isChecked()) {
                    mode_img.setChecked(false);
                } else {
                    mode_img.setChecked(true);
                }
            }
        });
        // type is updated only here. A change made through mode_txt still lands here, because it
        // calls mode_img.setChecked, which fires this listener when the state flips. Checking
        // image gives 1 and checking text gives 0.
        mode_img.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mode_img.isChecked()) {
                    mode_txt.setChecked(false);
                    type = 1;
                } else {
                    mode_txt.setChecked(true);
                    type = 0;
                }
            }
        });

        // The four paper boxes act as a radio group: checking one clears the other three and sets
        // paperType. Unchecking a box runs no branch, so paperType keeps its last value even when
        // no box is checked.
        paper_gap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (paper_gap.isChecked()) {
                    paper_continu.setChecked(false);
                    paper_black.setChecked(false);
                    paper_transparent.setChecked(false);
                    paperType = 2;
                }
            }
        });
        paper_continu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (paper_continu.isChecked()) {
                    paper_gap.setChecked(false);
                    paper_black.setChecked(false);
                    paper_transparent.setChecked(false);
                    paperType = 1;
                }
            }
        });
        paper_black.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (paper_black.isChecked()) {
                    paper_gap.setChecked(false);
                    paper_continu.setChecked(false);
                    paper_transparent.setChecked(false);
                    paperType = 3;
                }
            }
        });
        paper_transparent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (paper_transparent.isChecked()) {
                    paper_gap.setChecked(false);
                    paper_continu.setChecked(false);
                    paper_black.setChecked(false);
                    paperType = 4;
                }
            }
        });
    }

    private void initView(Context context) {
        // With attachToRoot true, inflate returns this view, so the panel registers itself as a
        // click listener. onClick has no case for its own id, so a tap on empty space is taken by
        // the panel and does nothing.
        LayoutInflater.from(context).inflate(R.layout.view_print_tools, this, true).setOnClickListener(this);
        groupPaper = findViewById(R.id.group_paper);
        groupDensity = findViewById(R.id.group_density);
        groupNum = findViewById(R.id.group_num);
        groupPage = findViewById(R.id.group_page);
        groupTail = findViewById(R.id.group_tail);
        clContainer = findViewById(R.id.cl_container);
        tvPaperDirection = findViewById(R.id.tv_paper_direction);
        tvTailDirection = findViewById(R.id.tv_tail_direction);
        tvAdd = findViewById(R.id.tv_add);
        tvReduce = findViewById(R.id.tv_reduce);
        tvToogle = findViewById(R.id.tv_toogle);
        etPrintNum = findViewById(R.id.et_print_num);
        etStartPage = findViewById(R.id.et_start_page);
        etEndPage = findViewById(R.id.et_end_page);
        etTail = findViewById(R.id.et_tail);
        sbDensity = findViewById(R.id.sb_density);
        mode_txt = findViewById(R.id.mode_txt);
        mode_img = findViewById(R.id.mode_img);
        paper_gap = findViewById(R.id.paper_gap);
        paper_continu = findViewById(R.id.paper_continu);
        paper_black = findViewById(R.id.paper_black);
        paper_transparent = findViewById(R.id.paper_transparent);
        // The black-mark and transparent paper options stay visible only when the device name from
        // DeviceInformation contains one of three model strings; otherwise they are removed from
        // the layout.
        if (DeviceInformation.getInstance().getDeviceName().contains("P80S") || DeviceInformation.getInstance().getDeviceName().contains("D100")
                || DeviceInformation.getInstance().getDeviceName().contains("T3")) {
            paper_black.setVisibility(VISIBLE);
            paper_transparent.setVisibility(VISIBLE);
        } else {
            paper_black.setVisibility(GONE);
            paper_transparent.setVisibility(GONE);
        }

        // The order matters. The listeners need the views looked up above, and the show methods
        // then paint the defaults (one copy, both directions 2) before open() expands the panel.
        initListener();
        setDensitySeekBar();
        showPrintNum();
        showTailDirection();
        showPaperDirection();
        open();
    }

    // 0: left, 1: right, 2: top, 3: bottom
    private int paperDirection = 2;
    /**
     * Both directions start at 2 and use the same coding as paperDirection.
     */
    private int tailDirection = 2;

    /**
     * The density starts at progress 2, and the thumb label shows the progress as plain digits.
     * The progress listener is empty, so the value is only read when print is tapped.
     */
    private void setDensitySeekBar() {
        sbDensity.setSeekBar(3, 1, 1);
        sbDensity.setProgress(2);
        sbDensity.setProgressColor(ContextCompat.getColor(getContext(), R.color.color_ff5f59));
        sbDensity.setProgressHeight(getResources().getDimensionPixelSize(R.dimen.dp_4));
        sbDensity.setThumbRadius(getResources().getDimensionPixelSize(R.dimen.dp_11));
        sbDensity.setThumbStyle(Paint.Style.FILL);
        sbDensity.setThumbColor(ContextCompat.getColor(getContext(), R.color.color_ff5f59));
        sbDensity.setThumbOutStyle(Paint.Style.FILL);
        sbDensity.setThumbOutColor(ContextCompat.getColor(getContext(), R.color.color_ff5f59));
        sbDensity.setTextColor(Color.WHITE);
        sbDensity.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_14));
        sbDensity.setProgressBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_dfdfdf));
        sbDensity.setThumbStrokeWidth(0);
        sbDensity.setShowProgressChangedListener(progress -> progress + "");
        sbDensity.setListener(new AutoSeekBar.OnProgressListener() {
            @Override
            public void onProgressChanged(int preProgress, int progress) {

            }

            @Override
            public void onStartTouch(int progress) {

            }

            @Override
            public void onStopTouch(int progress) {

            }
        });
    }

    /**
     * Maps paperDirection to its icon and label. A value outside 0..3 matches no branch and leaves
     * the previous icon and text in place.
     */
    private void showPaperDirection() {
        if (paperDirection == 0) {
            tvPaperDirection.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_paper_left_s));
            tvPaperDirection.setText(getContext().getString(R.string.txt_arrow_left));
        } else if (paperDirection == 2) {
            tvPaperDirection.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_paper_top_s));
            tvPaperDirection.setText(getContext().getString(R.string.txt_arrow_top));
        } else if (paperDirection == 1) {
            tvPaperDirection.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_paper_right_s));
            tvPaperDirection.setText(getContext().getString(R.string.txt_arrow_right));
        } else if (paperDirection == 3) {
            tvPaperDirection.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_paper_bottom_s));
            tvPaperDirection.setText(getContext().getString(R.string.txt_arrow_bottom));
        }
    }

    /**
     * The dialog is given the current direction only when it is first built. Its callback writes
     * the choice back into paperDirection and redraws the label.
     */
    private void showPaperDirectionDialog() {
        if (paperDirectionDialog == null) {
            paperDirectionDialog = new PaperDirectionDialog(getContext());
            paperDirectionDialog.setDirection(paperDirection);
            paperDirectionDialog.setCallback(direction -> {
                paperDirection = direction;
                showPaperDirection();
            });
        }
        paperDirectionDialog.show();
    }

    /**
     * Writes the count to the field and enables the minus button only above one copy.
     */
    private void showPrintNum() {
        etPrintNum.setText(MessageFormat.format("{0}", printNum));
        tvReduce.setCheck(printNum > 1);
        tvAdd.setCheck(printNum < maxNum);
    }

    /**
     * Uses the same 0..3 coding as showPaperDirection, but sets text only, with no icon.
     */
    private void showTailDirection() {
        if (tailDirection == 0) {
            tvTailDirection.setText(getContext().getString(R.string.tail_l));
        } else if (tailDirection == 2) {
            tvTailDirection.setText(getContext().getString(R.string.tail_t));
        } else if (tailDirection == 1) {
            tvTailDirection.setText(getContext().getString(R.string.tail_r));
        } else if (tailDirection == 3) {
            tvTailDirection.setText(getContext().getString(R.string.tail_b));
        }
    }

    /**
     * Works like the paper direction dialog: the direction is passed in once at creation, and
     * later choices write back into tailDirection.
     */
    private void showTailDirectionDialog() {
        if (tailDirectionDialog == null) {
            tailDirectionDialog = new TailDirectionDialog(getContext());
            tailDirectionDialog.setDirection(tailDirection);
            tailDirectionDialog.setCallback(direction -> {
                tailDirection = direction;
                showTailDirection();
            });
        }
        tailDirectionDialog.show();
    }

    /**
     * Registers a lifecycle observer so that, when the activity is destroyed, the keyboard is
     * hidden and the reference is dropped; the view then stops holding an ended activity.
     */
    public void attachActivity(AppCompatActivity activity) {
        activity.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                KeyBoardUtils.hideKeyboard(mActivity);
                mActivity = null;
            }
        });
        this.mActivity = activity;
    }

    /**
     * Keeps isOpen, the container's visibility and the toggle's checked state in step; open does
     * the same in reverse.
     */
    public void close() {
        isOpen = false;
        clContainer.setVisibility(GONE);
        tvToogle.setCheck(false);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_toogle:
                toogle();
                break;
            case R.id.bg_paper_direction:
                showPaperDirectionDialog();
                break;
            case R.id.bg_tail_direction:
                showTailDirectionDialog();
                break;
            case R.id.tv_add:
                // The add case stops at maxNum and the reduce case at 1, so the buttons alone keep
                // the count in 1..999.
                if (printNum < maxNum) {
                    printNum += 1;
                    showPrintNum();
                }
                break;
            case R.id.tv_reduce:
                if (printNum > 1) {
                    printNum -= 1;
                    showPrintNum();
                }
                break;
            case R.id.tv_print:
                if (callback != null) {
                    // Empty or non-numeric fields fall back to tail 0, start page 1 and end page
                    // maxPage. For example, with maxPage 5 and both page fields cleared while
                    // still focused, pages 1 to 5 are sent. Density is read straight from the seek
                    // bar at this moment.
                    callback.onPrint(paperDirection, sbDensity.getProgress(), tailDirection,
                            formatString(etTail.getText().toString(), 0),
                            printNum,
                            formatString(etStartPage.getText().toString(), 1),
                            formatString(etEndPage.getText().toString(), maxPage),type, paperType);
                }
                break;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Fields are normalised only when focus leaves them, which onInterceptTouchEvent triggers
        // by clearing focus on outside taps.
        if (!hasFocus) {
            switch (v.getId()) {
                case R.id.et_tail:
                    if (TextUtils.isEmpty(etTail.getText().toString())) {
                        etTail.setText("0");
                    }
                    break;
                case R.id.et_print_num:
                    // An empty field resets to 1. Unparsable text sets printNum to 1 but leaves
                    // the text as typed. Values above maxNum are cut to maxNum, so 1500 becomes
                    // 999.
                    String printNumString = etPrintNum.getText().toString();
                    if (TextUtils.isEmpty(printNumString)) {
                        etPrintNum.setText("1");
                        printNum = 1;
                    } else {
                        try {
                            printNum = Integer.parseInt(printNumString);
                        } catch (NumberFormatException e) {
                            printNum = 1;
                        }
                        if (printNum > maxNum) {
                            printNum = maxNum;
                            etPrintNum.setText(MessageFormat.format("{0}", maxNum));
                        } else if (printNum < 1) {
                            printNum = 1;
                            etPrintNum.setText("1");
                        }
                    }
                    tvReduce.setCheck(printNum > 1);
                    tvAdd.setCheck(printNum < maxNum);
                    break;
                case R.id.et_start_page:
                    // Starting from 0 means an empty or unparsable entry fails the range check
                    // below and is reset to 1, as is any page past maxPage. For example, with
                    // maxPage 4, entering 7 shows 1.
                    int startPage = 0;
                    String startPageString = etStartPage.getText().toString();
                    if (!TextUtils.isEmpty(startPageString)) {
                        try {
                            startPage = Integer.parseInt(startPageString);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    if (startPage < 1 || startPage > maxPage) {
                        etStartPage.setText("1");
                    }
                    break;
                case R.id.et_end_page:
                    // Follows the same rule as the start page, but an empty or out-of-range value
                    // is replaced with maxPage; with maxPage 4, entering 0 shows 4.
                    int endPage = 0;
                    String endPageString = etEndPage.getText().toString();
                    if (!TextUtils.isEmpty(endPageString)) {
                        try {
                            endPage = Integer.parseInt(endPageString);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    if (endPage < 1 || endPage > maxPage) {
                        etEndPage.setText(MessageFormat.format("{0}", maxPage));
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the down event is inspected. Each edit text whose visible rectangle misses the raw
        // touch point loses focus, which runs onFocusChange and normalises its value.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            boolean onClick = false;
            // One Rect is reused for all four checks, and each getGlobalVisibleRect call
            // overwrites it.
            Rect outRect = new Rect();
            etTail.getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                etTail.clearFocus();
            } else {
                onClick = true;
            }
            etStartPage.getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                etStartPage.clearFocus();
            } else {
                onClick = true;
            }
            etEndPage.getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                etEndPage.clearFocus();
            } else {
                onClick = true;
            }
            etPrintNum.getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                etPrintNum.clearFocus();
            } else {
                onClick = true;
            }
            // If the tap missed every field while the soft keyboard is up, the keyboard is hidden
            // and the gesture is intercepted. That tap then only dismisses the keyboard, and child
            // views do not receive it.
            if (!onClick && KeyBoardUtils.isSoftShowing(mActivity)) {
                KeyBoardUtils.hideKeyboard(etTail);
                KeyBoardUtils.hideKeyboard(etStartPage);
                KeyBoardUtils.hideKeyboard(etEndPage);
                KeyBoardUtils.hideKeyboard(etPrintNum);
                return true;
            } else {
                return super.onInterceptTouchEvent(ev);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Called at the end of initView, so the panel starts expanded.
     */
    public void open() {
        isOpen = true;
        clContainer.setVisibility(VISIBLE);
        tvToogle.setCheck(true);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Sets only the seek bar's current progress; its bounds stay as set in setDensitySeekBar.
     */
    public void setDensityRange(int defaultDensity) {
        sbDensity.setProgress(defaultDensity);
    }

    /**
     * Applies the same mapping as setPaperDirection, written out inline.
     */
    public void setDirection(int direction) {
        paperDirection = direction;
        if (paperDirection == 0) {
            tvPaperDirection.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_paper_left_s));
            tvPaperDirection.setText(getContext().getString(R.string.txt_arrow_left));
        } else if (paperDirection == 1) {
            tvPaperDirection.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_paper_right_s));
            tvPaperDirection.setText(getContext().getString(R.string.txt_arrow_right));
        } else if (paperDirection == 3) {
            tvPaperDirection.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_paper_bottom_s));
            tvPaperDirection.setText(getContext().getString(R.string.txt_arrow_bottom));
        } else if (paperDirection == 2) {
            tvPaperDirection.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_paper_top_s));
            tvPaperDirection.setText(getContext().getString(R.string.txt_arrow_top));
        }
    }

    /**
     * Total page count. It defaults to 1, which keeps the page row hidden and serves as the
     * fallback end page.
     */
    private int maxPage = 1;

    /**
     * Resets the range to the whole document: start 1 and end maxPage, so 3 gives 1 to 3, with
     * each cursor placed after its text. At one page or fewer the page row is hidden and the end
     * field shows 1.
     */
    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
        groupPage.setVisibility(this.maxPage > 1 ? VISIBLE : GONE);
        etStartPage.setText("1");
        etStartPage.setSelection(1);
        etEndPage.setText(maxPage > 1 ? MessageFormat.format("{0}", maxPage) : "1");
        etEndPage.setSelection(etEndPage.getText().length());
    }

    /**
     * Writes the field and printNum directly rather than through showPrintNum, so the plus and
     * minus buttons keep their previous state.
     */
    public void setMaxPrintNum(int maxPrintNum) {
        etPrintNum.setText(MessageFormat.format("{0}", maxPrintNum));
        printNum = maxPrintNum;
    }

    public void setPaperDirection(int direction) {
        paperDirection = direction;
        showPaperDirection();
    }

    /**
     * Seeds both the tail length and the tail direction, and moves the cursor after the last digit
     * so typing appends.
     */
    public void setTailDirection(int tail, int direction) {
        tailDirection = direction;
        String tailString = MessageFormat.format("{0}", tail);
        etTail.setText(tailString);
        etTail.setSelection(tailString.length());
        showTailDirection();
    }

    /**
     * Hides or shows only the tail row; the tail values are still sent on print.
     */
    public void showTail(boolean show) {
        groupTail.setVisibility(show ? VISIBLE : GONE);
    }

    public void toogle(){
        if(isOpen){
            close();
        } else {
            open();
        }
    }

    /**
     * Defaults to 2, the same value the paper_gap box sets.
     */
    private int paperType=2;

    /**
     * The arguments follow the order used in onClick: paper direction, density, tail direction,
     * tail length, copies, start page, end page, mode (type) and paperType.
     */
    public interface Callback {
        void onPrint(int printDirection, int density, int tailDirection, int tail, int num, int startPage, int endPage,int mode,int paperType);
    }
}
// 2 间隙纸
// 1连续纸
// 3黑标纸
