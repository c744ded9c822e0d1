/*
 * Rows of the offline drafts kept on this device (FileFolder entries with their preview PNG):
 * the cloud documents' rows, with rename, move and delete buttons and a tap on the row reported
 * to the Callback.
 */
package com.mideno.deliprint.mark.file.adapter;

import com.mideno.deliprint.mark.view.adapter.CloudDocumentsAdapter;

public class FileHomKreaAdapter extends CloudDocumentsAdapter {

    public interface Callback extends CloudDocumentsAdapter.Callback {
    }
}
