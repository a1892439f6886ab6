/*
 * Per-page record for the pager: the page object, its position and a scrolling flag.
 */
package com.pelvavik.sdk.pager;

final class ItemInfo
{

    ItemInfo()
    {
    }

    Object object;
    boolean scrolling;
    int position;
}
