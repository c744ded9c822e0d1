/*
 * Carries an id string with an optional list of bitmaps and an optional untyped second payload as
 * one event object. Fields not passed to a constructor stay null until a setter fills them.
 */
package com.mideno.deliprint.mark.eventbus;

import android.graphics.Bitmap;

import java.util.List;

public class EventBusListEntity {
    private String id;
    private List<Bitmap> data;
    /**
     * Untyped, so a reader must cast it to whatever the sender stored.
     */
    private Object data2;

    public List<Bitmap> getData() {
        return data;
    }

    public Object getData2() {
        return data2;
    }

    public String getId() {
        return id;
    }

    public void setData(List<Bitmap> data) {
        this.data = data;
    }

    public void setData2(Object data2) {
        this.data2 = data2;
    }

    public void setId(String id) {
        this.id = id;
    }

    public EventBusListEntity(String id,List<Bitmap> data, Object data2) {
        this.id = id;
        this.data = data;
        this.data2 = data2;
    }

    public EventBusListEntity(String id) {
        this.id = id;
    }

    public EventBusListEntity(String id, List<Bitmap> data) {
        this.id = id;
        this.data = data;
    }
}
