package com.velrotor.reader.base.authenticate

import android.content.Context
import androidx.annotation.VisibleForTesting
import at.apa.pdfwlclient.lensing.liveNews.LiveNews
import com.velrotor.reader.Application

/**
 * Stand-in for the sign-in and paywall service, which can't be had here. It refuses: nobody is
 * logged in and there is no access to paid content. Only a test's own call to setStateForTest
 * changes that; nothing in the app grants access. The URL additions the callers pass would go to
 * the remote check and are not used here.
 */
class AuthenticateManager {
    /**
     * Kept in memory only. storeLoginFlag writes out isLoggedIn, but hasPaidAccess is never
     * stored.
     */
    var isLoggedIn: Boolean = false
        private set
    var hasPaidAccess: Boolean = false
        private set

    @VisibleForTesting
    fun setStateForTest(loggedIn: Boolean, paidAccess: Boolean) {
        isLoggedIn = loggedIn
        hasPaidAccess = paidAccess
        // Stored after both flags change, so the stored flag matches the new state.
        storeLoginFlag()
    }

    fun logout() {
        isLoggedIn = false
        hasPaidAccess = false
        storeLoginFlag()
    }

    /** Throws an AuthenticationException without a message when nobody is logged in. */
    suspend fun validateUser() {
        if (!isLoggedIn) throw AuthenticationException()
    }

    /** Access to the paid live news: a logged-in user with paid access. */
    suspend fun validateLiveNews(fragmentUrlAddition: String) {
        // Checked first, so a logged-out user gets the not-logged-in refusal even without paid
        // access.
        validateUser()
        if (!hasPaidAccess) throw AuthenticationException("No access to paid content")
    }

    /** Access to one article: free ones are open, paid ones need validateLiveNews. */
    suspend fun validateLiveNewsArticle(fragmentUrlAdditionArticle: String, article: LiveNews) {
        // Only paidcontent 1 counts as paid; any other value opens the article.
        if (article.paidcontent == 1) validateLiveNews(fragmentUrlAdditionArticle)
    }

    /** Keeps the login flag the article screens read in step with this state. */
    private fun storeLoginFlag() {
        // apply() updates the in-memory value at once and writes to disk in the background.
        Application.getAppContext().getSharedPreferences("userLoggedInGlobal", Context.MODE_PRIVATE)
            .edit().putBoolean("hasUserLoggedIn", isLoggedIn).apply()
    }
}
