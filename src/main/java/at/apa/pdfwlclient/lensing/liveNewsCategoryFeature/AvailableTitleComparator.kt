package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature

/**
 * Orders categories alphabetically by their category field; a null category sorts first.
 */
class AvailableTitleComparator : Comparator<UserFavouriteCategories> {
    override fun compare(category1: UserFavouriteCategories, category2: UserFavouriteCategories): Int =
        compareValues(category1.category, category2.category)
}
