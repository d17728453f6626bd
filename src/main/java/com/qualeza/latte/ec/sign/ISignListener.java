package com.qualeza.latte.ec.sign;

/**
 * Told by SignHandler once a sign-in or a sign-up has been stored.
 */
public interface ISignListener {

    void onSignInSuccess();

    void onSignUpSuccess();
}
