/*
 * Keeps one process-wide Dagger component, which initDi builds from an AppModule wrapped around
 * the given context.
 */
package `in`.pelravex.lending.hybrid.app

import android.content.Context
import androidx.annotation.Keep
import `in`.pelravex.lending.hybrid.di.AppModule
import `in`.pelravex.lending.hybrid.di.CoreComponent
import `in`.pelravex.lending.hybrid.di.DaggerCoreComponent

@Keep
class CoreApp {
    @Keep
    companion object {
        /**
         * Reading this before initDi throws UninitializedPropertyAccessException, and each later
         * initDi call replaces it.
         */
        lateinit var coreComponent: CoreComponent
        fun initDi(context: Context) {
            coreComponent = DaggerCoreComponent
                .builder()
                .appModule(AppModule(context))
                .build()
        }
    }
}
