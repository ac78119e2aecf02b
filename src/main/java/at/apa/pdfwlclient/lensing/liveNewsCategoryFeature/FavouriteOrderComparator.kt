package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature

/**
 * Compares two `UserFavouriteCategories` objects based on their sorting priority.
 *
 */
class FavouriteOrderComparator : Comparator<UserFavouriteCategories> {
    /**
     * Compares two `UserFavouriteCategories` objects based on their `sortingPriority` fields.
     *
     * @param category1 The first `UserFavouriteCategories` to compare.
     * @param category2 The second `UserFavouriteCategories` to compare.
     *
     * @return Returns an integer representing the comparison result:
     *         Returns a negative integer if `category1`'s `sortingPriority` is less than `category2`'s `sortingPriority`,
     *         zero if they are equal, and a positive integer if `category1`'s `sortingPriority` is greater than `category2`'s `sortingPriority`.
     */
    override fun compare(category1: UserFavouriteCategories, category2: UserFavouriteCategories): Int =
        compareValues(category1.sortingPriority, category2.sortingPriority)
}
