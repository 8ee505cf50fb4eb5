/*
 * Base activity that inflates its layout, builds its binding and view model by reflection from its
 * own type arguments, then runs the setup hooks in a fixed order. Subclasses also get two calls
 * that place a feed ad into a container.
 */
package com.jallenia.base.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.jallenia.ad.AdLoader

abstract class AdBaseActivity<VM : BaseViewModel<*>, DB : Any> : FragmentActivity() {
    lateinit var mViewModel: VM
    lateinit var mDataBinding: DB

    abstract fun getLayoutId(): Int
    open fun initVar() {}
    abstract fun initView()
    abstract fun initDataObserver()
    open fun loadData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(getLayoutId(), null)
        setContentView(view)
        // The second type argument's class must have a public constructor that takes a View, or
        // this line throws at startup.
        mDataBinding = typeArgument<DB>(1).getConstructor(View::class.java).newInstance(view)
        mViewModel = ViewModelProvider(this)[typeArgument<VM>(0)]
        // The hooks run only after both fields are set, so initView and initDataObserver can use
        // mDataBinding and mViewModel.
        initVar()
        initView()
        initDataObserver()
        loadData()
    }

    fun loadFeedAd(container: ViewGroup, position: String) = AdLoader.loadFeedAd(container, position)

    fun loadRefreshFeedAdLimit(container: ViewGroup, position: String) = AdLoader.loadFeedAd(container, position)
}
