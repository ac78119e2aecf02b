package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature

/**
 * Compares two `UserFavouriteCategories` objects based on their title.
 *
 * This comparator uses `compareValues` to compare the `category` fields of two `UserFavouriteCategories`
 * instances. It is used to sort a list of `UserFavouriteCategories` objects in alphabetical order by their title.
 *
 */
class ObserverAvailableTitleComparator : Comparator<UserFavouriteCategories> {
    /**
     * Compares two `UserFavouriteCategories` objects based on their `category` field.
     *
     * @param category1 The first `UserFavouriteCategories` to compare.
     * @param category2 The second `UserFavouriteCategories` to compare.
     *
     * @return Returns an integer representing the comparison result:
     *         Returns a negative integer if `category1`'s title is less than `category2`'s title,
     *         zero if they are equal, and a positive integer if `category1`'s title is greater than `category2`'s title.
     */
    override fun compare(category1: UserFavouriteCategories, category2: UserFavouriteCategories): Int =
        compareValues(category1.category, category2.category)
}
