/*
 * Declares a BaseActivity subclass whose content setup hook sets nothing.
 */
package com.torlerix.iotliving.activity.device;

import com.torlerix.iotliving.activity.home.BaseActivity;

public class PDFLinkSCSAcitvity extends BaseActivity {

    @Override
    protected void setUpContentView() {
    }

}
