/*
 * The app's calls to its server. Each call posts a JSON body to <server_url><path> on a worker
 * thread, with the session token in the Authorization header. The server answers
 * {"code":0,"msg":"","data":...}; data is parsed into the handler's type and handed to it on the
 * main thread, any other code or a failed connection goes to onFailure.
 */
package com.mideno.deliprint.mark.asynchttp;

import android.os.Handler;
import android.util.Base64;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.account.AccountInfo;
import com.mideno.deliprint.mark.base.LocalCache;
import com.mideno.deliprint.mark.base.MyApplication;
import com.mideno.deliprint.mark.editor.bean.ExcelColData;
import com.mideno.deliprint.mark.editor.bean.TTF;
import com.mideno.deliprint.mark.file.bean.FileFolder;
import com.mideno.deliprint.mark.device.RemoteDevice;
import com.mideno.deliprint.mark.file.bean.ContinuousHistoryBean;
import com.mideno.deliprint.mark.login.Account;
import com.mideno.deliprint.mark.model.ExcelFile;
import com.mideno.deliprint.mark.model.HardVersion;
import com.mideno.deliprint.mark.sys.AppVersionInfo;
import com.mideno.deliprint.mark.template.bean.Template;
import com.mideno.deliprint.mark.utils.ThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;

public class AsyncHelper {
    public static final int CODE_NETWORK = -1;
    public static final int CODE_UNAUTHORIZED = 401;

    private static AsyncHelper instance;
    private final Gson mGson = new Gson();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized AsyncHelper getInstance() {
        if (instance == null) {
            instance = new AsyncHelper();
        }
        return instance;
    }

    /**
     * The server's address: the setting server_url (res/values/config.xml), unless the system
     * property server.url names another one.
     */
    public static String getServerUrl() {
        return System.getProperty("server.url", MyApplication.context.getString(R.string.server_url));
    }

    /** Sends the answer's raw body of a POST of json to path; throws on a failed connection. */
    public static String postJson(String path, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(getServerUrl() + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (LocalCache.mAuthToken != null && !LocalCache.mAuthToken.isEmpty()) {
                connection.setRequestProperty("Authorization", LocalCache.mAuthToken);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    <T> void post(String path, JsonObject body, ObjectResponseHandler<T> handler) {
        ThreadManager.getShortPool().execute(() -> {
            int code;
            String msg;
            T data = null;
            try {
                JsonObject answer = JsonParser.parseString(postJson(path, body.toString())).getAsJsonObject();
                code = answer.get("code").getAsInt();
                msg = answer.has("msg") && !answer.get("msg").isJsonNull() ? answer.get("msg").getAsString() : "";
                JsonElement element = answer.get("data");
                if (code == 0 && element != null && !element.isJsonNull()) {
                    data = mGson.fromJson(element, handler.getType());
                }
            } catch (Exception e) {
                code = CODE_NETWORK;
                msg = String.valueOf(e.getMessage());
            }
            final int finalCode = code;
            final String finalMsg = msg;
            final T finalData = data;
            mHandler.post(() -> {
                if (finalCode == 0) {
                    handler.onSuccess(finalData);
                } else {
                    if (finalCode == CODE_UNAUTHORIZED && handler.isCheckLogin()) {
                        LocalCache.setUnLogin(MyApplication.context);
                    }
                    handler.onFailure(finalCode, finalMsg);
                }
            });
        });
    }

    /** Trades the refresh token for a new session; the server answers null for an unknown one. */
    public void refreshToken(String refreshToken, ObjectResponseHandler<Account> handler) {
        JsonObject body = new JsonObject();
        body.addProperty("refreshToken", refreshToken);
        post("user/refreshToken", body, handler);
    }

    /** Asks the server to send an SMS code to the phone, for one of the purposes in SmsCodeType. */
    public void sendSmsCode(String mobilePhone, String type, ObjectResponseHandler<String> handler) {
        JsonObject body = new JsonObject();
        body.addProperty("mobilePhone", mobilePhone);
        body.addProperty("type", type);
        post("user/sendSmsCode", body, handler);
    }

    /** Signs in (a new phone number registers) with the SMS code; answers the session. */
    public void loginBySms(String mobilePhone, String code, ObjectResponseHandler<Account> handler) {
        JsonObject body = new JsonObject();
        body.addProperty("mobilePhone", mobilePhone);
        body.addProperty("code", code);
        post("user/loginBySms", body, handler);
    }

    public void getUserInfo(ObjectResponseHandler<AccountInfo> handler) {
        post("user/getUserInfo", new JsonObject(), handler);
    }

    public void updateNickName(String nickName, ObjectResponseHandler<String> handler) {
        JsonObject body = new JsonObject();
        body.addProperty("nickName", nickName);
        post("user/updateNickName", body, handler);
    }

    /** gender: 0 male, 1 female. */
    public void updateUserGender(int gender, ObjectResponseHandler<String> handler) {
        JsonObject body = new JsonObject();
        body.addProperty("userGender", gender);
        post("user/updateUserGender", body, handler);
    }

    /** birthday in milliseconds. */
    public void updateUserBirthday(long birthday, ObjectResponseHandler<String> handler) {
        JsonObject body = new JsonObject();
        body.addProperty("birthday", birthday);
        post("user/updateUserBirthday", body, handler);
    }

    /** key: the avatar's key in the file store (UploadManagerUtil). */
    public void updateHeadPortraitUrl(String key, ObjectResponseHandler<String> handler) {
        JsonObject body = new JsonObject();
        body.addProperty("headPortraitUrl", key);
        post("user/updateHeadPortraitUrl", body, handler);
    }

    public void cancelAccount(ObjectResponseHandler<String> handler) {
        post("user/cancelAccount", new JsonObject(), handler);
    }

    /** The newest app version for the language (its dict value). */
    public void getNewVersion(String dictValue, ObjectResponseHandler<AppVersionInfo> handler) {
        JsonObject body = new JsonObject();
        body.addProperty("language", dictValue);
        body.addProperty("platform", "1");
        post("app/getNewVersion", body, handler);
    }

    /** org.json bodies (the editor's calls) as the Gson object post sends. */
    private static JsonObject toJson(JSONObject json) {
        return JsonParser.parseString(json.toString()).getAsJsonObject();
    }

    /** Saves a new label (folderName, width, height, scale, templeId, stickers, url); answers it. */
    public void saveFile(JSONObject json, ObjectResponseHandler<FileFolder> handler) {
        post("file/saveFile", toJson(json), handler);
    }

    /** Overwrites the saved label json.id; answers the number of labels changed. */
    public void reSaveFile(JSONObject json, ObjectResponseHandler<Integer> handler) {
        post("file/reSaveFile", toJson(json), handler);
    }

    public void findTemplateById(long id, ObjectResponseHandler<Template> handler) {
        JsonObject body = new JsonObject();
        body.addProperty("id", id);
        post("template/findTemplateById", body, handler);
    }

    /** The template printed under a barcode, for the language (its dict value). */
    public void findTemplateByBarCode(String barCode, String dictValue, ObjectResponseHandler<Template> handler) {
        JsonObject body = new JsonObject();
        body.addProperty("barCode", barCode);
        body.addProperty("language", dictValue);
        post("template/findTemplateByBarCode", body, handler);
    }

    /** The fonts offered for the language (its dict value). */
    public void getTTFList(String dictValue, ObjectResponseHandler<PageResponse<TTF>> handler) {
        JsonObject body = new JsonObject();
        body.addProperty("language", dictValue);
        post("font/getTTFList", body, handler);
    }

    /** Adds a print to the user's print history; answers the history. */
    public void addHistory(JSONObject json, ObjectResponseHandler<List<FileFolder>> handler) {
        post("history/addHistory", toJson(json), handler);
    }

    /** Publishes a label as a new template (name, size, scale, pictureUrl key, androidContent); answers it. */
    public void addOriginality(JSONObject json, ObjectResponseHandler<Template> handler) {
        post("template/addOriginality", toJson(json), handler);
    }

    /**
     * Saves a continuous-paper label to the user's cloud documents (name, pictureUrl, width,
     * height, androidContent, ...); answers the user's document list.
     */
    public <T> void addYumTemp(org.json.JSONObject params, ObjectResponseHandler<T> handler) {
        post("yun/addYumTemp", JsonParser.parseString(params.toString()).getAsJsonObject(), handler);
    }

    /** The printer models the app offers, with their label sizes and pictures. */
    public void getRemoteDeviceList(ObjectResponseHandler<List<RemoteDevice>> handler) {
        post("device/getRemoteDeviceList", new JsonObject(), handler);
    }

    /** The newest firmware for a model (the first three letters of its name) and brand. */
    public void getHardVersion(String model, String brand, ObjectResponseHandler<HardVersion> handler) {
        JsonObject body = new JsonObject();
        body.addProperty("model", model);
        body.addProperty("brand", brand);
        post("device/getHardVersion", body, handler);
    }

    /** The spreadsheets the user uploaded (ExcelListActivity "excl"). */
    public void getExcelList(ObjectResponseHandler<PageResponse<ExcelFile>> handler) {
        post("excel/getExcelList", new JsonObject(), handler);
    }

    /** Deletes the user's spreadsheets of the ids joined by commas ("12,15,20"). */
    public void deleteExcels(String ids, ObjectResponseHandler<String> handler) {
        JsonObject body = new JsonObject();
        body.addProperty("ids", ids);
        post("excel/deleteExcels", body, handler);
    }

    /** Uploads a spreadsheet (its name and bytes); the answer is where the server keeps it. */
    public void uploadFile(File file, ObjectResponseHandler<String> handler) {
        JsonObject body = new JsonObject();
        body.addProperty("fileName", file.getName());
        try {
            body.addProperty("content", Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
        } catch (IOException e) {
            mHandler.post(() -> handler.onFailure(CODE_NETWORK, String.valueOf(e.getMessage())));
            return;
        }
        post("excel/uploadFile", body, handler);
    }

    /** The columns of a kept spreadsheet (the first row names them), each with its values. */
    public void getExcelDetail(long id, ObjectResponseHandler<List<ExcelColData>> handler) {
        JsonObject body = new JsonObject();
        body.addProperty("id", id);
        post("excel/getExcelDetail", body, handler);
    }

    /** One page of the user's print history of a paper type (1 continuous, 2 gap). */
    public void getUserHistoryList(int pageIndex, int pageSize, int type, ObjectResponseHandler<ContinuousHistoryBean> handler) {
        JsonObject body = new JsonObject();
        body.addProperty("pageIndex", pageIndex);
        body.addProperty("pageSize", pageSize);
        body.addProperty("type", type);
        post("history/getUserHistoryList", body, handler);
    }

    /** One page of the user's cloud documents (continuous paper labels saved to the cloud). */
    public void getUserYUNList(int pageIndex, int pageSize, ObjectResponseHandler<ContinuousHistoryBean> handler) {
        JsonObject body = new JsonObject();
        body.addProperty("pageIndex", pageIndex);
        body.addProperty("pageSize", pageSize);
        post("yun/getUserYUNList", body, handler);
    }

    /** Deletes a print history entry; answers the number of entries deleted. */
    public void deleteHistory(int historyId, ObjectResponseHandler<Integer> handler) {
        JsonObject body = new JsonObject();
        body.addProperty("historyId", historyId);
        post("history/deleteHistory", body, handler);
    }

    /** Deletes a cloud document; answers the number of documents deleted. */
    public void deleteYun(int yunId, ObjectResponseHandler<Integer> handler) {
        JsonObject body = new JsonObject();
        body.addProperty("yunId", yunId);
        post("yun/deleteYun", body, handler);
    }

    /**
     * With a keyword, the folders and labels under parentId (-1: all) whose name holds it; without,
     * what the folder parentId holds (-1: the top).
     */
    public void getFolderFileList(long parentId, String keyword, ObjectResponseHandler<List<FileFolder>> handler) {
        JsonObject body = new JsonObject();
        body.addProperty("parentId", parentId);
        body.addProperty("keyword", keyword);
        post("file/getFolderFileList", body, handler);
    }

    /** Makes a folder in the folder parentId (0: the top); answers it. */
    public void addFolder(String folderName, long parentId, ObjectResponseHandler<FileFolder> handler) {
        JsonObject body = new JsonObject();
        body.addProperty("folderName", folderName);
        body.addProperty("parentId", parentId);
        post("file/addFolder", body, handler);
    }

    /** Renames the folder or label json.id to json.folderName. */
    public void reNameFileFolder(JSONObject json, ObjectResponseHandler<Integer> handler) {
        post("file/reNameFileFolder", toJson(json), handler);
    }

    /** Moves the folder or label id into the folder parentId (0: the top). */
    public void moveFileFolder(long id, long parentId, ObjectResponseHandler<Integer> handler) {
        JsonObject body = new JsonObject();
        body.addProperty("id", id);
        body.addProperty("parentId", parentId);
        post("file/moveFileFolder", body, handler);
    }

    /** Deletes the folder (with what it holds) or label json.id; answers how many went. */
    public void deleteFolder(JSONObject json, ObjectResponseHandler<Integer> handler) {
        post("file/deleteFolder", toJson(json), handler);
    }

    /** The label templates for the language (its dict value). */
    public void getTemplateList(String dictValue, ObjectResponseHandler<List<Template>> handler) {
        JsonObject body = new JsonObject();
        body.addProperty("language", dictValue);
        post("template/getTemplateList", body, handler);
    }
}
