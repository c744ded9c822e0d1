/*
 * The server's answer to getHardVersion: where the newest firmware of a model can be downloaded
 * (blank when there is none).
 */
package com.mideno.deliprint.mark.model;

import java.io.Serializable;

public class HardVersion implements Serializable {
    private String url;

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "HardVersion{url='" + url + "'}";
    }
}
