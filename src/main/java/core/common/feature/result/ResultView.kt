/*
 * Result screen contract: sets three result texts and shows or hides one card with an optional
 * Intent.
 */
package core.common.feature.result

import android.content.Intent
import app.base.presenter.BaseView

interface ResultView : BaseView {
    fun setResultTexts(title: String, content: String, desc: String)
    fun showResultCard(isShow: Boolean, iv: Int, title: String, desc: String, mIntent: Intent?)
}
