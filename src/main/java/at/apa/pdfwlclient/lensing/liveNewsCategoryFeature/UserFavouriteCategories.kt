package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature

data class UserFavouriteCategories(
    val category: String? = null,
    var checked: Boolean = false,
    val guid: String? = null,
    var startpage_checked: Boolean = false,
    var sortingPriority: Int = 0
) {
    /**
     * Kept outside the constructor, so it takes no part in equals, hashCode or copy.
     */
    var categoryId: Int? = null
}
