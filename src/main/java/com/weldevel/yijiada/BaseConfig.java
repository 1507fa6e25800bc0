/*
 * root_url is resolved once, when the class is first used, so AppUtils must already hold a context
 * by then; later changes to the property are not seen.
 */
package com.weldevel.yijiada;

import com.weldevel.yijiada.library.utils.AppUtils;

/**
 * The server's address: the system property "root_url" when set, else the string resource
 * root_url (this machine).
 */
public class BaseConfig {
    public static String root_url = System.getProperty("root_url", AppUtils.getContext().getString(R.string.root_url));
}
