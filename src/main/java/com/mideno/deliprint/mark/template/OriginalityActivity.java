/*
 * Publishes a label as an original template (the editor opens it instead of printing for the
 * template-maker accounts): shows the label's picture and size, takes a name, uploads the picture
 * to the file store and sends the design to the server as a new template.
 */
package com.mideno.deliprint.mark.template;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnotra.sticker.p.a.StickerData;
import com.google.gson.Gson;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.asynchttp.AsyncHelper;
import com.mideno.deliprint.mark.asynchttp.ObjectResponseHandler;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.file.UploadManagerUtil;
import com.mideno.deliprint.mark.template.bean.Template;
import com.mideno.deliprint.mark.utils.SPUtil;
import com.mideno.deliprint.mark.utils.ThreadManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.MessageFormat;
import java.util.UUID;

/**
 * The template, design and picture are read only in onNewIntent. Until an intent is delivered
 * there, all three are null and upload() stops at its guard.
 */
public class OriginalityActivity extends InitActivity {
    private ImageView ivLabel;
    private TextView tvSize;
    private EditText etName;
    private Template mTemplate;
    private StickerData mStickerData;
    private byte[] mPicture;

    /**
     * The picture goes as bytes from SPUtil.getBytes and the design as a Serializable extra under
     * "panelData"; onNewIntent reads all three back under the same keys.
     */
    public static void start(Activity activity, Template template, Bitmap bitmap, StickerData stickerData) {
        Intent intent = new Intent(activity, OriginalityActivity.class);
        intent.putExtra("template", template);
        intent.putExtra("bitmap", SPUtil.getBytes(bitmap));
        intent.putExtra("panelData", stickerData);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_originality;
    }

    @Override
    public void initView() {
        ivLabel = findViewById(R.id.iv_label);
        tvSize = findViewById(R.id.tv_size);
        etName = findViewById(R.id.et_name);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each delivered intent overwrites all three fields, so an extra missing from the new
        // intent clears its earlier value.
        mTemplate = (Template) intent.getSerializableExtra("template");
        mStickerData = (StickerData) intent.getSerializableExtra("panelData");
        mPicture = intent.getByteArrayExtra("bitmap");
        if (mPicture != null) {
            // The preview is decoded from the same bytes that upload() later sends.
            ivLabel.setImageBitmap(BitmapFactory.decodeByteArray(mPicture, 0, mPicture.length));
        }
        if (mStickerData != null) {
            // For example a design of 40 by 30 shows "40*30mm".
            tvSize.setText(MessageFormat.format("{0}*{1}mm", mStickerData.getWidth(), mStickerData.getHeight()));
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_upload).setOnClickListener(this);
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_upload) {
            upload();
        }
    }

    /** The picture goes to the file store first; the template names it by its key. */
    private void upload() {
        String name = etName.getText().toString().trim();
        // One toast covers a blank name and a missing design or picture. Because of trim(), a name
        // of only spaces counts as blank.
        if (TextUtils.isEmpty(name) || mStickerData == null || mPicture == null) {
            showToast(getString(R.string.originality_no_name));
            return;
        }
        // The dialog stays up through the background upload and the server call; every exit path
        // below dismisses it.
        showLoadingDialog();
        // UploadManagerUtil.upload reports success as its return value, so it runs on a pool
        // thread rather than the main thread.
        ThreadManager.getShortPool().execute(() -> {
            // A random UUID in the key means two uploads don't share a name, for example
            // template_<uuid>.png.
            String key = MessageFormat.format("template_{0}.png", UUID.randomUUID());
            if (!UploadManagerUtil.getInstance().upload(mPicture, key)) {
                dismissLoadingDialog();
                // When the upload fails, no template is sent.
                runOnUiThread(() -> showToast(getString(R.string.txt_upload_img_error)));
                return;
            }
            // Back on the main thread, the template refers to the picture by its store key rather
            // than carrying the bytes.
            runOnUiThread(() -> addTemplate(name, key));
        });
    }

    private void addTemplate(String name, String pictureKey) {
        // The request body holds the name, the design's width, height and scale, the picture key,
        // the source template's id, and the stickers as a Gson JSON string.
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("width", mStickerData.getWidth());
            json.put("height", mStickerData.getHeight());
            json.put("scale", mStickerData.getScale());
            json.put("pictureUrl", pictureKey);
            // With no source template, the parent id is sent as 0.
            json.put("parentTemplateId", mTemplate != null ? mTemplate.getId() : 0);
            json.put("androidContent", new Gson().toJson(mStickerData.getStickers()));
        } catch (JSONException e) {
            // JSONObject.put throws only for a null name or a non-finite number such as a NaN
            // scale, and that surfaces here as a crash.
            throw new RuntimeException(e);
        }
        AsyncHelper.getInstance().addOriginality(json, new ObjectResponseHandler<Template>() {
            @Override
            public void onSuccess(Template data) {
                // On success the screen closes; the returned template is not used.
                dismissLoadingDialog();
                showToast(getString(R.string.save_sucess));
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissLoadingDialog();
                // The user stays on the screen with the name and picture intact. Pressing upload
                // again uploads the picture once more under a new key.
                showToast(getString(R.string.network_error_repost));
            }
        });
    }
}
