package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature

import at.apa.pdfwlclient.lensing.liveNews.LiveNews

class StickyComparator <T>: Comparator<T> {
    /**
     * o1 and o are swapped so larger sticky values sort first. A T that is not LiveNews throws
     * ClassCastException.
     */
    override fun compare(o: T, o1: T): Int =
        compareValues(
            (o1 as LiveNews).sticky,
            (o as LiveNews).sticky
        )

}
