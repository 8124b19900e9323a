/*
 * Loads a drawable resource by id through ContextCompat, using App.context rather than a caller's
 * context.
 */
package shared.core.module.util.res

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.valnevex.guard.app.App

object DrawableUtils {
    fun getDrawable(id: Int): Drawable? = ContextCompat.getDrawable(App.context, id)
}
