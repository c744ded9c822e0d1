/*
 * Holds a text-recognition result: a direction, a count and the list of recognized word entries.
 */
package com.mideno.deliprint.mark.model;

import java.util.ArrayList;
import java.util.List;

public class OCRResult {
    String direction;
    /**
     * Kept as a String, and nothing here ties it to the size of words_result.
     */
    String words_result_num;
    List<WordResult> words_result = new ArrayList<>();

    public String getDirection() {
        return direction;
    }

    public List<WordResult> getWords_result() {
        return words_result;
    }

    public String getWords_result_num() {
        return words_result_num;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setWords_result(List<WordResult> words_result) {
        this.words_result = words_result;
    }

    public void setWords_result_num(String words_result_num) {
        this.words_result_num = words_result_num;
    }

    /**
     * Being a non-static inner class, each instance holds a reference to an enclosing OCRResult
     * and can only be created through one.
     */
    public class WordResult {
        String words;

        public String getWords() {
            return words;
        }

        public void setWords(String words) {
            this.words = words;
        }
    }

}
