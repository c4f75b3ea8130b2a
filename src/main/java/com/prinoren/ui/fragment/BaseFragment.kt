/*
 * Base for the UI fragments. A subclass supplies a layout id, onCreateView inflates it and keeps
 * the root as rootLayout, and onActivityCreated fetches the SdkUiViewModel. The find helpers
 * search rootLayout either by integer id or by a name resolved through ResourceUtil. They
 * therefore work only after onCreateView has run, and viewModel is usable only after
 * onActivityCreated.
 */
package com.prinoren.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.prinoren.core.common.util.ResourceUtil
import com.prinoren.ui.SdkUiViewModel

abstract class BaseFragment : Fragment() {
    lateinit var rootLayout: ViewGroup
    protected lateinit var viewModel: SdkUiViewModel


    companion object {
        /**
         * Reflection needs a public no-argument constructor; any failure is printed and null is
         * returned instead of throwing.
         */
        fun <T : BaseFragment?> newInstance(clazz: Class<T>): T? {
            try {
                return clazz.newInstance()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView: View = LayoutInflater.from(activity).inflate(getLayoutId(), container, false)
        // The cast requires the layout's root view to be a ViewGroup, otherwise it throws
        // ClassCastException.
        rootLayout = rootView as ViewGroup
        return rootLayout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to the activity, so all fragments hosted by one activity share the same view
        // model instance.
        viewModel = ViewModelProvider(requireActivity()).get(SdkUiViewModel::class.java)
    }

    protected abstract fun getLayoutId(): Int
    fun <T : View?> findViewById(id: Int): T? {
        return rootLayout.findViewById(id)
    }

    fun findView(id: Int): View? {
        return rootLayout.findViewById(id)
    }

    fun <T : View?> findViewById(id: String): T? {
        return rootLayout.findViewById(ResourceUtil.findViewIdByName(id))
    }

    fun findView(id: String): View? {
        return rootLayout.findViewById(ResourceUtil.findViewIdByName(id))
    }


}
