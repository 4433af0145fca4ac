/*
 * Stand-in for Toasty (not served by a registry): error, success, warning and info messages as a
 * short Toast whose text tells the kind apart.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

/**
 * Unlike Toasty, which shows an icon on a coloured background from its own layout, this stub
 * returns a plain system Toast whose text begins with a symbol.
 */
public final class Toasty {

    private Toasty() {
    }

    @NonNull
    public static Toast error(@NonNull Context context, CharSequence message) {
        return Toast.makeText(context, "✖ " + message, Toast.LENGTH_SHORT);
    }

    @NonNull
    public static Toast error(@NonNull Context context, CharSequence message, int duration) {
        return Toast.makeText(context, "✖ " + message, duration);
    }

    @NonNull
    public static Toast success(@NonNull Context context, CharSequence message) {
        return Toast.makeText(context, "✔ " + message, Toast.LENGTH_SHORT);
    }

    @NonNull
    public static Toast warning(@NonNull Context context, CharSequence message) {
        return Toast.makeText(context, "⚠ " + message, Toast.LENGTH_SHORT);
    }

    @NonNull
    public static Toast warning(@NonNull Context context, @StringRes int message) {
        return warning(context, context.getString(message));
    }

    @NonNull
    public static Toast warning(@NonNull Context context, CharSequence message, int duration) {
        return Toast.makeText(context, "⚠ " + message, duration);
    }

    @NonNull
    public static Toast info(@NonNull Context context, CharSequence message) {
        return Toast.makeText(context, "ℹ " + message, Toast.LENGTH_SHORT);
    }

    @NonNull
    public static Toast info(@NonNull Context context, @StringRes int message) {
        return info(context, context.getString(message));
    }
}
