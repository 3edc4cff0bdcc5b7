/*
 * Adds three public action-name strings to the inherited constants, for confirm-notification,
 * get-purchase-information and restore-transactions actions.
 */
package com.velsavio.pandaskynet;

import com.velsavio.nativeJNI.Consts;

public class GameConsts extends Consts {

	/**
	 * All three values share one prefix, which differs from this class's own package name.
	 */
	public static final String ACTION_CONFIRM_NOTIFICATION = "com.velsavio.gravityguypaid.CONFIRM_NOTIFICATION";
	public static final String ACTION_GET_PURCHASE_INFORMATION = "com.velsavio.gravityguypaid.GET_PURCHASE_INFORMATION";
	public static final String ACTION_RESTORE_TRANSACTIONS = "com.velsavio.gravityguypaid.RESTORE_TRANSACTIONS";

}
