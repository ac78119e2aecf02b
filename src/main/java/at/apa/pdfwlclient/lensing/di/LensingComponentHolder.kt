package at.apa.pdfwlclient.lensing.di

import android.app.Application

import com.velrotor.reader.core.di.app.GenericComponentWrapper

/**
 * Process-wide holder so every screen shares one LensingComponent, and so one set of the
 * dependencies it provides.
 */
class LensingComponentHolder private constructor() {
    private var component: LensingComponent? = null

    private fun buildComponent(app: Application) {
        val builder = DaggerLiveNewsComponent.builder()
        builder.setComponent(GenericComponentWrapper.getComponent(app))
        component = builder.build()
    }

    companion object {
        private var instance: LensingComponentHolder? = null

        /**
         * Only the Application passed on the very first call is used to build the component; later
         * calls return the existing one.
         */
        fun getComponent(app: Application): LensingComponent {
            return getOrCreateHolder(app).component!!
        }

        /**
         * Double-checked creation: the second null test inside the lock stops two threads that
         * both saw null from each building a holder. The component is built before the lock is
         * released, so the !! calls never see a holder without one.
         */
        fun getOrCreateHolder(app: Application): LensingComponentHolder {
            if (instance == null) {
                synchronized(LensingComponentHolder::class) {
                    if (instance == null) {
                        instance = LensingComponentHolder()
                        instance?.buildComponent(app)
                    }
                }
            }
            return instance!!
        }
    }
}
