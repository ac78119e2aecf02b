/*
 * Assigns the view-model factory field of a LiveNewsMyInterestsDialogFragment; the field stays
 * unset until this is called.
 */
package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature;

import com.velrotor.reader.base.di.factory.ViewModelFactory;

public final class LiveNewsMyInterestsDialogFragmentMembersInjector {
    public static void injectViewModelFactory(LiveNewsMyInterestsDialogFragment instance, ViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
