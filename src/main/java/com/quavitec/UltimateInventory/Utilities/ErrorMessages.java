/*
 * Turns a server Result's error number into display text. Each method switches on that number and
 * handles codes the same way. Codes 10 and 100 pass through the Result's own message. Listed codes
 * map to string resources read through the given Context. Any other code falls back to the generic
 * error_occured string. The methods differ only in which resources their codes select, so callers
 * pick the one that matches the request that produced the Result.
 */
package com.quavitec.UltimateInventory.Utilities;

import android.content.Context;

import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.ServerConnection.Result;

/**
 * Holds no state; every method is static and reads only its two arguments.
 */
public class ErrorMessages {
    /**
     * Only code 1 gets a specific resource here, so a code such as 4 yields the generic error text
     * rather than wrong_password.
     */
    public static String getDefaultMessage(Context context, Result result) {
        switch (result.getErrorNumber()) {
            case 10:
                return result.getErrorMessage();
            case 1:
                return context.getString(R.string.no_data_found);
            case 100:
                return result.getErrorMessage();
            default:
                return context.getString(R.string.error_occured);
        }
    }
    /**
     * Adds codes 3 and 4 beyond the default mapping, and code 1 reads no_data_for_customer.
     */
    public static String getUsersMessages(Context context, Result result) {
        switch (result.getErrorNumber()) {
            case 10:
                return result.getErrorMessage();
            case 1:
                return context.getString(R.string.no_data_for_customer);
            case 100:
                return result.getErrorMessage();
            case 3:
                return context.getString(R.string.no_password_for_client);
            case 4:
                return context.getString(R.string.wrong_password);
            default:
                return context.getString(R.string.error_occured);
        }
    }
    /**
     * Maps the same codes as getUsersMessages, but code 1 reads no_available_qnty.
     */
    public static String getAvaliableQntyMessage(Context context, Result result) {
        switch (result.getErrorNumber()) {
            case 10:
                return result.getErrorMessage();
            case 1:
                return context.getString(R.string.no_available_qnty);
            case 100:
                return result.getErrorMessage();
            case 3:
                return context.getString(R.string.no_password_for_client);
            case 4:
                return context.getString(R.string.wrong_password);
            default:
                return context.getString(R.string.error_occured);
        }
    }
    /**
     * Maps the same codes as getUsersMessages, but code 1 reads msg_no_items_found.
     */
    public static String getItemsCountMessage(Context context, Result result) {
        switch (result.getErrorNumber()) {
            case 10:
                return result.getErrorMessage();
            case 1:
                return context.getString(R.string.msg_no_items_found);
            case 100:
                return result.getErrorMessage();
            case 3:
                return context.getString(R.string.no_password_for_client);
            case 4:
                return context.getString(R.string.wrong_password);
            default:
                return context.getString(R.string.error_occured);
        }
    }
    /**
     * Numbers the password cases differently from the other methods: code 2 gives
     * no_password_for_client, and codes 3 through 6 all give wrong_password.
     */
    public static String getPostedInvItemErrorMessage(Context context, Result result) {
        switch (result.getErrorNumber()) {
            case 10:
                return result.getErrorMessage();
            case 1:
                return context.getString(R.string.msg_no_items_found);
            case 100:
                return result.getErrorMessage();
            case 2:
                return context.getString(R.string.no_password_for_client);
            case 3:
                return context.getString(R.string.wrong_password);
            case 4:
                return context.getString(R.string.wrong_password);
            case 5:
                return context.getString(R.string.wrong_password);
            case 6:
                return context.getString(R.string.wrong_password);
            default:
                return context.getString(R.string.error_occured);
        }

    }
}
