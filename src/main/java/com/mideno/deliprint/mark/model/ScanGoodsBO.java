/*
 * Carries the details of a scanned product: code, name, type, images, manufacturer, note, price,
 * spec, trademark and the flag, ret_code and ycg values. Every field is a package-private String
 * with plain accessors, so nothing is validated or converted here.
 */
package com.mideno.deliprint.mark.model;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so the JVM computes one from the class shape;
 * adding, removing or retyping a field changes it, and objects serialized before then no longer
 * read back.
 */
public class ScanGoodsBO implements Serializable {
    String code;
    String flag;
    String goodsName;
    String goodsType;
    String img;
    /**
     * A single String rather than a list; splitting it into several images, if needed, is left to
     * callers.
     */
    String imgList;
    String manuAddress;
    String manuNamel;
    String note;
    /**
     * Held as text, so any arithmetic or formatting needs parsing by the caller, which must also
     * handle null or non-numeric values.
     */
    String price;
    String ret_code;
    String spec;
    String sptmImg;
    String trademark;
    String ycg;

    public String getCode() {
        return code;
    }

    public String getFlag() {
        return flag;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public String getImg() {
        return img;
    }

    public String getImgList() {
        return imgList;
    }

    public String getManuAddress() {
        return manuAddress;
    }

    public String getManuNamel() {
        return manuNamel;
    }

    public String getNote() {
        return note;
    }

    public String getPrice() {
        return price;
    }

    public String getRet_code() {
        return ret_code;
    }

    public String getSpec() {
        return spec;
    }

    public String getSptmImg() {
        return sptmImg;
    }

    public String getTrademark() {
        return trademark;
    }

    public String getYcg() {
        return ycg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgList(String imgList) {
        this.imgList = imgList;
    }

    public void setManuAddress(String manuAddress) {
        this.manuAddress = manuAddress;
    }

    public void setManuNamel(String manuNamel) {
        this.manuNamel = manuNamel;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setSptmImg(String sptmImg) {
        this.sptmImg = sptmImg;
    }

    public void setTrademark(String trademark) {
        this.trademark = trademark;
    }

    public void setYcg(String ycg) {
        this.ycg = ycg;
    }
}
