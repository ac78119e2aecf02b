/*
 * A Dagger factory for the live news Room database. On each get it fetches the Application from
 * its provider and asks the module to build the database. provideRoomDatabase throws a
 * NullPointerException if the module returns null. Whether the same instance comes back each time
 * depends on the module, not on this factory.
 */
package at.apa.pdfwlclient.lensing.di;

import android.app.Application;

import at.apa.pdfwlclient.lensing.liveNews.LiveNewsRoomDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LiveNewsDatabaseFactory implements Factory<LiveNewsRoomDatabase> {
    private final LensingModule module;
    private final Provider<Application> appProvider;

    public LiveNewsDatabaseFactory(LensingModule module, Provider<Application> appProvider) {
        this.module = module;
        this.appProvider = appProvider;
    }

    public static LiveNewsDatabaseFactory create(LensingModule module, Provider<Application> appProvider) {
        return new LiveNewsDatabaseFactory(module, appProvider);
    }

    public static LiveNewsRoomDatabase provideRoomDatabase(LensingModule module, Application app) {
        LiveNewsRoomDatabase db = module.provideRoomDatabase(app);
        Preconditions.checkNotNull(db, "Cannot return null from a non-@Nullable @Provides method");
        return db;
    }

    @Override
    public LiveNewsRoomDatabase get() {
        return LiveNewsDatabaseFactory.provideRoomDatabase(this.module, this.appProvider.get());
    }
}
