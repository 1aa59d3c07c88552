package com.solbevio.btcontrol.fragment.account;

/**
 * Title bar of the login page: the same page as RegisterTopFragment.
 */
public class LoginTopFragment extends RegisterTopFragment {
}
