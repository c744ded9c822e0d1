/*
 * The app's EventBus message: an id naming what happened (DEVICE_STATUS, PRINT_BITMAP_DATA, ...)
 * and an optional payload that the receiver casts to what the sender put in.
 */
package com.mideno.deliprint.mark.eventbus;

public class EventBusEntity {
    private String id;
    private Object data;

    public EventBusEntity(String id) {
        this.id = id;
    }

    public EventBusEntity(String id, Object data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public Object getData() {
        return data;
    }
}
