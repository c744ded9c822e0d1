/*
 * Picks one of the eight pay code label designs: one row per design (its name, the current one
 * marked); a tap returns its type (0..7, the order the pay code screens build them in) and name.
 */
package com.mideno.deliprint.mark.view.paycode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.BaseActivity;

public class PayCodeTemplateActivity extends BaseActivity {

    public static void start(Activity activity, int currentType, int requestCode) {
        Intent intent = new Intent(activity, PayCodeTemplateActivity.class);
        intent.putExtra("type", currentType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_code_template);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        int current = getIntent().getIntExtra("type", 0);
        String[] names = getResources().getStringArray(R.array.pay_code_templates);
        LinearLayout container = findViewById(R.id.ll_templates);
        for (int i = 0; i < names.length; i++) {
            final int type = i;
            TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.item_pay_code_template, container, false);
            row.setText(names[i]);
            row.setSelected(i == current);
            row.setOnClickListener(v -> {
                Intent data = new Intent();
                data.putExtra("type", type);
                data.putExtra("name", names[type]);
                setResult(RESULT_OK, data);
                finish();
            });
            container.addView(row);
        }
    }
}
