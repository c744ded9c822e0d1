/*
 * The imported PDF files of the PDF print list: the documents list's rows.
 */
package com.mideno.deliprint.mark.editor.adapter;

public class PdfStickerAdapter extends DocumentListAdapter {

    public interface Callback extends DocumentListAdapter.Callback {
    }
}
