/*
 * A bill (receipt) design: the header and footer pictures printed above and below the lines, the
 * lines themselves and the time it was first printed (0 = never).
 */
package com.mideno.deliprint.mark.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Bill implements Serializable {
    private String name;
    private String head_img;
    private String tail_img;
    private List<String> content = new ArrayList<>();
    private long time;

    public Bill(String name, String head_img, String tail_img, List<String> content) {
        this.name = name;
        this.head_img = head_img;
        this.tail_img = tail_img;
        if (content != null) {
            this.content = content;
        }
    }

    public String getName() {
        return name;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getTail_img() {
        return tail_img;
    }

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
