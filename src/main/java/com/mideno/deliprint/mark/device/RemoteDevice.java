/*
 * Serializable description of a printer model, holding a model name, id, size text, description
 * and image URL. Equality and hash use modelName alone, and a String equal to modelName also
 * counts as equal. Two entries for the same model therefore match whatever their other fields
 * hold.
 */
package com.mideno.deliprint.mark.device;

import java.io.Serializable;
import java.util.Objects;

public class RemoteDevice implements Serializable {

    /**
     * Fixed so that serialized instances stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = -9143503806712848878L;
    private String modelName;
    private int id;
    private String deviceSize;
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    private String imgUrl;

    public RemoteDevice(String modelName) {
        this.modelName = modelName;
    }

    /**
     * Leaves every field unset, with modelName null; the setters fill it afterwards.
     */
    public RemoteDevice() {

    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getDeviceSize() {
        return deviceSize;
    }

    public void setDeviceSize(String deviceSize) {
        this.deviceSize = deviceSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof String) return Objects.equals(modelName, (String) o);
        if (o == null || getClass() != o.getClass()) return false;
        RemoteDevice that = (RemoteDevice) o;
        // Id, size, description and image URL play no part in equality.
        return Objects.equals(modelName, that.modelName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(modelName);
    }

}
