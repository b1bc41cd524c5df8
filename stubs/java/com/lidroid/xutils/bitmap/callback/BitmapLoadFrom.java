// Stand-in for xUtils 2's com.lidroid.xutils.bitmap.callback.BitmapLoadFrom: where a bitmap came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom { DISK_CACHE, URI }
