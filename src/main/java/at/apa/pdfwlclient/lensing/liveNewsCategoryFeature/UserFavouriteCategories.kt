package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature

/**
 * A row of user_favourite_table: isChecked is the column checked, isStartPageChecked the column
 * startpage_checked.
 */
data class UserFavouriteCategories(
    val category: String? = null,
    var isChecked: Boolean = false,
    val guid: String? = null,
    var isStartPageChecked: Boolean = false,
    var sortingPriority: Int = 0
) {
    /**
     * Kept outside the constructor, so it takes no part in equals, hashCode or copy.
     */
    var categoryId: Int? = null
}
