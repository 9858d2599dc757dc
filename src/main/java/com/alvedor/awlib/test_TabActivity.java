/*
 * Tab screen that adds an order header tab and then an order detail tab, both using the horizontal
 * tab layout, after the base onCreate has run.
 */
package com.alvedor.awlib;

import android.os.Bundle;

public class test_TabActivity extends FSTabLayoutActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        addTab(new test_OrderHdrTab(), R.layout.fs_tab_layout_horizontal);
        addTab(new test_OrderDtlTab(), R.layout.fs_tab_layout_horizontal);
    }
}
