/*
 * Wraps Toast.makeText(...).show() for the app's fixed messages and for arbitrary text, so each
 * call shows a toast at once on the given context. Only the no-network message comes from a string
 * resource and uses the long duration. The others are literal text shown briefly.
 */
package com.brarelin.libellis.Utils;

import android.content.Context;
import android.widget.Toast;

import com.brarelin.libellis.R;

public class ToastMgs {

    public static void ErrorConectionToast(Context context) {
        Toast.makeText(context, R.string.no_network_connection, Toast.LENGTH_LONG).show();
    }

    public static void AddingBook(Context context) {
        Toast.makeText(context, "Adding...", Toast.LENGTH_SHORT).show();
    }

    public static void BookAdded(Context context) {
        Toast.makeText(context, "Book added", Toast.LENGTH_SHORT).show();
    }

    public static void BookNotAdded(Context context) {
        Toast.makeText(context, "Could not add book", Toast.LENGTH_SHORT).show();
    }

    public static void ShowToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void SomeError(Context context) {
        Toast.makeText(context, "WooT!, an error occurred! O.o", Toast.LENGTH_SHORT).show();
    }
}
