/*
 * Base fragment that builds its binding and view model by reflection from its type arguments, runs
 * the setup hooks once the view exists, and defers data loading to the first resume. When regEvent
 * is true, EventBus registration is tied to the view: it is made in onViewCreated and undone in
 * onDestroyView.
 */
package com.jallenia.base.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.lang.reflect.ParameterizedType
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

@Suppress("UNCHECKED_CAST")
internal fun <T> Any.typeArgument(index: Int): Class<T> {
    val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[index]
    return (if (type is ParameterizedType) type.rawType else type) as Class<T>
}

/** DB is a binding class with a View constructor; data loads when the fragment is first resumed. */
abstract class BaseLazyFragment<VM : BaseViewModel<*>, DB : Any> : Fragment() {
    lateinit var mViewModel: VM
    lateinit var mDataBinding: DB
    /**
     * The flag lives on the instance, so lazyLoadData runs once per fragment instance even when
     * the view is destroyed and rebuilt.
     */
    private var loaded = false

    abstract fun getLayoutId(): Int
    open fun initVar() {}
    abstract fun initView()
    abstract fun initDataObserver()
    abstract fun lazyLoadData()
    open fun regEvent() = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(getLayoutId(), container, false)
        mDataBinding = typeArgument<DB>(1).getConstructor(View::class.java).newInstance(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mViewModel = ViewModelProvider(this)[typeArgument<VM>(0)]
        if (regEvent()) EventBus.getDefault().register(this)
        initVar()
        initView()
        initDataObserver()
    }

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            lazyLoadData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (regEvent()) EventBus.getDefault().unregister(this)
    }

    /**
     * Coroutines started here are cancelled with the view, and calling this before onCreateView or
     * after onDestroyView fails because viewLifecycleOwner is unavailable then.
     */
    fun launch(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit) =
        viewLifecycleOwner.lifecycleScope.launch(context, block = block)
}
