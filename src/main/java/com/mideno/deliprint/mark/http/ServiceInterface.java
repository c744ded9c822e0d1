/*
 * Paths of the server calls made through MidenoService, relative to the server address.
 */
package com.mideno.deliprint.mark.http;

public class ServiceInterface {
    public static final String getLogoList = "logo/getLogoList";
    public static final String get_config_list = "config/get_config_list";
}
