package com.pelvavik.sdk.ui;

/**
 * 标记接口。
 */
public interface ActionMarker {

}
