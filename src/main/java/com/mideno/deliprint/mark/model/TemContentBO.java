/*
 * Describes one template entry from a listing: its id, name, cover, size, angle, tail settings,
 * type, data payload, machine name, counts and time.
 */
package com.mideno.deliprint.mark.model;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so changing the field set changes the computed
 * id and breaks reading back older serialized entries.
 */
public class TemContentBO implements Serializable{
    /**
     * Most numeric-looking values, such as angle, width, height, tail_length and the counts, are
     * Strings here, while lable_type and tail_angle are ints. Code copying an entry into a
     * LabelDraft, whose matching fields are ints, must parse these Strings and handle null or bad
     * text.
     */
    private String angle;
    /**
     * Kept as an opaque String; this class never parses or checks it.
     */
    private String data;
    private String id;
    private String is_print;
    private String lable_cover;
    private String lable_height;
    private String lable_name;
    /**
     * Primitive int, so an entry built without a value reads as 0 rather than null.
     */
    private int lable_type;
    private String lable_width;
    private String machine_name;
    private String print_count;
    private int tail_angle;
    private String tail_length;
    private String time;
    private String view_count;

    public String getAngle() {
        return angle;
    }

    public String getData() {
        return data;
    }

    public String getId() {
        return id;
    }

    public String getIs_print() {
        return is_print;
    }

    public String getLable_cover() {
        return lable_cover;
    }

    public String getLable_height() {
        return lable_height;
    }

    public String getLable_name() {
        return lable_name;
    }

    public int getLable_type() {
        return lable_type;
    }

    public String getLable_width() {
        return lable_width;
    }

    public String getMachine_name() {
        return machine_name;
    }

    public String getPrint_count() {
        return print_count;
    }

    public int getTail_angle() {
        return tail_angle;
    }

    public String getTail_length() {
        return tail_length;
    }

    public String getTime() {
        return time;
    }

    public String getView_count() {
        return view_count;
    }

    public void setAngle(String angle) {
        this.angle = angle;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_print(String is_print) {
        this.is_print = is_print;
    }

    public void setLable_cover(String lable_cover) {
        this.lable_cover = lable_cover;
    }

    public void setLable_height(String lable_height) {
        this.lable_height = lable_height;
    }

    public void setLable_name(String lable_name) {
        this.lable_name = lable_name;
    }

    public void setLable_type(int lable_type) {
        this.lable_type = lable_type;
    }

    public void setLable_width(String lable_width) {
        this.lable_width = lable_width;
    }

    public void setMachine_name(String machine_name) {
        this.machine_name = machine_name;
    }

    public void setPrint_count(String print_count) {
        this.print_count = print_count;
    }

    public void setTail_angle(int tail_angle) {
        this.tail_angle = tail_angle;
    }

    public void setTail_length(String tail_length) {
        this.tail_length = tail_length;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }
}
