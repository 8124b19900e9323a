package com.scwang.smart.refresh.layout.kernel;

/**
 * resource string
 */
public final class R$string {

    /**
     * string resource id
     */
    public static final int stringResourceId = com.oxygen.FoxitPDFSDKSample.R.string.button_on_click_event_name;
}
