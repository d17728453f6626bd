/*
 * A LatteDelegate that shows the delegate_example layout. Butter Knife routes clicks on
 * R.id.button to onClickTest, which calls testWX.
 */
package com.tormevel.yrg;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.qualeza.latte.delegates.LatteDelegate;

public class ExampleDelegate extends LatteDelegate {

    @Override
    public Object setLayout() {
        return R.layout.delegate_example;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
    }

    @OnClick(R.id.button)
    void onClickTest() {
        testWX();
    }

    private void testWX() {
    }
}
