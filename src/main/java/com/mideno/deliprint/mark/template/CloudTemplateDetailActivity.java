/*
 * One cloud template, fetched by its id (a scanned barcode or the printer's banner names it): its
 * picture, name and size, and a button that opens it in the label editor.
 */
package com.mideno.deliprint.mark.template;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.asynchttp.AsyncHelper;
import com.mideno.deliprint.mark.asynchttp.ObjectResponseHandler;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.editor.GapEditorActivity;
import com.mideno.deliprint.mark.template.bean.Template;

import java.text.MessageFormat;

public class CloudTemplateDetailActivity extends InitActivity {
    private Template mTemplate;

    /**
     * The id travels as a long extra under "templateId", which initData reads back.
     */
    public static void start(Activity activity, long templateId) {
        Intent intent = new Intent(activity, CloudTemplateDetailActivity.class);
        intent.putExtra("templateId", templateId);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_template_detail;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // When the extra is missing, the default 0 is sent as the id.
        AsyncHelper.getInstance().findTemplateById(getIntent().getLongExtra("templateId", 0), new ObjectResponseHandler<Template>() {
            @Override
            public void onSuccess(Template data) {
                // Kept so the confirm button can open it. Until this callback runs, mTemplate is
                // null and the button does nothing.
                mTemplate = data;
                ((TextView) findViewById(R.id.tv_name)).setText(data.getName());
                ((TextView) findViewById(R.id.tv_info)).setText(MessageFormat.format("{0}*{1}mm", data.getWidth(), data.getHeight()));
                // The default image shows while the picture loads and also when loading fails.
                ImageView logo = findViewById(R.id.iv_logo);
                Glide.with(logo).load(data.getPictureUrl()).placeholder(R.drawable.ic_default_img)
                        .error(R.drawable.ic_default_img).into(logo);
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the views keep their layout defaults and mTemplate stays null, so the
                // confirm button stays inert.
                showToast(getString(R.string.template_not_found));
            }
        });
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
    }

    /**
     * Handles the two views that initListener registered with this activity as their listener.
     */
    @Override
    public void onClick(int viewId) {
        switch (viewId) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_sure:
                // This guard covers taps made before the fetch succeeds or after it failed.
                if (mTemplate != null) {
                    GapEditorActivity.start(this, mTemplate);
                }
                break;
        }
    }
}
