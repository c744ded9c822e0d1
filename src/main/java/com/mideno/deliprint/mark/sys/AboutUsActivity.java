/*
 * Shows an about screen with a back button, a version label and agreement text whose links open
 * RuleActivity; the label joins a string resource with the launching intent's "version" extra.
 */
package com.mideno.deliprint.mark.sys;

import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.utils.HTagHandler;
import com.mideno.deliprint.mark.view.RuleActivity;

public class AboutUsActivity extends InitActivity implements View.OnClickListener {

    /**
     * These stay null until initView looks them up, so initData and initListener rely on it having
     * run first.
     */
    ImageView ivBack;
    TextView textVersion, tvAgreement;


    @Override
    public void initData() {
        String version = getIntent().getStringExtra("version");
        // Each tapped link in the parsed agreement text starts RuleActivity, passing the string
        // the handler supplies for that link as the "type" extra.
        tvAgreement.setText(HTagHandler.fromHtml(getString(R.string.txt_about_agreement), s -> {
            Intent intent = new Intent(mContext, RuleActivity.class);
            intent.putExtra("type", s);
            startActivity(intent);
        }));
        // Without LinkMovementMethod the TextView draws the links but ignores taps on them.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        String text = (String) getResources().getText(R.string.current_version);
        // If the intent carried no "version" extra, string concatenation appends the literal text
        // null.
        textVersion.setText(text+version);
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void initView() {
        ivBack = findViewById(R.id.iv_back);
        textVersion = findViewById(R.id.text_version);
        tvAgreement = findViewById(R.id.tv_agreement);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }
}
