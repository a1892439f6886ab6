/*
 * Public interface that declares no methods, so implementing it adds no obligations.
 */
package com.pelvavik.sdk.pager;

public interface PagerListener
{
}
