/*
 * Builds a short Toast but does not show it; callers call show().
 */
package ui.toast.helper

import android.content.Context
import android.widget.Toast

object ToastHelper {
    fun makeText(context: Context, text: CharSequence): Toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
}
