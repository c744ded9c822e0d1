/*
 * The bill designs to start a bill from (home grid "order list"): each has a header and a footer
 * picture and may bring its own lines. A tap opens EditBillActivity with the bill ("data"); "local"
 * tells it to edit the design's own lines rather than start from an empty one.
 */
package com.mideno.deliprint.mark.view.bill;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.BaseActivity;
import com.mideno.deliprint.mark.model.Bill;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        LinearLayout container = findViewById(R.id.ll_bills);
        for (Bill bill : getBills()) {
            TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.item_bill, container, false);
            row.setText(bill.getName());
            row.setOnClickListener(v -> {
                Intent intent = new Intent(this, EditBillActivity.class);
                intent.putExtra("data", bill);
                intent.putExtra("local", !bill.getContent().isEmpty());
                startActivity(intent);
            });
            container.addView(row);
        }
    }

    /** The designs of res/values (names, lines separated by "|") with their pictures in assets/bill. */
    private List<Bill> getBills() {
        String[] names = getResources().getStringArray(R.array.bill_names);
        String[] heads = getResources().getStringArray(R.array.bill_heads);
        String[] tails = getResources().getStringArray(R.array.bill_tails);
        String[] lines = getResources().getStringArray(R.array.bill_lines);
        String base = "file:///android_asset/bill/";
        List<Bill> bills = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            List<String> content = new ArrayList<>();
            if (!lines[i].isEmpty()) {
                content.addAll(Arrays.asList(lines[i].split("\\|")));
            }
            bills.add(new Bill(names[i], base + heads[i], base + tails[i], content));
        }
        return bills;
    }
}
