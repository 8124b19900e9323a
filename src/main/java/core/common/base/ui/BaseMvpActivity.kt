package core.common.base.ui

/**
 * BaseActivity with a presenter.
 */
open class BaseMvpActivity<P> : BaseActivity() {
    open fun getPresenter(): P? = null
}
