/*
 * Three native getters; this class loads no native library itself.
 */
package com.pelvavik.sdk.domain;

/**
 * 加密因子，由 so 库 lysdk 提供。
 */
public final class DesDeclaration {

	public native byte[] getKeyValue();

	public native byte[] getIv();

	public native char[] getK();
}
