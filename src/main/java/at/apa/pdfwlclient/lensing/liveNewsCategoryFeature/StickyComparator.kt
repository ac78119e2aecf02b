package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature

import at.apa.pdfwlclient.lensing.liveNews.LiveNews

class StickyComparator <T>: Comparator<T> {
    /**
     * o2 and o1 are swapped so larger sticky values sort first. A T that is not LiveNews throws
     * ClassCastException.
     */
    override fun compare(o1: T, o2: T): Int =
        compareValues(
            (o2 as LiveNews).sticky,
            (o1 as LiveNews).sticky
        )

}
