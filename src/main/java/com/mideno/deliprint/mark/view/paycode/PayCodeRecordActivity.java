/*
 * Lists saved payment-code records in a two-column grid and returns the tapped record's type, code
 * and name to the caller as an OK result. The list is read from and saved back to the
 * "SP_PAY_CODE" entry through SPUtil. recordList and the adapter share one list instance, so
 * changes to it must be followed by an adapter refresh. setEdit switches an edit mode that swaps
 * the toolbar controls and enables check-all and bulk delete; item taps return nothing while it is
 * on.
 */
package com.mideno.deliprint.mark.view.paycode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.BaseActivity;
import com.mideno.deliprint.mark.utils.SPUtil;
import com.mideno.deliprint.mark.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PayCodeRecordActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {


    @BindView(R.id.img_back)
    ImageView ivBack;
    @BindView(R.id.iv_set)
    ImageView ivSet;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_check_all)
    TextView tvCheckAll;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.ll_delete)
    LinearLayout llDelete;

    private PayCodeRecordAdapter adapter;
    private List<PayCodeRecord> recordList;

    /**
     * Started for a result so that the selected record comes back to the caller's onActivityResult
     * under requestCode.
     */
    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, PayCodeRecordActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_code_record);
        ButterKnife.bind(this);
        // Unchecked cast of the stored object. Nothing saved yields null, which becomes an empty
        // list so later isEmpty and loop calls are safe.
        recordList = (List<PayCodeRecord>) SPUtil.readObject("SP_PAY_CODE");
        if (null == recordList) {
            recordList = new ArrayList<>();
        }
        adapter = new PayCodeRecordAdapter(recordList);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        // The adapter shows this view in place of the grid while the list is empty.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view_pay_code_record, null, false);
        adapter.setEmptyView(emptyView);
        adapter.setOnItemClickListener(this);
    }

    /**
     * Puts the adapter in or out of edit mode. It also swaps back for cancel and settings for
     * check-all, and shows the delete bar only while editing.
     */
    private void setEdit(boolean isEdit) {
        if (!isEdit) {
            adapter.setEdit(false);
            ivBack.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.GONE);
            ivSet.setVisibility(View.VISIBLE);
            tvCheckAll.setVisibility(View.GONE);
            llDelete.setVisibility(View.GONE);
        } else {
            adapter.setEdit(true);
            ivBack.setVisibility(View.GONE);
            tvCancel.setVisibility(View.VISIBLE);
            ivSet.setVisibility(View.GONE);
            tvCheckAll.setVisibility(View.VISIBLE);
            llDelete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps only unchecked records. Example: 5 records with 2 checked leaves 3, which are saved
     * with a toast. If nothing is checked, the sizes match and nothing is saved or shown. The
     * shared list is cleared and refilled rather than replaced, so recordList and the adapter
     * still match. Edit mode ends once the list is empty.
     */
    public void deleteRecord() {
        List<PayCodeRecord> newList = new ArrayList<>();
        for (PayCodeRecord record : recordList) {
            if (!record.isCheck()) {
                newList.add(record);
            }
        }
        if (newList.size() != recordList.size()) {
            recordList.clear();
            recordList.addAll(newList);
            adapter.setNewData(recordList);
            SPUtil.saveObject("SP_PAY_CODE", recordList);
            ToastUtil.showShort(this, "删除成功");
            if (recordList.isEmpty()) {
                setEdit(false);
            }

        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps in edit mode are ignored here; outside it, the record at position in the adapter's
        // data becomes the result.
        if (!this.adapter.isEdit()) {
            PayCodeRecord record = this.adapter.getData().get(position);
            Intent intent = new Intent();
            intent.putExtra("type", record.getType());
            intent.putExtra("code", record.getCode());
            intent.putExtra("name", record.getName());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @OnClick({R.id.img_back, R.id.iv_set, R.id.tv_cancel, R.id.tv_check_all, R.id.tv_delete})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.iv_set:
                // Edit mode can't be entered with no records.
                if (!recordList.isEmpty()) {
                    setEdit(true);
                }
                break;
            case R.id.tv_cancel:
                setEdit(false);
                break;
            case R.id.tv_check_all:
                // Marks every record as checked; this only ever sets checks and never clears them.
                // The full refresh then redraws all items.
                for (PayCodeRecord record : recordList) {
                    record.setCheck(true);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_delete:

                deleteRecord();
                break;
        }
    }
}
