/*
 * Edits a text sticker: its text, bold, underline, skew, horizontal or vertical writing, size,
 * letter and line spacing, and font. setData hands in the fonts, the sticker (its current values
 * fill the fields, sizes divided by the editor's scale) and that scale; each change goes straight
 * to the Callback. A server font is downloaded into the local font folder before it is applied; a
 * font file the user imports (setPathData) is copied into the imported-fonts folder, added to the
 * list and applied. The dialog closes itself when the host's lifecycle ends.
 */
package com.mideno.deliprint.mark.editor.view;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.galnotra.sticker.p.e.CharactersDrawView;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.LocalCache;
import com.mideno.deliprint.mark.editor.bean.TTF;
import com.mideno.deliprint.mark.utils.ThreadManager;
import com.mideno.deliprint.mark.widget.BaseDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class TextStickerEditDialog extends BaseDialog {
    /**
     * Progress 0 on the size bar means size 4. The listener adds this offset and setData subtracts
     * it, so progress 8 is size 12.
     */
    private static final int MIN_TEXT_SIZE = 4;
    /**
     * mActivity is kept so that a finished download can report through runOnUiThread.
     */
    private final Activity mActivity;
    private Callback mCallback;
    /**
     * setData replaces this with the caller's own list, not a copy. Selection marks and imported
     * fonts added by setPathData therefore show up in that list too.
     */
    private List<TTF> mTtfList = new ArrayList<>();
    private EditText etText;
    private CheckBox cbBold, cbUnderline, cbSkew, cbVertical;
    private SeekBar sbTextSize, sbLetterSpace, sbLineSpace;
    private TextView tvTextSize;
    private ListView lvFont;
    /** Set while setData fills the fields, so the fill is not reported as the user's edit. */
    private boolean mFilling;

    public interface Callback {
        void onText(String text);

        void onTextGravity(boolean horizontal);

        void onTextSkew(boolean skew);

        void onTextUnderline(boolean underline);

        void onTextBold(boolean bold);

        void onTTF(TTF ttf);

        void onTextSize(int textSize);

        void onLetterSpace(float percent);

        void onLineSpace(float percent);

        void onImportFonts(View view);
    }

    public TextStickerEditDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        setGravity(Gravity.BOTTOM);
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_text_sticker_edit;
    }

    @Override
    public void initViews() {
        etText = findViewById(R.id.et_text);
        cbBold = findViewById(R.id.cb_bold);
        cbUnderline = findViewById(R.id.cb_underline);
        cbSkew = findViewById(R.id.cb_skew);
        cbVertical = findViewById(R.id.cb_vertical);
        sbTextSize = findViewById(R.id.sb_text_size);
        sbLetterSpace = findViewById(R.id.sb_letter_space);
        sbLineSpace = findViewById(R.id.sb_line_space);
        tvTextSize = findViewById(R.id.tv_text_size);
        lvFont = findViewById(R.id.lv_font);
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_import_font).setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onImportFonts(v);
            }
        });
        // Each edit sends the whole current text once the change is complete, in afterTextChanged.
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mFilling && mCallback != null) {
                    mCallback.onText(s.toString());
                }
            }
        });
        cbBold.setOnCheckedChangeListener((b, checked) -> {
            if (!mFilling && mCallback != null) {
                mCallback.onTextBold(checked);
            }
        });
        cbUnderline.setOnCheckedChangeListener((b, checked) -> {
            if (!mFilling && mCallback != null) {
                mCallback.onTextUnderline(checked);
            }
        });
        cbSkew.setOnCheckedChangeListener((b, checked) -> {
            if (!mFilling && mCallback != null) {
                mCallback.onTextSkew(checked);
            }
        });
        cbVertical.setOnCheckedChangeListener((b, checked) -> {
            if (!mFilling && mCallback != null) {
                // The checkbox means vertical, but the Callback takes horizontal, so the value is
                // inverted: checked reports false.
                mCallback.onTextGravity(!checked);
            }
        });
        sbTextSize.setOnSeekBarChangeListener(new Seek() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label is updated even while mFilling is set, so it always shows the size the
                // bar stands for.
                tvTextSize.setText(MessageFormat.format("{0}", progress + MIN_TEXT_SIZE));
                if (!mFilling && mCallback != null) {
                    mCallback.onTextSize(progress + MIN_TEXT_SIZE);
                }
            }
        });
        sbLetterSpace.setOnSeekBarChangeListener(new Seek() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!mFilling && mCallback != null) {
                    // Letter spacing is progress / 100, so progress 5 reports 0.05. setData
                    // multiplies by 100 to go back.
                    mCallback.onLetterSpace(progress / 100f);
                }
            }
        });
        sbLineSpace.setOnSeekBarChangeListener(new Seek() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!mFilling && mCallback != null) {
                    // Line spacing is reported as the raw progress. setData fills the bar with the
                    // sticker's spacing divided by scale, so 12 at scale 2 gives progress 6.
                    mCallback.onLineSpace(progress);
                }
            }
        });
        // The position indexes mTtfList directly; showFonts builds its names in the same order.
        lvFont.setOnItemClickListener((parent, view, position, id) -> selectFont(mTtfList.get(position)));
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Each call adds another observer. On ON_DESTROY of that lifecycle, the observer dismisses the
     * dialog.
     */
    public void setLifecycle(Lifecycle lifecycle) {
        lifecycle.addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                dismiss();
            }
        });
    }

    /** Fills the fields from the sticker (none: the defaults); scale is the editor's paper scale. */
    public void setData(List<TTF> ttfList, CharactersDrawView sticker, float scale) {
        // The list is stored before the fill so that the selection marks and showFonts use it.
        mTtfList = ttfList;
        mFilling = true;
        if (sticker != null) {
            etText.setText(sticker.getText());
            etText.setSelection(etText.getText().length());
            cbBold.setChecked(sticker.isFakeBoldText());
            cbUnderline.setChecked(sticker.ismUnderline());
            cbSkew.setChecked(sticker.ismSkew());
            cbVertical.setChecked(sticker.isVertical());
            // A scale of 0 or below is treated as 1 to keep the divisions below from blowing up.
            // Example: a text size of 24 at scale 2 gives 12, so progress 12 - 4 = 8.
            float s = scale > 0 ? scale : 1;
            sbTextSize.setProgress(Math.max(0, Math.round(sticker.getTextSize() / s) - MIN_TEXT_SIZE));
            // Letter spacing 0.05 becomes progress 5, the reverse of the listener's / 100.
            sbLetterSpace.setProgress(Math.round(sticker.getLetterSpacing() * 100));
            sbLineSpace.setProgress(Math.round(sticker.getLineSpacing() / s));
            // Only the font whose id equals the sticker's typeface value is marked selected; all
            // others are cleared.
            for (TTF ttf : mTtfList) {
                ttf.setSelect(ttf.getId() == sticker.getTypeface());
            }
        } else {
            // With no sticker only the text is cleared. The checkboxes, seek bars and font marks
            // keep the values from the last fill.
            etText.setText("");
        }
        // The label is set here as well because SeekBar does not call onProgressChanged when the
        // progress is set to the value it already has.
        tvTextSize.setText(MessageFormat.format("{0}", sbTextSize.getProgress() + MIN_TEXT_SIZE));
        mFilling = false;
        showFonts();
    }

    /**
     * The font list is rebuilt from mTtfList each time. If several fonts are marked selected, the
     * last one is checked; if none is, no row is checked.
     */
    private void showFonts() {
        List<String> names = new ArrayList<>();
        int selected = -1;
        for (int i = 0; i < mTtfList.size(); i++) {
            names.add(mTtfList.get(i).getName());
            if (mTtfList.get(i).isSelect()) {
                selected = i;
            }
        }
        // Single-choice mode lets setItemChecked show the selected font with a radio mark.
        lvFont.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvFont.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, names));
        if (selected >= 0) {
            lvFont.setItemChecked(selected, true);
        }
    }

    /** Applies a font; a server font not yet on this device is downloaded first. */
    private void selectFont(TTF ttf) {
        // The selection is marked by identity: only this TTF object becomes selected.
        for (TTF item : mTtfList) {
            item.setSelect(item == ttf);
        }
        // Imported fonts are looked up by getNameDownLoadPath and server fonts by getDownLoadPath.
        // A null path, or a file already present at the path, applies the font at once without a
        // download.
        String path = ttf.isImportFonts() ? ttf.getNameDownLoadPath(getContext()) : ttf.getDownLoadPath(getContext());
        if (path == null || new File(path).isFile()) {
            if (mCallback != null) {
                mCallback.onTTF(ttf);
            }
            return;
        }
        // The download runs on the download pool, off the main thread. Its result is posted back
        // through mActivity, so onTTF always runs on the main thread.
        ThreadManager.getDownloadPool().execute(() -> {
            boolean ok = download(ttf.getUrl(), new File(path));
            mActivity.runOnUiThread(() -> {
                // A failed download reports nothing. The selection marks set above stay as they
                // are.
                if (ok && mCallback != null) {
                    mCallback.onTTF(ttf);
                }
            });
        });
    }

    private static boolean download(String url, File target) {
        // Data is written to a ".part" file and renamed only when complete. A cut-off download
        // therefore never sits at the target path where selectFont's isFile check would take it as
        // finished.
        File part = new File(target.getPath() + ".part");
        try {
            // The result of mkdirs is not checked. A missing folder shows up as an exception from
            // FileOutputStream, which the catch below handles.
            target.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream. With a non-empty buffer it does not
                // return 0 before that.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Try-with-resources closes both streams before this finally block runs, so the
                // connection is disconnected last.
                connection.disconnect();
            }
            // The rename's result is the result: true only when the finished file now sits at the
            // target path.
            return part.renameTo(target);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception removes the partial file and returns false, so selectFont reports
            // nothing.
            part.delete();
            return false;
        }
    }

    /** A font file picked by the user: copied into the imported-fonts folder, listed and applied. */
    public void setPathData(Uri uri) {
        // A null uri is ignored, for example when the picker returns nothing.
        if (uri == null) {
            return;
        }
        Context context = getContext();
        String name = displayName(context, uri);
        // The copy is named after its display name inside the "imfonts" folder. Importing another
        // file with the same name overwrites the earlier copy.
        File target = new File(LocalCache.getTTFLocalPath(context) + "/imfonts", name);
        try {
            target.getParentFile().mkdirs();
            try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the copy fails, the method returns before the font list or the selection is
            // touched.
            return;
        }
        TTF imported = null;
        // An earlier imported entry with the same name is reused instead of being added twice. If
        // several match, the last one wins.
        for (TTF ttf : mTtfList) {
            if (ttf.isImportFonts() && name.equals(ttf.getName())) {
                imported = ttf;
            }
        }
        if (imported == null) {
            imported = new TTF();
            imported.setName(name);
            imported.setImportFonts(true);
            // Imported fonts get ids below the default font's -1, one per font.
            imported.setId(-2 - mTtfList.size());
            // Example: with 5 fonts in the list, the new entry gets id -7, and the next import (6
            // fonts) gets -8.
            mTtfList.add(imported);
        }
        // selectFont marks and applies the font first; showFonts then rebuilds the list so the new
        // entry appears checked.
        selectFont(imported);
        showFonts();
    }

    /**
     * The name comes from the provider's DISPLAY_NAME column when there is one. Otherwise the
     * uri's last path segment is used, and "font.ttf" when that is null too.
     */
    private static String displayName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0 && cursor.getString(index) != null) {
                    // File.getName keeps only the last path part of the display name.
                    return new File(cursor.getString(index)).getName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String path = uri.getLastPathSegment();
        return path == null ? "font.ttf" : new File(path).getName();
    }

    /**
     * Seek gives empty touch-start and touch-stop methods, so the seek bar listeners above only
     * need to override onProgressChanged.
     */
    private abstract static class Seek implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
