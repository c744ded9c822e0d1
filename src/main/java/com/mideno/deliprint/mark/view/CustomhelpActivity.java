/*
 * Shows a static help layout whose only action is the back button, which closes the screen.
 */
package com.mideno.deliprint.mark.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.BaseActivity;

public class CustomhelpActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.title_ly)
    RelativeLayout titleLy;
    @BindView(R.id.ly_gy)
    RelativeLayout lyGy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customhelp);
        ButterKnife.bind(this);
    }

    /**
     * Only img_back is bound, so the switch has a single case that finishes the activity.
     */
    @OnClick(R.id.img_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
