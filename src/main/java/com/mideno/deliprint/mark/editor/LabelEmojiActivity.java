/*
 * Icon picker of the label editor: lists the icons the server offers (getLogoList), by type, and
 * on a tap downloads the chosen icon into the logo folder (once; later picks use the stored file)
 * and returns RESULT_OK with "path", the downloaded file to show, and "truepath", the icon's
 * address that the sticker keeps.
 */
package com.mideno.deliprint.mark.editor;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.Contants;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.http.MidenoService;
import com.mideno.deliprint.mark.http.ParamUtil;
import com.mideno.deliprint.mark.http.ServiceInterface;
import com.mideno.deliprint.mark.model.LogoBO;
import com.mideno.deliprint.mark.model.LogoContentBO;
import com.mideno.deliprint.mark.model.LogoSortBO;
import com.mideno.deliprint.mark.utils.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LabelEmojiActivity extends InitActivity {
    private LinearLayout llType;
    private GridView gvIcon;
    /**
     * Backs the grid: positions in the grid index this list directly, and each load replaces its
     * whole content.
     */
    private final List<LogoContentBO> iconList = new ArrayList<>();
    /**
     * The inner adapter reads iconList directly, so it needs only notifyDataSetChanged after a
     * load.
     */
    private final IconAdapter adapter = new IconAdapter();

    @Override
    public int getLayoutId() {
        return R.layout.activity_label_emoji;
    }

    @Override
    public void initView() {
        llType = findViewById(R.id.ll_type);
        gvIcon = findViewById(R.id.gv_icon);
        gvIcon.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // A null type makes the first request also return the type list.
        loadIcons(null);
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        // The tapped position indexes iconList, which is only replaced on the UI thread, so it
        // matches what the grid shows.
        gvIcon.setOnItemClickListener((parent, view, position, id) -> download(iconList.get(position)));
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.iv_back) {
            finish();
        }
    }

    /** Without a type the server answers its types and the icons of the first one. */
    private void loadIcons(String typeName) {
        // With no type the request carries no type_name key at all, which marks it as the initial
        // load.
        HashMap<String, Object> map = new HashMap<>();
        if (typeName != null) {
            map.put("type_name", typeName);
        }
        MidenoService.postWithLoding(this, ParamUtil.requestParams(map), ServiceInterface.getLogoList, (isSuccess, msg, json) -> {
            // On failure a toast is shown and the type bar and grid keep their current content.
            if (!isSuccess) {
                showToast(msg);
                return;
            }
            LogoBO logoBO = JSON.parseObject(json, LogoBO.class);
            // The type bar is built only on the initial load; tapping a type reloads the icons but
            // keeps the bar.
            if (typeName == null) {
                showTypes(logoBO.getTypelist());
            }
            // Cleared before filling so icons of the previous type do not stay in the grid.
            iconList.clear();
            iconList.addAll(logoBO.getDatalist());
            adapter.notifyDataSetChanged();
        });
    }

    private void showTypes(List<LogoSortBO> types) {
        // Removing the old tabs first keeps a rebuild from duplicating them.
        llType.removeAllViews();
        for (LogoSortBO type : types) {
            TextView tvType = new TextView(this);
            tvType.setText(type.getType_name());
            tvType.setGravity(Gravity.CENTER);
            tvType.setPadding(30, 0, 30, 0);
            tvType.setTextColor(getResources().getColor(R.color.color_333333));
            // Each tab reloads by its type name, so the request carries type_name and the bar
            // stays.
            tvType.setOnClickListener(v -> loadIcons(type.getType_name()));
            llType.addView(tvType, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void download(LogoContentBO icon) {
        showLoadingDialog();
        // Network and file work run on a pool thread; every UI change goes back through
        // runOnUiThread.
        ThreadManager.getShortPool().execute(() -> {
            // The file is named by the icon's id inside the logo folder, so an icon already on
            // disk is returned without downloading again, even if its picture address has changed
            // since.
            File file = new File(Contants.PATH_STICKER_LOGO, icon.getId());
            try {
                if (!file.exists()) {
                    // The result of mkdirs is not checked; if the folder cannot be made, opening
                    // the file stream throws IOException and the failure path runs.
                    file.getParentFile().mkdirs();
                    save(icon.getPicture(), file);
                }
                runOnUiThread(() -> {
                    dismissLoadingDialog();
                    Intent intent = new Intent();
                    intent.putExtra("path", file.getPath());
                    // path is the local copy to draw now; truepath is the remote picture address
                    // the sticker keeps.
                    intent.putExtra("truepath", icon.getPicture());
                    setResult(RESULT_OK, intent);
                    finish();
                });
            } catch (IOException e) {
                // A failed download deletes the partial file, so the exists check cannot later
                // reuse a truncated icon and the next pick downloads again.
                file.delete();
                runOnUiThread(() -> {
                    dismissLoadingDialog();
                    showToast(getString(R.string.icon_download_fail));
                });
            }
        });
    }

    /**
     * Streams the body of url into file, with a 10 s connect and 30 s read timeout; any answer
     * other than 200 throws IOException before the file is opened.
     */
    private static void save(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            // Disconnects in finally, so the connection is also released when a non-200 answer
            // throws.
            connection.disconnect();
        }
    }

    /**
     * Reads iconList of the enclosing activity, so it has no data of its own.
     */
    private class IconAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return iconList.size();
        }

        @Override
        public Object getItem(int position) {
            return iconList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; the items have no stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every view this adapter makes is an ImageView, so a recycled convertView can be cast
            // and reused.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(LabelEmojiActivity.this);
                // 72 dp converted to pixels: at density 2.0 each cell is 144 × 144 px.
                int size = (int) (72 * getResources().getDisplayMetrics().density);
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            LogoContentBO icon = iconList.get(position);
            // Shows picture_show when set, otherwise the same picture address that is downloaded.
            Glide.with(LabelEmojiActivity.this).load(icon.getPicture_show() != null ? icon.getPicture_show() : icon.getPicture()).into(imageView);
            return imageView;
        }
    }
}
