/*
 * The served pub.devrel PermissionHelper under the package the code imports
 * (PermissionHelper.newInstance(host).directRequestPermissions(code, perms)).
 */
package com.renvefen.common.easypermissions.helper;

public abstract class PermissionHelper<T> extends pub.devrel.easypermissions.helper.PermissionHelper<T> {

    public PermissionHelper(T host) {
        super(host);
    }
}
