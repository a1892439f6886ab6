/*
 * Package-private interface with no methods; implementing it requires nothing.
 */
package com.pelvavik.sdk.pager;

interface PagerObserver
{
}
