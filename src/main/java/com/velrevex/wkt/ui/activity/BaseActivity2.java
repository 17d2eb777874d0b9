package com.velrevex.wkt.ui.activity;

import com.velrevex.wkt.base.BaseActivity;

/**
 * Base of the screens that host the main tabs; HomeFragment expects its host to be one.
 */
public abstract class BaseActivity2 extends BaseActivity {
}
