/*
 * Fragment base whose onCreateView inflates the subclass's layoutId without attaching it to the
 * container, then stores the view in rootView.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Inflates layoutId and keeps the inflated view as rootView.
 */
abstract class BaseFragment : Fragment() {
    abstract val layoutId: Int
    /**
     * Because this is lateinit, reading it before onCreateView has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(layoutId, container, false)
        return rootView
    }
}
