package com.qualeza.latte.delegates;

/**
 * A BaseFragment shown in a Fragmentation stack: it leaves by getSupportDelegate().pop() and loads
 * in onLazyInitView.
 */
public abstract class BaseDelegate extends BaseFragment {
}
