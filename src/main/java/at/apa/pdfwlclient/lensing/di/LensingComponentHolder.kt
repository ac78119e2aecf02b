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
        @Volatile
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
         * both saw null from each building a holder. The holder is published only once its
         * component is built, so the !! calls never see a holder without one.
         */
        fun getOrCreateHolder(app: Application): LensingComponentHolder {
            if (instance == null) {
                synchronized(LensingComponentHolder::class) {
                    if (instance == null) {
                        val holder = LensingComponentHolder()
                        holder.buildComponent(app)
                        instance = holder
                    }
                }
            }
            return instance!!
        }
    }
}
