package com.qualeza.latte.ui.loader;

/**
 * How the loading dialog animates.
 */
public enum LoaderStyle {
    BallClipRotatePulseIndicator
}
