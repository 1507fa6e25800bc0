package com.jalvora.histor.ui.fragments.h100;

/**
 * The H100 login page of the settings screen: the password entry that the login flow uses.
 */
public class HSH100LoginFragment extends HSUserEnterPasswordFragment {
}
