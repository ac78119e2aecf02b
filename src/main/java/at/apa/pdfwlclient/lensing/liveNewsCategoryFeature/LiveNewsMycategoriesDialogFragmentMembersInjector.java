/*
 * Assigns the view-model factory field of a LiveNewsMycategoriesDialogFragment; the field stays
 * unset until this is called.
 */
package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature;

import com.velrotor.reader.base.di.factory.ViewModelFactory;

public final class LiveNewsMycategoriesDialogFragmentMembersInjector {
    public static void injectViewModelFactory(LiveNewsMycategoriesDialogFragment instance, ViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
