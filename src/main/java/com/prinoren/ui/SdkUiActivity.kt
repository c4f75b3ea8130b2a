package com.prinoren.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.prinoren.core.common.util.ScreenUtil
import com.prinoren.facebook.FacebookPresenter
import com.prinoren.google.GooglePresenter
import com.prinoren.ui.constant.UIConfig
import com.prinoren.ui.fragment.BaseFragment

/**
 * Holds the SDK's pages, one fragment each, in fragment_container.
 */
class SdkUiActivity : AppCompatActivity() {

    companion object {
        /**
         * The activity while it exists; null once it is destroyed.
         */
        @JvmField
        var sdkUiActivity: SdkUiActivity? = null

        @JvmStatic
        fun getSdkUiActivity(): SdkUiActivity? = sdkUiActivity
    }

    /**
     * ViewModelProvider returns the same model after the activity is recreated.
     */
    val viewModel: SdkUiViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(SdkUiViewModel::class.java)
    }

    /**
     * The page on top: the last page added that is not hidden.
     */
    val curFragment: BaseFragment?
        get() = supportFragmentManager.fragments.lastOrNull { it is BaseFragment && !it.isHidden } as BaseFragment?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenUtil.getInstance(this).requestFullScreen(this)
        // Set before the first page is shown, so pages and SdkUiPresenter find this activity.
        sdkUiActivity = this
        setContentView(R.layout.activity_sdk_ui)
        // A recreated activity gets its pages back from the fragment manager
        if (savedInstanceState == null) {
            // SdkUiPresenter names the first page in this extra; without it no page is shown.
            intent.getStringExtra(UIConfig.KEY_ACTIVITY_PAGE)?.let {
                viewModel.showFragment(this, it, intent.extras)
            }
        }
    }

    override fun onBackPressed() {
        // super is not called, so back goes only through the view model.
        viewModel.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Sign-in pages and a web page's file choosing answer to this activity
        GooglePresenter.instance.onActivityResult(this, requestCode, resultCode, data)
        FacebookPresenter.instance.onActivityResult(this, requestCode, resultCode, data)
        // Every fragment gets every result, hidden ones too.
        supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A new activity may already have taken the place of this finishing one
        if (sdkUiActivity === this) {
            sdkUiActivity = null
        }
    }
}
