/*
 * Stand-in for the cloud text-recognition service (its SDK and server are outside): recGeneral
 * reads the text of an image file with Debian's tesseract (the tesseract-ocr package, run as a
 * process) on a worker thread, and answers on the main thread in the service's JSON layout,
 * {"words_result_num":n,"words_result":[{"words":"<line>"},...]}, one entry per line of text. When
 * recognition cannot run, the answer is the error's message, as the service's helper hands on.
 */
package com.mideno.deliprint.mark.view.ocr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class RecognizeService {

    public interface ServiceListener {
        void onResult(String result);
    }

    public static void recGeneral(Context ctx, String filePath, ServiceListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String result;
            try {
                result = recognize(filePath);
            } catch (IOException e) {
                result = e.getMessage();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                result = e.getMessage();
            }
            String answer = result;
            main.post(() -> listener.onResult(answer));
        }, "ocr").start();
    }

    private static String recognize(String filePath) throws IOException, InterruptedException {
        ProcessBuilder builder = new ProcessBuilder("tesseract", filePath, "stdout");
        // One thread: tesseract's OpenMP threads spin and crawl on a busy machine.
        builder.environment().put("OMP_THREAD_LIMIT", "1");
        Process process = builder.start();
        process.getOutputStream().close();
        String text = readAll(process.getInputStream());
        String errors = readAll(process.getErrorStream());
        if (process.waitFor() != 0) {
            throw new IOException("recognition failed: " + errors.trim());
        }
        JSONArray words = new JSONArray();
        for (String line : text.split("\n")) {
            if (!line.trim().isEmpty()) {
                JSONObject word = new JSONObject();
                word.put("words", line.trim());
                words.add(word);
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("words_result_num", words.size());
        answer.put("words_result", words);
        return answer.toJSONString();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
