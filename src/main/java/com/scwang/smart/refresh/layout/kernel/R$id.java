package com.scwang.smart.refresh.layout.kernel;

/**
 * resource id
 */
public final class R$id {

    /**
     * view id resource
     */
    public static final int idResourceId = com.oxygen.FoxitPDFSDKSample.R.id.titlePage;
}
