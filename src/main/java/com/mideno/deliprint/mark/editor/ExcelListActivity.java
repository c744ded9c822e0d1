/*
 * Keeps a list of documents for printing, in one of several modes picked by the "pdf" intent
 * extra. "DocumentsPrinting" lists local files copied into an allFile cache folder, with tabs that
 * filter by extension. "pdf" lists cached PDF files that open in PdfProcessingActivity. "excl"
 * lists spreadsheet records fetched from the server. Every import goes through copyExcel, whether
 * it comes from an import dialog's file picker or from a new intent with a content Uri; copyExcel
 * copies the content into the external cache and then refreshes a list, converts the document or
 * uploads it. A Handler queues work that must run on the UI thread, and two checked-item lists
 * link the adapters' check callbacks to deleteExcel.
 */
package com.mideno.deliprint.mark.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.asynchttp.AsyncHelper;
import com.mideno.deliprint.mark.asynchttp.ObjectResponseHandler;
import com.mideno.deliprint.mark.asynchttp.PageResponse;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.base.IntentCallBackInterface;
import com.mideno.deliprint.mark.base.LocalCache;
import com.mideno.deliprint.mark.editor.adapter.DocumentListAdapter;
import com.mideno.deliprint.mark.editor.adapter.ExcelListAdapter;
import com.mideno.deliprint.mark.editor.adapter.PdfStickerAdapter;
import com.mideno.deliprint.mark.editor.view.FileImportDialog;
import com.mideno.deliprint.mark.editor.view.ImportFileDialog;
import com.mideno.deliprint.mark.file.FilePrintSettingsActivity;
import com.mideno.deliprint.mark.language.LanguageUtil;
import com.mideno.deliprint.mark.model.ExcelFile;
import com.mideno.deliprint.mark.utils.FastClickUtil;
import com.mideno.deliprint.mark.utils.FilePrintUtil;
import com.mideno.deliprint.mark.utils.FileSizeUtil;
import com.mideno.deliprint.mark.utils.FileUtil;
import com.mideno.deliprint.mark.utils.ThreadManager;
import com.mideno.deliprint.mark.utils.Util;
import com.mideno.deliprint.mark.view.HtmlActivity;
import com.mideno.deliprint.mark.widget.DrawableTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Setup is split across initView, initData and initListener, which must run in that order.
 * initView reads the mode and builds the tab views and DocumentListAdapter used later.
 * initListener sets callbacks on ExcelListAdapter and PdfStickerAdapter, which initData creates
 * whenever the mode is not "DocumentsPrinting".
 */
public class ExcelListActivity extends InitActivity {

    private LinearLayout llBatten;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ImageView ivBack;
    private ImageView ivEdit;
    private TextView tvDelete;
    private TextView tvImport;
    private TextView tv_help;
    private ExcelListAdapter adapter;
    private PdfStickerAdapter pdfStickerAdapter;
    private DocumentListAdapter documentListAdapter;
    /**
     * Server records ticked in edit mode for the spreadsheet list. The list is cleared on every
     * edit-mode toggle and on every successful reload, and deleteExcel joins its ids into one
     * string.
     */
    private final List<ExcelFile> checkList = new ArrayList<>();
    private FileImportDialog fileImportDialog;
    /**
     * Mode key. initView overwrites this initial empty string with the launching intent's "pdf"
     * extra, which is null when the extra is absent, so every mode check starts with a null test.
     * onNewIntent may later switch it to "pdf" or "excl" after importing a viewed file.
     */
    private String pdf = "";
    /**
     * Local files ticked in edit mode, shared by the "DocumentsPrinting" and "pdf" modes. Both
     * check callbacks add an item only if it is absent, so the list never holds duplicates.
     */
    private final List<File> checkPDFList = new ArrayList<>();
    private DrawableTextView tvNotice;
    private TextView tvNoticeExplain;
    private TextView tvOwn;
    private TextView tvWord;
    private TextView tvPdf;
    private TextView tvTxt;
    private ImageView ivOwn;
    private ImageView ivWord;
    private ImageView ivPdf;
    private ImageView ivTxt;
    /**
     * Message codes for the handler. COPYING_FLIES carries a Uri from onNewIntent, NEW_PDF carries
     * a copied document path from copyExcel, and FILE_CONVERSION carries a File clicked in the
     * document list.
     */
    private static final int COPYING_FLIES = 100;
    private static final int NEW_PDF = 101;
    private static final int FILE_CONVERSION = 110;




    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * the activity. Each message runs on that thread after the code that posted it has returned,
     * which means the loading dialog is already requested before the copy or the conversion
     * starts.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COPYING_FLIES:
                    Uri uri = (Uri) msg.obj;
                    if (uri != null) {
                        // onNewIntent only posts a non-null Uri, so this check guards only the
                        // cast from msg.obj.
                        copyExcel(uri);
                    }
                    break;

                case NEW_PDF:
                    // Converts a copied Word or text file through FilePrintUtil.wordBitMap. The
                    // loading dialog that copyExcel or onNewIntent showed is dismissed only after
                    // this call returns.
                    String filePath = (String) msg.obj;
                    File filess = new File(filePath);
                    Log.d("excel,", "NEW_PDF,filePath:" + filess);
                    FilePrintUtil.wordBitMap(mContext, filess);
                    dismissLoadingDialog();

                    break;

                case FILE_CONVERSION:
                    // PDFs go to print settings under their own path. Word and text files go under
                    // a PDF path in the cache pdf folder, built from the source file's name. Files
                    // with any other extension are ignored.
                    File item = (File) msg.obj;
                    if (item.getPath().endsWith(".pdf")) {
                        Log.d("docum,", "onClick,item,pdf:");
                        Intent intent = new Intent(mContext, FilePrintSettingsActivity.class);
                        intent.putExtra("bitmap", item.getPath());
                        startActivity(intent);
                    } else if (item.getPath().endsWith(".doc") ||
                            item.getPath().endsWith(".docx") ||
                            item.getPath().endsWith(".txt")) {
                        Log.d("docum,", "onClick,item,doc,docx,txt:");
                        String path = item.getPath();
                        Log.d("file,", "path:" + path);

                        // Example: ".../allFile/report.docx" puts the last '/' before "report" and
                        // the last '.' after it, so the substring is "report" and print settings
                        // gets ".../pdf/report.pdf". If either index is -1, pdfPathSave keeps its
                        // initial value and is still passed on.
                        int lastIndexPath = path.lastIndexOf("/");
                        int lastIndexPoint = path.lastIndexOf(".");
                        String pdfPathSave = "";
                        if (lastIndexPath != -1 && lastIndexPoint != -1) {
                            String fileNeme = path.substring(lastIndexPath + 1, lastIndexPoint);
                            pdfPathSave = getExternalCacheDir().getAbsolutePath() + "/pdf/" + fileNeme + ".pdf";
                            Log.d("file,", "pdfPathSave:" + pdfPathSave);
                        }

                        Intent intent = new Intent(mContext, FilePrintSettingsActivity.class);
                        intent.putExtra("bitmap", pdfPathSave);
                        startActivity(intent);
                    }
                    break;
            }

        }
    };


    /**
     * Copies the content behind a Uri into the external cache, then picks the next step from the
     * mode and the extension. In "DocumentsPrinting" mode all of it runs on the calling thread. In
     * the other modes the copy runs on ThreadManager's short pool and only the adapter update or
     * the upload returns to the UI thread.
     */
    private void copyExcel(Uri uri) {

        if (pdf != null && pdf.equals("DocumentsPrinting")) {//普通文件打印页面进入
            String fileName = FileUtil.fileFromUriPath(getContentResolver(), uri);
            Log.d("excel,", "fileName:" + fileName);
            // The extension may come from the Uri path or from the name FileUtil.fileFromUriPath
            // resolves, so a content Uri without a suffix can still match. A file that matches
            // neither check is skipped with no message.
            if (uri.getPath().endsWith(".pdf") ||
                    uri.getPath().endsWith(".doc") ||
                    uri.getPath().endsWith(".docx") ||
                    uri.getPath().endsWith(".txt") ||
                    (fileName != null &&
                            (fileName.endsWith(".pdf") || fileName.endsWith(".doc") || fileName.endsWith(".docx") || fileName.endsWith(".txt")))) {
                showLoadingDialog();
                // The copy goes into the allFile cache folder, which renovateData and the reload
                // below read back.
                String path = FileUtil.copyFileFromUri(getContentResolver(), uri, getExternalCacheDir().getAbsolutePath() + "/allFile");
                Log.d("excel,", "path:" + path);
                try {
                    // Word and text files are handed to NEW_PDF, so conversion runs on a later
                    // handler turn and that handler closes the loading dialog. PDFs need no
                    // conversion, so the dialog closes here.
                    if (path.endsWith(".doc") || path.endsWith(".docx") || path.endsWith(".txt")) {
                        Message message = handler.obtainMessage();
                        message.what = NEW_PDF;
                        message.obj = path;
                        handler.sendMessage(message);
                    } else {
                        dismissLoadingDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Re-reads the whole allFile folder into the document list. An empty result leaves
                // the adapter as it was. This reload runs before the posted NEW_PDF conversion.
                ArrayList<File> allDataFileName = FileUtil.getAllDataFileName(getExternalCacheDir().getAbsolutePath() + "/allFile");
                if (allDataFileName.size() != 0) {
                    documentListAdapter.setList(allDataFileName);
                    documentListAdapter.notifyDataSetChanged();
                }
            } else {
                dismissLoadingDialog();
            }

        } else {
            // The copy goes to the excel cache folder. A PDF is only re-listed when a mode is set.
            // Every other file is uploaded, and so is a PDF when the mode is null.
            ThreadManager.getShortPool().execute(() -> {
                Log.e("excel,", "333333333333333 uri==" + uri);
                String path = FileUtil.copyFileFromUri(getContentResolver(), uri, getExternalCacheDir().getAbsolutePath() + "/excel");
                Log.e("excel,", "333333333333333==" + path);
                if (pdf != null && path.endsWith(".pdf")) {
                    // Rescans the excel folder for .pdf files on the pool thread. The adapter
                    // itself is touched only inside runOnUiThread.
                    ArrayList listPdf = FileUtil.getTypeFileName(getExternalCacheDir().getAbsolutePath() + "/excel", ".pdf");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pdfStickerAdapter.setList(listPdf);
                            pdfStickerAdapter.notifyDataSetChanged();
                        }
                    });

                } else {
                    // uploadExcel moves itself back to the UI thread before calling AsyncHelper.
                    uploadExcel(path);
                }
            });
        }

    }

    /**
     * Removes the checked items for the current mode. The whole body runs on the UI thread because
     * it edits adapter data and shows toasts. If nothing is checked, it only shows the hint_delete
     * toast and changes nothing.
     */
    private void deleteExcel() {
        runOnUiThread(() -> {
            if (pdf != null && pdf.equals("DocumentsPrinting")) {
                if (checkPDFList.size() == 0) {
                    showToast(getString(R.string.hint_delete));
                    return;
                }
                for (int i = 0; i < checkPDFList.size(); i++) {
                    // Each checked file leaves the displayed list, and FileUtil.deleteFileName is
                    // called for it on both the allFile and pdf cache folders, so the converted
                    // copy is targeted along with the source.
                    documentListAdapter.getData().remove(checkPDFList.get(i));
                    FileUtil.deleteFileName(getExternalCacheDir().getAbsolutePath() + "/allFile", checkPDFList.get(i));
                    FileUtil.deleteFileName(getExternalCacheDir().getAbsolutePath() + "/pdf", checkPDFList.get(i));
                }
                documentListAdapter.notifyDataSetChanged();
            } else {
                if (pdf != null && pdf.equals("pdf")) {
                    if (checkPDFList.size() == 0) {
                        showToast(getString(R.string.hint_delete));
                        return;
                    }
                    for (int i = 0; i < checkPDFList.size(); i++) {
                        pdfStickerAdapter.getData().remove(checkPDFList.get(i));
                        // In "pdf" mode only the excel cache folder is used, because copyExcel
                        // stores PDFs there.
                        FileUtil.deleteFileName(getExternalCacheDir().getAbsolutePath() + "/excel", checkPDFList.get(i));
                    }
                    pdfStickerAdapter.notifyDataSetChanged();
                } else {
                    // Builds the id list for the server. For example, checked ids 12, 15 and 20
                    // give "12,15,20". With nothing checked, ids stays null, which
                    // TextUtils.isEmpty treats as empty.
                    String ids = null;
                    for (int i = 0; i < checkList.size(); i++) {
                        if (TextUtils.isEmpty(ids)) {
                            ids = "" + checkList.get(i).getId();
                        } else {
                            ids = ids + "," + checkList.get(i).getId();
                        }
                    }
                    if (TextUtils.isEmpty(ids)) {
                        showToast(getString(R.string.hint_delete));
                        return;
                    }
                    AsyncHelper.getInstance().deleteExcels(ids, new ObjectResponseHandler<String>() {
                        @Override
                        public void onSuccess(String data) {
                            // Reloading from the server also clears checkList and resets the
                            // delete and import buttons.
                            getExcelList();
                        }

                        @Override
                        public void onFailure(int statusCode, String message) {
                        }
                    });

                }

            }
        });
    }

    /**
     * Fetches the server's spreadsheet records and replaces the ExcelListAdapter data. The body is
     * wrapped in runOnUiThread, so it can be called both from network callbacks and from the
     * pull-to-refresh listener.
     */
    private void getExcelList() {
        runOnUiThread(() -> {
            // Turns the spinner on only when it is not already showing, as happens when a pull
            // gesture started the call. Both callbacks turn it off.
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
            }
            AsyncHelper.getInstance().getExcelList(new ObjectResponseHandler<PageResponse<ExcelFile>>() {
                @Override
                public void onFailure(int statusCode, String message) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onSuccess(PageResponse<ExcelFile> data) {
                    swipeRefreshLayout.setRefreshing(false);
                    // Old ticks belong to the previous list, so they are dropped. The delete
                    // button is hidden and import is shown to match.
                    checkList.clear();
                    adapter.setList(data.getList());
                    tvDelete.setVisibility(View.GONE);
                    tvImport.setVisibility(View.VISIBLE);

                }
            });
        });
    }


    /**
     * Builds a VIEW intent for a profile in the app with this package name. If the app is
     * installed, its versionCode chooses between the facewebmodal Uri and the page Uri. If no
     * activity resolves the chosen Uri, or the package is missing, the https URL is used instead.
     * The method always returns an intent.
     */
    public static Intent newFacebookProfileIntent(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            PackageInfo packageInfo = pm.getPackageInfo("com.facebook.katana", 0);
            if (packageInfo.versionCode >= 3002850) { //newer versions of fb app
                intent.setData(Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/用户名"));
            } else { //older versions of fb app
                intent.setData(Uri.parse("fb://page/用户名"));
            }
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                return intent;
            } else {
                intent.setData(Uri.parse("https://www.facebook.com/用户名"));
                return intent;
            }

        } catch (PackageManager.NameNotFoundException e) {
            intent.setData(Uri.parse("https://www.facebook.com/用户名"));
            return intent;
        }
    }

    /**
     * If package info loads, the intent is tied to that package through setPackage with the _u
     * URL. Any exception, including a missing package, falls through to the www URL with no
     * package set.
     */
    public static Intent newInstagramProfileIntent(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            PackageInfo packageInfo = pm.getPackageInfo("com.instagram.android", 0);
            if (packageInfo != null) {
                intent.setData(Uri.parse("http://instagram.com/_u/用户名"));
                intent.setPackage("com.instagram.android");
                return intent;
            }
        } catch (Exception e) {

        }

        intent.setData(Uri.parse("http://www.instagram.com/用户名"));
        return intent;

    }

    /**
     * If the app is installed, it returns the app-scheme intent with FLAG_ACTIVITY_NEW_TASK, which
     * lets a non-activity Context start it. Otherwise it returns a new https intent without that
     * flag.
     */
    public static Intent newTwitterProfileIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            PackageInfo pm = context.getPackageManager().getPackageInfo("com.twitter.android", 0);
            if (pm != null) {
                intent.setData(Uri.parse("twitter://user?user_id=推特用户id"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return intent;
            }

        } catch (PackageManager.NameNotFoundException e) {
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.twitter.com/用户名"));

    }

    /**
     * Keeps the app Uri only if some activity resolves it. Otherwise the same intent is switched
     * to the https channel URL.
     */
    public static Intent newYoutubeProfileIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("vnd.youtube.com/channel/用户channel ID"));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            return intent;
        } else {
            intent.setData(Uri.parse("https://www.youtube.com/channel/用户channel ID"));
            return intent;
        }
    }

    private void openFacebookPage(String pageId) {
        String facebookUrl = "https://www.facebook.com/" + pageId;
        try {
            int versionCode = 0;
            ApplicationInfo facebookAppInfo = this.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            if (facebookAppInfo.enabled) {
                versionCode = this.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
            } else {
                throw new Exception("Facebook is disabled");
            }
            String urlPart;
            if (versionCode >= 3002850) {
                urlPart = "fb://facewebmodal/f?href=" + facebookUrl;
            } else {
                urlPart = "fb://page/" + pageId;
            }
            Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPart));
            startActivity(openUrlIntent);
        } catch (Exception e) {
            Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
            startActivity(openUrlIntent);
        }
    }

    /**
     * Import flow for every language id except 0 and 1. A new ImportFileDialog is built on each
     * call. Indices 0 to 3 hand an ACTION_SEND intent to one specific package, and index 4 opens
     * the system file picker.
     */
    private void overseasImport() {//海外的导入方式
        ImportFileDialog importFileDialog = new ImportFileDialog(mContext);
        importFileDialog.setContext(mContext);
        importFileDialog.setCallback(new ImportFileDialog.Callback() {
            @Override
            public void onImportType(int index) {
                if (index == 0) {//whatsApp
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
                    sendIntent.setType("*/*");
                    sendIntent.setPackage("com.whatsapp");
                    if (Util.isIntentAvailable(mContext, sendIntent)) {
                        mContext.startActivity(sendIntent);
                    }
                } else if (index == 1) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
                    sendIntent.setType("*/*");
                    sendIntent.setPackage("jp.naver.line.android");
                    if (Util.isIntentAvailable(mContext, sendIntent)) {
                        mContext.startActivity(sendIntent);
                    }

                } else if (index == 2) {//KaKao Talk

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
                    sendIntent.setType("*/*");
                    sendIntent.setPackage("com.kakao.talk");
                    if (Util.isIntentAvailable(mContext, sendIntent)) {
                        mContext.startActivity(sendIntent);
                    }
                } else if (index == 3) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
                    sendIntent.setType("*/*");
                    sendIntent.setPackage("com.google.android.gm");
                    if (Util.isIntentAvailable(mContext, sendIntent)) {
                        mContext.startActivity(sendIntent);
                    }
                } else if (index == 4) {

                    // The picked Uri is imported through copyExcel, exactly like a file delivered
                    // by intent. A null result intent and a cancel both do nothing.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    startActivityForResult(intent, new IntentCallBackInterface() {
                        @Override
                        public void onResultOK(Intent data) {
                            if (data != null) {
                                Uri uri = data.getData();
                                copyExcel(uri);
                            }

                        }

                        @Override
                        public void onResultCanceled(Intent data) {

                        }
                    });
                }

            }

        });

        importFileDialog.show();
    }

    /**
     * Rebuilds the document list for a tab key by matching path suffixes in the allFile folder.
     * "onw" shows every file, "word" keeps .doc and .docx, "pdf" keeps .pdf and "txt" keeps .txt.
     * For example, a.doc, b.pdf and c.txt under "word" give only a.doc. A null listing or an
     * unknown key leaves the adapter unchanged.
     */
    private void renovateData(String nameType) {
        List<File> list = new ArrayList<>();

        ArrayList<File> allDataFileName = FileUtil.getAllDataFileName(getExternalCacheDir().getAbsolutePath() + "/allFile");


        if (nameType.equals("onw") && allDataFileName != null) {
            documentListAdapter.setList(allDataFileName);
            documentListAdapter.notifyDataSetChanged();

        } else if (nameType.equals("word") && allDataFileName != null) {
            list.clear();
            for (int i = 0; i < allDataFileName.size(); i++) {
                if (allDataFileName.get(i).getPath().endsWith(".docx") || allDataFileName.get(i).getPath().endsWith(".doc")) {
                    list.add(allDataFileName.get(i));
                }
            }
            documentListAdapter.setList(list);
            documentListAdapter.notifyDataSetChanged();

        } else if (nameType.equals("pdf") && allDataFileName != null) {
            list.clear();
            for (int i = 0; i < allDataFileName.size(); i++) {
                if (allDataFileName.get(i).getPath().endsWith(".pdf")) {
                    list.add(allDataFileName.get(i));
                }
            }
            documentListAdapter.setList(list);
            documentListAdapter.notifyDataSetChanged();

        } else if (nameType.equals("txt") && allDataFileName != null) {
            list.clear();
            for (int i = 0; i < allDataFileName.size(); i++) {
                if (allDataFileName.get(i).getPath().endsWith(".txt")) {
                    list.add(allDataFileName.get(i));
                }
            }
            documentListAdapter.setList(list);
            documentListAdapter.notifyDataSetChanged();

        }


    }

    /**
     * Document-list callback. Ticks keep checkPDFList in step with no duplicates. A row click is
     * posted as FILE_CONVERSION instead of being handled inline, so it runs on the handler's
     * thread after the adapter callback has returned.
     */
    public DocumentListAdapter.Callback pdfCallback = new DocumentListAdapter.Callback() {
        @Override
        public void onCheck(File item, boolean check) {
            if (check) {
                if (!checkPDFList.contains(item)) {
                    checkPDFList.add(item);
                }
            } else {
                if (checkPDFList.contains(item)) {
                    checkPDFList.remove(item);
                }
            }
        }

        @Override
        public void onClick(File item) {
            Log.d("docum,", "onClick,item:");
            Message message = handler.obtainMessage();
            message.what = FILE_CONVERSION;
            message.obj = item;
            handler.sendMessage(message);

        }


    };

    /**
     * Import dialog for language ids 0 and 1. It is built once and reused, so its callback is set
     * only on first use. Types 0, 1, 3 and 4 start another app's launcher activity by explicit
     * component, and only when Util.isIntentAvailable accepts the intent. Type 2 opens the system
     * file picker.
     */
    private void showFileImportDialog() {
        if (fileImportDialog == null) {
            fileImportDialog = new FileImportDialog(this);
            fileImportDialog.setCallback(new FileImportDialog.Callback() {
                @Override
                public void onImportType(int type) {
                    if (type == 0) {// WeChat
                        Intent intent = new Intent();
                        ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cn);
                        if (Util.isIntentAvailable(mContext, intent)) {
                            startActivity(intent);
                        }
                    } else if (type == 1) {// QQ
                        Intent intent = new Intent();
                        ComponentName cn = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cn);
                        if (Util.isIntentAvailable(mContext, intent)) {
                            startActivity(intent);
                        }
                    } else if (type == 3) {// Facebook
                        Intent intent = new Intent();
                        ComponentName cn = new ComponentName("com.facebook.katana", "com.facebook.katana.ProfileTabHostActivity");
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cn);
                        if (Util.isIntentAvailable(mContext, intent)) {
                            startActivity(intent);
                        }
                    } else if (type == 4) {// YouTube
                        Intent intent = new Intent();
                        ComponentName cn = new ComponentName("com.google.android.youtube", "com.google.android.youtube.HomeActivity");
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cn);
                        if (Util.isIntentAvailable(mContext, intent)) {
                            startActivity(intent);
                        }
                    } else if (type == 2) {// local file
                        Log.d("TAG", "ImportType.FILE---->");
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("*/*");
                        // The picked file follows the same copyExcel path as a file delivered
                        // through onNewIntent.
                        startActivityForResult(intent, new IntentCallBackInterface() {
                            @Override
                            public void onResultOK(Intent data) {
                                if (data != null) {
                                    Log.d("TAG", "ImportType.FILE---->");
                                    Uri uri = data.getData();
                                    copyExcel(uri);
                                }

                            }

                            @Override
                            public void onResultCanceled(Intent data) {

                            }
                        });
                    }

                }
            });
        }
        fileImportDialog.show();
    }

    /**
     * Starts the activity with no "pdf" extra, so the mode field reads null and none of the named
     * modes is selected.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ExcelListActivity.class);
        activity.startActivity(intent);
    }


    /**
     * Uploads a copied file and reloads the server list when the upload succeeds. It is wrapped in
     * runOnUiThread because copyExcel calls it from a pool thread.
     */
    private void uploadExcel(String file_path) {
        runOnUiThread(() -> AsyncHelper.getInstance().uploadFile(new File(file_path), new ObjectResponseHandler<String>() {
            @Override
            public void onSuccess(String data) {
                getExcelList();

            }

            @Override
            public void onFailure(int statusCode, String message) {
            }
        }));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_excel_list;
    }

    /**
     * Attaches the adapter for the mode. "DocumentsPrinting" loads the allFile folder at once into
     * the adapter and layout manager built in initView, and highlights the first tab with the same
     * colour and line_red image that onClick uses. Every other mode creates both ExcelListAdapter
     * and PdfStickerAdapter, whichever is shown, because initListener sets callbacks on both.
     */
    @Override
    public void initData() {

        if (pdf != null && pdf.equals("DocumentsPrinting")) {
            tvOwn.setTextColor(0xffff0000);
            ivOwn.setImageResource(R.drawable.line_red);
            ArrayList<File> allDataFileName = FileUtil.getAllDataFileName(getExternalCacheDir().getAbsolutePath() + "/allFile");
            documentListAdapter.setList(allDataFileName);
            recyclerView.setAdapter(documentListAdapter);
            // This layout is shown in place of the list when the folder has no files.
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.empty_default,null);
            documentListAdapter.setEmptyView(inflate);
        } else {
            adapter = new ExcelListAdapter();
            pdfStickerAdapter = new PdfStickerAdapter();

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            if (pdf != null) {
                Log.d("excel,", "pdf:" + pdf);

                if (pdf != null && pdf.equals("pdf")) {
                    // Lists the .pdf files already cached in the excel folder, the same folder
                    // copyExcel writes into.
                    ArrayList<File> files = FileUtil.getTypeFileName(getExternalCacheDir().getAbsolutePath() + "/excel", ".pdf");
                    Log.d("excel,", "pdf,list:" + files.size());

                    pdfStickerAdapter.setList(files);
                    recyclerView.setAdapter(pdfStickerAdapter);

                } else if (pdf != null && pdf.equals("excl")) {
                    Log.d("excel,", "adapter,excl:");
                    recyclerView.setAdapter(adapter);
                    View inflate = LayoutInflater.from(this).inflate(R.layout.empty_default,null);
                    adapter.setEmptyView(inflate);


                }
            }


            swipeRefreshLayout.setColorSchemeResources(R.color.color_ff5f59, R.color.color_f75347, R.color.color_f36c60);

        }
    }

    /**
     * Reads the mode before anything else, because every later branch depends on it. The tab views
     * and DocumentListAdapter are created only in "DocumentsPrinting" mode, so all code that
     * touches them sits behind the same check.
     */
    @Override
    public void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            pdf = intent.getStringExtra("pdf");
        }

        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        tvDelete = findViewById(R.id.tv_delete);
        tvImport = findViewById(R.id.tv_import);
        tv_help = findViewById(R.id.tv_help);
        recyclerView = findViewById(R.id.recycle_view);
        llBatten = findViewById(R.id.ll_batten);
        tvNotice = findViewById(R.id.tv_notice);
        tvNoticeExplain = findViewById(R.id.tv_notice_explain);
        ivBack = findViewById(R.id.iv_back);
        ivEdit = findViewById(R.id.iv_edit);
        tvDelete = findViewById(R.id.tv_delete);

        if (pdf != null && pdf.equals("DocumentsPrinting")) {
            llBatten.setVisibility(View.VISIBLE);

            tvNotice.setVisibility(View.GONE);
            tvNoticeExplain.setVisibility(View.GONE);

            tvOwn = findViewById(R.id.tv_own);
            tvWord = findViewById(R.id.tv_word);
            tvPdf = findViewById(R.id.tv_pdf);
            tvTxt = findViewById(R.id.tv_txt);
            ivOwn = findViewById(R.id.iv_own);
            ivWord = findViewById(R.id.iv_word);
            ivPdf = findViewById(R.id.iv_pdf);
            ivTxt = findViewById(R.id.iv_txt);
            tvImport.setText(getResources().getText(R.string.import_documents));

            documentListAdapter = new DocumentListAdapter();

            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        } else {
            llBatten.setVisibility(View.GONE);
        }


    }

    @Override
    public void initListener() {

        if (pdf != null && pdf.equals("DocumentsPrinting")) {
            tvOwn.setOnClickListener(this);
            tvWord.setOnClickListener(this);
            tvPdf.setOnClickListener(this);
            tvTxt.setOnClickListener(this);
            ivBack.setOnClickListener(this);
            ivEdit.setOnClickListener(this);
            tvDelete.setOnClickListener(this);
            tvImport.setOnClickListener(this);
            documentListAdapter.setCallback(pdfCallback);


        } else {
            // Outside "DocumentsPrinting", a pull gesture reloads the server list. Both adapters
            // get callbacks even though only one is attached.
            swipeRefreshLayout.setOnRefreshListener(this::getExcelList);
            ivBack.setOnClickListener(this);
            ivEdit.setOnClickListener(this);
            tvDelete.setOnClickListener(this);
            tvImport.setOnClickListener(this);

            adapter.setCallback(new ExcelListAdapter.Callback() {
                @Override
                public void onCheck(ExcelFile item, boolean check) {
                    // Changes the list only when membership actually changes, so repeated ticks
                    // cannot add an item twice.
                    if (checkList.contains(item)) {
                        if (!check) {
                            checkList.remove(item);
                        }
                    } else {
                        if (check) {
                            checkList.add(item);
                        }
                    }
                }

                @Override
                public void onClick(ExcelFile item) {
                    // Opens the record's detail screen. If it returns OK, its result data becomes
                    // this activity's result, and onBackPressed runs 500 ms later through a new
                    // Handler.
                    startActivityForResult(ExcelDetailActivity.getIntent(mActivity, item.getId()), new IntentCallBackInterface() {
                        @Override
                        public void onResultOK(Intent data) {
                            setResult(RESULT_OK, data);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onBackPressed();
                                }
                            }, 500);
                        }

                        @Override
                        public void onResultCanceled(Intent data) {

                        }
                    });
                }
            });
            pdfStickerAdapter.setCallback(new PdfStickerAdapter.Callback() {
                @Override
                public void onCheck(File item, boolean check) {
                    if (check) {
                        if (!checkPDFList.contains(item)) {
                            checkPDFList.add(item);
                        }
                    } else {
                        if (checkPDFList.contains(item)) {
                            checkPDFList.remove(item);
                        }
                    }
                }

                @Override
                public void onClick(File item) {
                    // A PDF row opens PdfProcessingActivity and passes the file path under the
                    // same "bitmap" extra key used for print settings.
                    Intent intent = new Intent(ExcelListActivity.this, PdfProcessingActivity.class);
                    intent.putExtra("bitmap", item.getPath());
                    startActivity(intent);
                }
            });
            tv_help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that FastClickUtil.isFastClick reports are ignored before the help page
                    // opens.
                    if (FastClickUtil.isFastClick()) {
                        return;
                    }
                    HtmlActivity.start(mActivity, getString(R.string.user_help), LocalCache.getAppCourseUrl(ExcelListActivity.this));
                }
            });
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(int id) {
        switch (id) {
            case R.id.iv_back:
                onBackPressed();
                break;
            // Toggles edit mode on the adapter for the current mode, and each toggle clears that
            // mode's checked list. With items present, edit going from false to true shows delete
            // and hides import, and going from true to false does the reverse. With an empty list,
            // edit mode can only be switched off.
            case R.id.iv_edit:
                if (pdf != null && pdf.equals("DocumentsPrinting")) {

                    boolean edit = false;
                    if (documentListAdapter != null) {
                        edit = documentListAdapter.isEdit();

                        if (!documentListAdapter.getData().isEmpty()) {
                            documentListAdapter.setEdit(!edit);
                            checkPDFList.clear();
                            tvDelete.setVisibility(edit ? View.GONE : View.VISIBLE);
                            tvImport.setVisibility(!edit ? View.GONE : View.VISIBLE);
                        } else {
                            if (edit) {
                                documentListAdapter.setEdit(false);
                                checkPDFList.clear();
                                tvDelete.setVisibility(View.GONE);
                                tvImport.setVisibility(View.VISIBLE);
                            }

                        }
                    }

                } else if (pdf != null && pdf.equals("pdf")) {
                    boolean edit = pdfStickerAdapter.isEdit();
                    if (!pdfStickerAdapter.getData().isEmpty()) {
                        pdfStickerAdapter.setEdit(!edit);
                        checkPDFList.clear();
                        tvDelete.setVisibility(edit ? View.GONE : View.VISIBLE);
                        tvImport.setVisibility(!edit ? View.GONE : View.VISIBLE);
                    } else {
                        if (edit) {
                            pdfStickerAdapter.setEdit(false);
                            checkPDFList.clear();
                            tvDelete.setVisibility(View.GONE);
                            tvImport.setVisibility(View.VISIBLE);
                        }
                    }


                } else if (pdf != null) {
                    boolean edit = adapter.isEdit();
                    if (!adapter.getData().isEmpty()) {
                        adapter.setEdit(!edit);
                        checkList.clear();
                        tvDelete.setVisibility(edit ? View.GONE : View.VISIBLE);
                        tvImport.setVisibility(!edit ? View.GONE : View.VISIBLE);
                    } else {
                        if (edit) {
                            adapter.setEdit(false);
                            checkList.clear();
                            tvDelete.setVisibility(View.GONE);
                            tvImport.setVisibility(View.VISIBLE);
                        }
                    }


                }
                break;
            case R.id.tv_delete:
                deleteExcel();
                break;

            case R.id.tv_import:
                // Language ids 0 and 1 get FileImportDialog. Every other id gets the
                // ImportFileDialog flow.
                if (LanguageUtil.getLanguageNoDefault(mContext).getId() == 0 || LanguageUtil.getLanguageNoDefault(mContext).getId() == 1) {
                    Log.d("documents,", "中文");
                    showFileImportDialog();
                } else {
                    Log.d("documents,", "海外");
                    overseasImport();
                }
                break;
            // Tab handling: the clicked tab gets the highlight text colour and the line_red image.
            // The other three get black text, and image resource 0 clears their images.
            // renovateData then filters by the tab's key.
            case R.id.tv_own:
                tvOwn.setTextColor(0xffff0000);
                ivOwn.setImageResource(R.drawable.line_red);

                tvWord.setTextColor(0xFF000000);
                ivWord.setImageResource(0);
                tvPdf.setTextColor(0xFF000000);
                ivPdf.setImageResource(0);
                tvTxt.setTextColor(0xFF000000);
                ivTxt.setImageResource(0);
                renovateData("onw");
                break;
            case R.id.tv_word:
                tvOwn.setTextColor(0xFF000000);
                ivOwn.setImageResource(0);

                tvWord.setTextColor(0xffff0000);
                ivWord.setImageResource(R.drawable.line_red);
                tvPdf.setTextColor(0xFF000000);
                ivPdf.setImageResource(0);
                tvTxt.setTextColor(0xFF000000);
                ivTxt.setImageResource(0);
                renovateData("word");
                break;
            case R.id.tv_pdf:
                tvOwn.setTextColor(0xFF000000);
                ivOwn.setImageResource(0);

                tvWord.setTextColor(0xFF000000);
                ivWord.setImageResource(0);

                tvPdf.setTextColor(0xffff0000);
                ivPdf.setImageResource(R.drawable.line_red);
                tvTxt.setTextColor(0xFF000000);
                ivTxt.setImageResource(0);
                renovateData("pdf");
                break;
            case R.id.tv_txt:

                tvOwn.setTextColor(0xFF000000);
                ivOwn.setImageResource(0);

                tvWord.setTextColor(0xFF000000);
                ivWord.setImageResource(0);

                tvPdf.setTextColor(0xFF000000);
                ivPdf.setImageResource(0);

                tvTxt.setTextColor(0xffff0000);
                ivTxt.setImageResource(R.drawable.line_red);
                renovateData("txt");
                break;
        }
    }

    /**
     * Handles a file delivered to the running activity through a new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("excel,", "onNewIntent:");
        // The copy is deferred to COPYING_FLIES after the loading dialog is shown. The NEW_PDF
        // handling or the PDF branch of copyExcel later closes that dialog.
        if (pdf != null && pdf.equals("DocumentsPrinting")) {//普通文件打印页面进入
            if (intent != null) {
                Uri uri = intent.getData();
                Log.d("excel,", "uri:" + uri);
                if (uri != null) {
                    showLoadingDialog();
                    Message message = handler.obtainMessage();
                    message.what = COPYING_FLIES;
                    message.obj = uri;
                    handler.sendMessage(message);
                }
            }

        } else {
            // The other modes need a signed-in account. If neither the cached flag nor the stored
            // account info shows one, the login screen opens and this intent is dropped.
            if (!LocalCache.isLogin && !LocalCache.getAccountInfo(mContext)) {
                LocalCache.toLoginActivity(mActivity);
                return;
            }
            // Only VIEW intents with the xlsx, xls or PDF MIME type are imported.
            if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())
                    && (TextUtils.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", intent.getType())
                    || TextUtils.equals("application/vnd.ms-excel", intent.getType()) || TextUtils.equals("application/pdf", intent.getType()))) {

                Uri uri = intent.getData();
                Log.d("excel,", "uri---->" + uri);
                // This first copy runs on the calling thread and is used only to read the
                // extension and check the size.
                String path = FileUtil.copyFileFromUri(getContentResolver(), uri, getExternalCacheDir().getAbsolutePath() + "/excel");
                Log.d("excel,", "path---->" + path);

                // The copied file's extension switches the mode, which decides whether copyExcel
                // below re-lists PDFs or uploads.
                if (path.endsWith(".pdf")) {
                    pdf = "pdf";
                } else if (path.endsWith(".xls") || path.endsWith(".xlsx")) {
                    pdf = "excl";
                }

                Log.d("excel,", "pdf---->" + pdf);

                File fileNeme = new File(path);

                // size in MB
                double fileOrFilesSize = FileSizeUtil.getFileOrFilesSize(path, 3);
                // A size above 2, such as 2.5, deletes the copy, shows an error toast and stops
                // the import. A size such as 1.8 carries on.
                if (fileOrFilesSize > 2) {
                    Log.d("excel,", "fileOrFilesSize---->" + fileOrFilesSize);
                    FileUtil.deleteFileName(getExternalCacheDir().getAbsolutePath() + "/excel", fileNeme);
                    Toast.makeText(this, "导入文件有误,请重新导入!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // copyExcel copies the Uri again on a pool thread and then lists PDFs or uploads
                // the file.
                copyExcel(uri);

            } else if ("excl".equals(pdf)) {
                // Any other new intent only reloads the server list, and only in "excl" mode.
                getExcelList();
            }
        }
    }



}
