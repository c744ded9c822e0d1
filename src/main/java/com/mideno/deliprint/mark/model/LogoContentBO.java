/*
 * Carries one logo entry as plain strings: ids, creation data, print and status markers, names and
 * two picture references, with no parsing or checks.
 */
package com.mideno.deliprint.mark.model;

/**
 * Each getter returns its field as stored, null included, and every value, even is_print, status
 * and create_time, stays a String, so callers must parse or compare them themselves.
 */
public class LogoContentBO {
    private String create_id;
    private String create_time;
    private String id;
    private String is_print;
    private String name;
    private String picture;
    private String picture_show;
    private String status;
    private String type_name;

    public String getCreate_id() {
        return create_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getId() {
        return id;
    }

    public String getIs_print() {
        return is_print;
    }

    public String getName() {
        return name;
    }

    /**
     * Held apart from picture_show; this class never relates or converts the two.
     */
    public String getPicture() {
        return picture;
    }

    public String getPicture_show() {
        return picture_show;
    }

    public String getStatus() {
        return status;
    }

    public String getType_name() {
        return type_name;
    }

    public void setCreate_id(String create_id) {
        this.create_id = create_id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_print(String is_print) {
        this.is_print = is_print;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPicture_show(String picture_show) {
        this.picture_show = picture_show;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
}
