/*
 * A text field that drops a list of choices below itself when tapped. Picking a choice shows it in
 * the field and hands it to the Callback; setDefaultText shows a value without calling back.
 */
package com.mideno.deliprint.mark.template.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;

/**
 * Keeps its own copy of the choices and builds a fresh popup on every tap.
 */
public class DropDownListView extends AppCompatTextView {
    private final ArrayList<String> mItems = new ArrayList<>();
    private Callback mCallback;
    private ListPopupWindow mPopup;

    public DropDownListView(Context context) {
        this(context, null);
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every tap on the field opens the list; a second tap does not close it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showList();
            }
        });
    }

    /**
     * The items are copied, so later changes to the caller's list don't reach the popup. The shown
     * text is left unchanged.
     */
    public void setItemsData(ArrayList<String> items) {
        mItems.clear();
        mItems.addAll(items);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Unlike a pick from the list, this never reaches the Callback.
     */
    public void setDefaultText(String text) {
        setText(text);
    }

    private void showList() {
        // With no choices yet, for example before data loads, a tap does nothing.
        if (mItems.isEmpty()) {
            return;
        }
        // mPopup keeps only the newest popup, so that its item listener can dismiss it.
        mPopup = new ListPopupWindow(getContext());
        mPopup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mItems));
        mPopup.setAnchorView(this);
        // Modal, so a tap outside dismisses the list instead of reaching the views below.
        mPopup.setModal(true);
        mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = mItems.get(position);
                // The text is set and the popup closed before the callback runs, so the callback
                // sees the new text.
                setText(item);
                mPopup.dismiss();
                // With no callback set, the pick is still shown in the field.
                if (mCallback != null) {
                    mCallback.onResult(item);
                }
            }
        });
        mPopup.show();
    }

    public interface Callback {
        void onResult(String result);
    }
}
