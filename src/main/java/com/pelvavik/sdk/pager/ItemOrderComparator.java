/*
 * Orders ItemInfo records by ascending position.
 */
package com.pelvavik.sdk.pager;

import java.util.Comparator;

final class ItemOrderComparator implements Comparator
{

    public final int compare(Object obj, Object obj1)
    {
        ItemInfo iteminfo = (ItemInfo)obj;
        ItemInfo iteminfo1 = (ItemInfo)obj1;
        // Positions 2 and 5 give -3, so the record with the lower position sorts first.
        return iteminfo.position - iteminfo1.position;
    }

    ItemOrderComparator()
    {
    }
}
