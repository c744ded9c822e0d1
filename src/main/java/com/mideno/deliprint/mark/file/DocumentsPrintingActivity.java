/*
 * Lists the documents kept in the app's allFile cache folder, filters them by type tab, imports
 * new ones, deletes ticked ones and opens one for print settings. Imports come from a shared
 * intent or a document picker and pass through one Handler as message codes: 100 copies the Uri
 * into the folder, 101 hands a copied doc, docx or txt file to FilePrintUtil.wordBitMap, and 110
 * opens FilePrintSettingsActivity for a tapped row. Ticks reported by the adapter collect in
 * checkPDFList for deletion. initView must run before initListener and initData, which use its
 * views and adapter.
 */
package com.mideno.deliprint.mark.file;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.base.IntentCallBackInterface;
import com.mideno.deliprint.mark.base.LocalCache;
import com.mideno.deliprint.mark.editor.adapter.DocumentListAdapter;
import com.mideno.deliprint.mark.editor.view.FileImportDialog;
import com.mideno.deliprint.mark.editor.view.ImportFileDialog;
import com.mideno.deliprint.mark.language.LanguageUtil;
import com.mideno.deliprint.mark.utils.FilePrintUtil;
import com.mideno.deliprint.mark.utils.FileUtil;
import com.mideno.deliprint.mark.utils.Util;
import com.mideno.deliprint.mark.widget.StyleTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocumentsPrintingActivity extends InitActivity implements View.OnClickListener {

    public static final String TAG = "DocumentsPrintingActivity";
    ImageView ivBack;
    StyleTextView tvTitle;
    ImageView ivEdit;
    TextView tvOwn;
    TextView tvPdf;
    TextView tvTxt;
    TextView tvWord;
    ImageView ivOwn;
    ImageView ivPdf;
    ImageView ivWord;
    ImageView ivTxt;
    public RecyclerView rvDocuments;
    /**
     * Static, so every instance of this activity shares one adapter; each initView call replaces
     * it with a new, empty one.
     */
    public static DocumentListAdapter documentListAdapter;
    private Button bnImportDocuments;
    private Button bnDeleteDocuments;
    private ArrayList<File> list;

    private FileImportDialog fileImportDialog;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Files ticked in edit mode, kept free of duplicates by pdfCallback.onCheck and emptied
     * whenever edit mode is toggled; deleteExcel removes exactly these files.
     */
    private final List<File> checkPDFList = new ArrayList<>();

    /**
     * Launches this screen from the given activity with no extras.
     */
    public static void start(Activity mContext) {
        Intent intent = new Intent(mContext, DocumentsPrintingActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        if (documentListAdapter != null && rvDocuments != null && rvDocuments.getAdapter() == documentListAdapter) {
            documentListAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_documents_printing;
    }

    @Override
    public void initData() {

        // Starts with the all-files tab highlighted, to match the unfiltered list loaded below.
        tvOwn.setTextColor(Color.RED);
        ivOwn.setImageResource(R.drawable.line_red);
        // The list is read from the allFile folder that copyExcel writes into.
        ArrayList<File> allDataFileName = FileUtil.getAllDataFileName(getExternalCacheDir().getAbsolutePath() + "/allFile");
        documentListAdapter.setList(allDataFileName);
        // The adapter already holds the folder listing when it is attached, so the first rows
        // bound are the real files.
        rvDocuments.setAdapter(documentListAdapter);
        View viewEmpty = LayoutInflater.from(mContext).inflate(R.layout.empty_default, null);
        documentListAdapter.setEmptyView(viewEmpty);
    }

    @Override
    public void initListener() {
        tvOwn.setOnClickListener(this);
        tvWord.setOnClickListener(this);
        tvPdf.setOnClickListener(this);
        tvTxt.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivEdit.setOnClickListener(this);
        bnImportDocuments.setOnClickListener(this);
        bnDeleteDocuments.setOnClickListener(this);
        // Routes row ticks and taps from the adapter into pdfCallback; the adapter must already
        // exist, so initView has to have run.
        documentListAdapter.setCallback(pdfCallback);
    }

    /**
     * Binds every view and gives the RecyclerView a vertical layout manager; the adapter created
     * here is attached later in initData.
     */
    @Override
    public void initView() {

        tvOwn = (TextView) findViewById(R.id.tv_own);
        tvWord = (TextView) findViewById(R.id.tv_word);
        tvPdf = (TextView) findViewById(R.id.tv_pdf);
        tvTxt = (TextView) findViewById(R.id.tv_txt);
        ivOwn = (ImageView) findViewById(R.id.iv_own);
        ivWord = (ImageView) findViewById(R.id.iv_word);
        ivPdf = (ImageView) findViewById(R.id.iv_pdf);
        ivTxt = (ImageView) findViewById(R.id.iv_txt);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (StyleTextView) findViewById(R.id.tv_title);
        ivEdit = (ImageView) findViewById(R.id.iv_edit);
        tvTitle.setText(R.string.documents_printing);
        rvDocuments = (RecyclerView) findViewById(R.id.rv_documents);
        bnImportDocuments = (Button) findViewById(R.id.bn_import_documents);
        bnDeleteDocuments = (Button) findViewById(R.id.bn_delete_documents);

        documentListAdapter = new DocumentListAdapter();
        rvDocuments.setLayoutManager(new LinearLayoutManager(mContext));

    }


    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id. The four tab branches share one pattern: the chosen
        // label turns red with an underline drawable, the others turn black with their drawable
        // cleared by resource 0, and renovateData reloads the list with that tab's key.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_edit) {
            edit();
        } else if (id == R.id.bn_import_documents) {
            // Language ids 0 and 1 get the cached FileImportDialog; every other id gets a new
            // ImportFileDialog on each tap.
            if (LanguageUtil.getLanguageNoDefault(mContext).getId() == 0 || LanguageUtil.getLanguageNoDefault(mContext).getId() == 1) {
                Log.d("documents,", "中文");
                showFileImportDialog();
            } else {
                Log.d("documents,","海外");
                overseasImport();
            }

        } else if (id == R.id.bn_delete_documents) {
            deleteExcel();
        } else if (id == R.id.tv_own) {

            tvOwn.setTextColor(Color.RED);
            ivOwn.setImageResource(R.drawable.line_red);
            tvWord.setTextColor(Color.BLACK);
            ivWord.setImageResource(0);
            tvPdf.setTextColor(Color.BLACK);
            ivPdf.setImageResource(0);
            tvTxt.setTextColor(Color.BLACK);
            ivTxt.setImageResource(0);
            // The key is spelled "onw" and has to match the comparison in renovateData, since an
            // unmatched key leaves the list as it was.
            renovateData("onw");
        } else if (id == R.id.tv_word) {

            tvOwn.setTextColor(Color.BLACK);
            ivOwn.setImageResource(0);
            tvWord.setTextColor(Color.RED);
            ivWord.setImageResource(R.drawable.line_red);
            tvPdf.setTextColor(Color.BLACK);
            ivPdf.setImageResource(0);
            tvTxt.setTextColor(Color.BLACK);
            ivTxt.setImageResource(0);
            renovateData("word");
        } else if (id == R.id.tv_pdf) {

            tvOwn.setTextColor(Color.BLACK);
            ivOwn.setImageResource(0);
            tvWord.setTextColor(Color.BLACK);
            ivWord.setImageResource(0);
            tvPdf.setTextColor(Color.RED);
            ivPdf.setImageResource(R.drawable.line_red);
            tvTxt.setTextColor(Color.BLACK);
            ivTxt.setImageResource(0);
            renovateData("pdf");
        } else if (id == R.id.tv_txt) {
            tvOwn.setTextColor(Color.BLACK);
            ivOwn.setImageResource(0);
            tvWord.setTextColor(Color.BLACK);
            ivWord.setImageResource(0);
            tvPdf.setTextColor(Color.BLACK);
            ivPdf.setImageResource(0);
            tvTxt.setTextColor(Color.RED);
            ivTxt.setImageResource(R.drawable.line_red);
            renovateData("txt");
        }
    }

    /**
     * Receives row events from the adapter: onCheck keeps checkPDFList in step with each tick, and
     * onClick hands the tapped file to the handler rather than opening it here.
     */
    public DocumentListAdapter.Callback pdfCallback = new DocumentListAdapter.Callback() {
        @Override
        public void onCheck(File file, boolean b) {
            // The contains checks stop a file from being added twice and make a repeated untick do
            // nothing.
            if (b) {
                if (!checkPDFList.contains(file))
                    checkPDFList.add(file);
            } else {
                if (checkPDFList.contains(file))
                    checkPDFList.remove(file);
            }
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onClick(File item) {

            Log.d("docum,", "onClick,item:");
            // Code 110 is FILE_CONVERSION; the handler reads obj back as a File.
            Message message = handler.obtainMessage();
            message.what = 110;
            message.obj = item;
            handler.sendMessage(message);
        }
    };

    /**
     * 处理分享進來的文件
     *
     * @param intent
     */
    @SuppressLint("LongLogTag")
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Uri uri;
        Log.d(TAG, "onNewIntent,intent:" + intent.getData());

        // Only a logged-in user, by the in-memory flag or by account info loaded through
        // LocalCache, may import; anyone else is sent to the login screen and the intent is
        // dropped.
        if (LocalCache.isLogin || LocalCache.getAccountInfo(mContext)) {
            uri = intent.getData();
            Log.d(TAG, "uri---->" + uri);
            // Only paths ending in .pdf, .doc, .docx or .txt are taken, matched case-sensitively,
            // so /x/Report.PDF is ignored without any message.
            if (uri != null && isDocument(uri.getPath())) {

                // The loading dialog shown before posting code 100 (COPYING_FLIES) is closed in
                // copyExcel for a PDF, or after the NEW_PDF step for the other types.
                showLoadingDialog();
                Message message = handler.obtainMessage();
                message.what = 100;
                message.obj = uri;
                handler.sendMessage(message);
            }
        } else {
            LocalCache.toLoginActivity(mActivity);
        }
    }

    /** A name ending in .pdf, .doc, .docx or .txt, matched case-sensitively. */
    private static boolean isDocument(String name) {
        return name.endsWith(".pdf") || name.endsWith(".doc") || name.endsWith(".docx") || name.endsWith(".txt");
    }

    /**
     * 保存file文件
     */
    @SuppressLint("LongLogTag")
    private void copyExcel(Uri uri) {

        // The extension check is repeated here because Uris from the document picker reach this
        // method through code 100 without any filtering; as in ExcelListActivity, the name a
        // content Uri resolves to counts too, as its path may have no extension.
        String fileName = FileUtil.fileFromUriPath(getContentResolver(), uri);
        if (uri != null && (isDocument(uri.getPath()) || (fileName != null && isDocument(fileName)))) {

            showLoadingDialog();
            // FileUtil.copyFileFromUri is given the resolver, the Uri and the allFile folder of
            // the external cache; the extension of the path it returns decides the next step.
            String path = FileUtil.copyFileFromUri(getContentResolver(), uri, getExternalCacheDir().getAbsolutePath() + "/allFile");

            // Any exception in this block, for example from a null path, is printed and the
            // loading dialog is closed; the list refresh below still runs.
            try {
                // Doc, docx and txt files go on as code 101 (NEW_PDF) so the handler passes them
                // to FilePrintUtil.wordBitMap; a PDF needs no such step, so only the loading
                // dialog is closed.
                if (path.endsWith(".doc") || path.endsWith(".docx")|| path.endsWith(".txt")) {
                    Message message = handler.obtainMessage();
                    message.what = 101;
                    message.obj = path;
                    handler.sendMessage(message);
                }else {
                    dismissLoadingDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
                dismissLoadingDialog();
            }

            ArrayList<File> allDataFileName = FileUtil.getAllDataFileName(getExternalCacheDir().getAbsolutePath() + "/allFile");
            // An empty folder listing leaves the adapter's current list untouched; otherwise the
            // list is replaced by every file in the folder, whichever type tab is highlighted.
            if (allDataFileName.size() != 0) {

                documentListAdapter.setList(allDataFileName);
                documentListAdapter.notifyDataSetChanged();
            }

        } else {
            dismissLoadingDialog();
        }

    }

    /**
     * Built with the default constructor, so messages run one at a time on the thread that created
     * the activity, after the posting callback returns. Each code expects its own obj type: String
     * for NEW_PDF, Uri for COPYING_FLIES and File for FILE_CONVERSION.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("LongLogTag")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case NEW_PDF:

                    String object = (String) msg.obj;
                    File file = new File(object);
                    // Runs synchronously inside handleMessage, so the loading dialog closes only
                    // once wordBitMap returns.
                    FilePrintUtil.wordBitMap(mContext, file);
                    dismissLoadingDialog();
                    break;
                case COPYING_FLIES:
                    Uri uri = (Uri) msg.obj;
                    if (uri != null) {
                        copyExcel(uri);
                    }
                    break;
                case FILE_CONVERSION:
                    File item = (File) msg.obj;
                    // A PDF is passed to FilePrintSettingsActivity by its own path under the extra
                    // name "bitmap".
                    if (item.getPath().endsWith(".pdf")) {
                        Log.d("docum,", "onClick,item,pdf:");
                        Intent intent1 = new Intent(mContext, FilePrintSettingsActivity.class);
                        intent1.putExtra("bitmap", item.getPath());
                        startActivity(intent1);
                    } else if (item.getPath().endsWith(".doc") || item.getPath().endsWith(".docx")|| item.getPath().endsWith(".txt")) {
                        Log.d("docum,", "onClick,item,doc,docx,txt:");
                        String path = item.getPath();
                        Log.d("file,","path:"+path);
                        // For doc, docx and txt the settings screen gets a derived path, not the
                        // listed file: the base name between the last slash and the last dot, plus
                        // .pdf, inside the pdf cache folder, so .../cache/allFile/notes.txt gives
                        // .../cache/pdf/notes.pdf.
                        int lastIndexStar = path.lastIndexOf("/");
                        int lasIndexEnd=path.lastIndexOf(".");
                        String pdfPathSave="";
                        // If the path lacks a slash or a dot, pdfPathSave keeps its initial value
                        // and is sent as it is.
                        if (lastIndexStar!=-1&&lasIndexEnd!=-1){
                            pdfPathSave=getExternalCacheDir().getAbsolutePath() + "/pdf/"+path.substring(lastIndexStar+1,lasIndexEnd)+".pdf";
                            Log.d("file,","pdfPathSave:"+pdfPathSave);
                        }

                        Intent intent1 = new Intent(mContext, FilePrintSettingsActivity.class);
                        intent1.putExtra("bitmap", pdfPathSave);
                        startActivity(intent1);

                    }

                    break;
            }
        }
    };

    /**
     * 刪除列表中选中的文件
     */
    private void deleteExcel() {
        // With nothing ticked it only shows a hint. Otherwise each ticked file is removed from the
        // adapter's data and deleted from the allFile folder through FileUtil.deleteFileName, and
        // the list is redrawn once at the end.
        runOnUiThread(() -> {

            if (checkPDFList.size() == 0) {
                showToast(getString(R.string.hint_delete));
                return;
            }
            for (int i = 0; i < checkPDFList.size(); i++) {
                documentListAdapter.getData().remove(checkPDFList.get(i));
                FileUtil.deleteFileName(getExternalCacheDir().getAbsolutePath() + "/allFile", checkPDFList.get(i));
            }
            documentListAdapter.notifyDataSetChanged();

        });
    }

    /**
     * Toggles multi-select mode only while the list has items, and clears the ticks on every
     * toggle. With an empty list it can only leave edit mode, so an empty list never enters it.
     */
    private void edit() {

        if (documentListAdapter == null) return;
        boolean edit = documentListAdapter.isEdit();

        if (!documentListAdapter.getData().isEmpty()) {
            documentListAdapter.setEdit(!edit);
            checkPDFList.clear();
            // Uses the value from before the toggle: edit false means edit mode is being entered,
            // so delete becomes VISIBLE and import GONE, and leaving does the reverse.
            bnDeleteDocuments.setVisibility(edit ? View.GONE : View.VISIBLE);
            bnImportDocuments.setVisibility(edit ? View.VISIBLE : View.GONE);
        } else {
            if (edit) {
                documentListAdapter.setEdit(false);
                checkPDFList.clear();
                bnDeleteDocuments.setVisibility(View.GONE);
                bnImportDocuments.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * ImportFileDialog
     */
    private void overseasImport() {

        // A new dialog is built on every call, unlike the cached FileImportDialog. Types 0 to 3
        // send a fixed plain-text message to a fixed external app package through ACTION_SEND.
        // Type 4 opens the system document picker and posts the chosen Uri as code 100, and
        // copyExcel then applies the extension filter.
        ImportFileDialog importFileDialog = new ImportFileDialog(mContext);
        importFileDialog.setContext(mContext);
        importFileDialog.setCallback(type -> {
            if (type == 0) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
                intent.setType("text/plain");
                intent.setPackage("com.whatsapp");
                if (Util.isIntentAvailable(mContext, intent)) {
                    mContext.startActivity(intent);
                }

            } else if (type == 1) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
                intent.setType("text/plain");
                intent.setPackage("jp.naver.line.android");
                if (Util.isIntentAvailable(mContext, intent)) {
                    mContext.startActivity(intent);
                }

            } else if (type == 2) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
                intent.setType("text/plain");
                intent.setPackage("com.kakao.talk");
                if (Util.isIntentAvailable(mContext, intent)) {
                    mContext.startActivity(intent);
                }

            } else if (type == 3) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
                intent.setType("text/plain");
                intent.setPackage("com.google.android.gm");
                if (Util.isIntentAvailable(mContext, intent)) {
                    mContext.startActivity(intent);
                }
            } else if (type == 4) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                // This startActivityForResult overload comes from the base activity and reports
                // through a callback; a null result or null Uri is ignored, and cancelling does
                // nothing.
                startActivityForResult(intent, new IntentCallBackInterface() {
                    @Override
                    public void onResultOK(Intent data) {
                        if (data != null) {
                            Uri uri = data.getData();
                            if (uri != null) {
                                showLoadingDialog();
                                Message message = handler.obtainMessage();
                                message.what = 100;
                                message.obj = uri;
                                handler.sendMessage(message);
                            }
                        }
                    }

                    @Override
                    public void onResultCanceled(Intent data) {

                    }
                });
            }
        });
        importFileDialog.show();

    }

    /**
     * 按类型筛选
     *
     * @param type
     */
    private void renovateData(String type) {
        // Rebuilds the shown list from a fresh folder listing each time, so it follows the disk
        // and not any earlier filter. Matching is case-sensitive endsWith on the path: "word"
        // keeps .doc and .docx, "pdf" keeps .pdf, "txt" keeps .txt and "onw" keeps everything. For
        // report.docx and scan.PDF the pdf tab shows neither. An unknown key or a null listing
        // leaves the list unchanged.
        List<File> tableInfoEntityList = new ArrayList<>();
        ArrayList<File> allDataFileName = FileUtil.getAllDataFileName(getExternalCacheDir().getAbsolutePath() + "/allFile");
        if (type.equals("onw") && allDataFileName != null) {
            documentListAdapter.setList(allDataFileName);
            documentListAdapter.notifyDataSetChanged();
        } else if (type.equals("word") && allDataFileName != null) {
            tableInfoEntityList.clear();
            for (File info : allDataFileName) {
                if (info.getPath().endsWith(".docx") || info.getPath().endsWith(".doc")) {
                    tableInfoEntityList.add(info);
                }
            }
            documentListAdapter.setList(tableInfoEntityList);
            documentListAdapter.notifyDataSetChanged();
        } else if (type.equals("pdf") && allDataFileName != null) {
            tableInfoEntityList.clear();
            for (File info : allDataFileName) {
                if (info.getPath().endsWith(".pdf")) {
                    tableInfoEntityList.add(info);

                }
            }
            documentListAdapter.setList(tableInfoEntityList);
            documentListAdapter.notifyDataSetChanged();
        } else if (type.equals("txt") && allDataFileName != null) {

            tableInfoEntityList.clear();
            for (File info : allDataFileName) {
                if (info.getPath().endsWith(".txt")) {
                    tableInfoEntityList.add(info);
                }
            }
            documentListAdapter.setList(tableInfoEntityList);
            documentListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Message codes for handler; the literals 100 and 110 posted elsewhere in this class are these
     * same values.
     */
    private static final int COPYING_FLIES = 100;
    private static final int NEW_PDF = 101;
    private static final int FILE_CONVERSION = 110;

    @SuppressLint("LongLogTag")
    private void showFileImportDialog() {

        // The dialog and its callback are built once and reused on later taps. Types 0, 1, 3 and 4
        // start the launcher activity of a fixed external app in a new task, but only when
        // Util.isIntentAvailable reports that the intent resolves, so a missing app makes the tap
        // do nothing. Type 2 opens the document picker.
        if (fileImportDialog == null) {
            fileImportDialog = new FileImportDialog(mContext);
            fileImportDialog.setCallback(type -> {
                if (type == 0) {
                    Intent intent = new Intent();
                    ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.setAction("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cn);

                    if (Util.isIntentAvailable(mContext, intent)) {
                        startActivity(intent);
                    }

                } else if (type == 1) {
                    Intent intent = new Intent();
                    ComponentName cn = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
                    intent.setAction("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cn);
                    if (Util.isIntentAvailable(mContext, intent)) {
                        startActivity(intent);
                    }

                } else if (type == 3) {
                    Intent intent = new Intent();
                    ComponentName cn = new ComponentName("com.facebook.katana", "com.facebook.katana.ProfileTabHostActivity");
                    intent.setAction("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cn);
                    if (Util.isIntentAvailable(mContext, intent)) {
                        startActivity(intent);
                    }

                } else if (type == 4) {
                    Intent intent = new Intent();
                    ComponentName cn = new ComponentName("com.google.android.youtube", "com.google.android.youtube.HomeActivity");
                    intent.setAction("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cn);
                    if (Util.isIntentAvailable(mContext, intent)) {
                        startActivity(intent);
                    }
                } else if (type == 2) {
                    Log.d(TAG, "ImportType.FILE---->");
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    // Handles the result the same way as the picker in overseasImport: a non-null
                    // Uri shows the loading dialog and is posted as code 100.
                    startActivityForResult(intent, new IntentCallBackInterface() {
                        @Override
                        public void onResultOK(Intent data) {
                            if (data != null) {
                                Log.d(TAG, "ImportType.FILE---->");
                                Uri uri = data.getData();
                                if (uri != null) {
                                    showLoadingDialog();
                                    Message message = handler.obtainMessage();
                                    message.what = 100;
                                    message.obj = uri;
                                    handler.sendMessage(message);
                                }
                            }
                        }

                        @Override
                        public void onResultCanceled(Intent data) {
                        }
                    });
                }
            });
        }
        fileImportDialog.show();
    }


}
